package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * What the tests do as a user does: click an enabled view, answer a dialog, let time pass.
 */
final class Ui {

    private Ui() {
    }

    static void click(View view) {
        assertTrue(shadowOf(view).checkedPerformClick());
        idle(0);
    }

    static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        latestDialog().getButton(which).performClick();
        idle(0);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Util.PREFS, Context.MODE_PRIVATE);
    }
}
