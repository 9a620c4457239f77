package com.dalralin.dice_roller_random_number_generator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * What the tests do as a user does: click an enabled view, answer a dialog, let time pass.
 */
final class Ui {

    private Ui() {
    }

    /**
     * Starts a tool's test as a new user: ads not removed, animations timed frame by frame, and
     * sounds that the host plays for soundMillis.
     */
    static void prepareTool(int soundMillis) {
        MainActivity.isAdsRemoved = false;
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(soundMillis, 0));
    }

    /** Clicks a view as a user can: it fails when the view is not shown or not enabled. */
    static void click(View view) {
        shadowOf(view).checkedPerformClick();
        idle(0);
    }

    /** Lets time pass a frame at a time, so that animations advance as on a device. */
    static void idle(double seconds) {
        long millis = (long) (seconds * 1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
        }
    }

    /** Opens an options panel with its button, lets the test change it, then applies it. */
    static void options(View button, Runnable change) {
        click(button);
        idle(0.7);
        change.run();
        click(button);
        idle(0.7);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        TextView title = latestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** Presses a dialog's button once the dialog has had a frame to lay itself out. */
    static void press(int which) {
        idle(0.05);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle(0);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Util.PREFS, Context.MODE_PRIVATE);
    }
}
