/*
 * Drives the coin-toss activity under Robolectric as a user would: it clicks the toss button, then
 * idles the main looper in 16 ms frames so the animation runs. The toss helper checks that the
 * button is locked during a toss and that the shown text matches the coin face. The settings test
 * commits preferences before the activity is built, so they are in place when it is set up.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TossTheCoinTest {

    @Before
    public void setUp() {
        // Resets ads to not removed and pauses the choreographer, so frames advance only through
        // Ui.idle; each sound reports a 5000 ms length.
        Ui.prepareTool(5000);
    }

    private Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private String toss(TossTheCoin activity) {
        Ui.click(activity.btnToss);
        Ui.idle(0.1);
        // After 0.1 s the toss is under way, so the button must refuse clicks; 3.2 s more must be
        // enough for it to accept them again.
        assertFalse(activity.btnToss.isClickable());
        Ui.idle(3.2);
        assertTrue(activity.btnToss.isClickable());
        String result = ((TextView) activity.findViewById(R.id.resultDisplay_coinToss)).getText().toString();
        // The drawable's source resource id tells which face the image ends on: "Head" must show
        // R.drawable.head, and any other text R.drawable.tail.
        int face = shadowOf(activity.coinImageView.getDrawable()).getCreatedFromResId();
        assertEquals(result.equals("Head") ? R.drawable.head : R.drawable.tail, face);
        return result;
    }

    @Test
    public void tossShowsHeadOrTailWithTheMatchingFaceAndPlaysItsSound() {
        TossTheCoin activity = Robolectric.buildActivity(TossTheCoin.class).setup().get();
        Ui.click(activity.btnToss);
        // With no sound setting stored, the player is already started right after the click,
        // before any waiting.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        Ui.idle(3.2);
        boolean[] seen = new boolean[2];
        // Stops after 40 tosses or once both faces appear; if each face had even odds, 40 tosses
        // would show only one face with a chance of 2 in 2^40.
        for (int i = 0; i < 40 && !(seen[0] && seen[1]); i++) {
            seen[toss(activity).equals("Head") ? 0 : 1] = true;
        }
        assertTrue(seen[0] && seen[1]);
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void vibrationOnAndSoundOffInTheSettingsVibrate200msSilently() {
        // commit writes synchronously, so both settings are stored before the activity is built on
        // the next line.
        Ui.prefs().edit().putBoolean(Util.SOUND_ON_OFF, false).putBoolean(Util.VIBRATION_ON_OFF, true).commit();
        TossTheCoin activity = Robolectric.buildActivity(TossTheCoin.class).setup().get();
        toss(activity);
        // With sound off, no player is created at all.
        assertNull(activity.mediaPlayer);
        assertEquals(200, shadowOf(vibrator()).getMilliseconds());
    }
}
