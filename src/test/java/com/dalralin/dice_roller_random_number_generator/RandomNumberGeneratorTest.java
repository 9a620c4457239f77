/*
 * Tests RandomNumberGenerator: a draw reads the from and to entries, locks them while the result
 * frame is shown, and writes the drawn numbers to resultDisplay, each followed by ", ". The
 * quantity, delay and no-repeat options are applied through the more-options button and saved
 * under Util keys, and a new activity must restore them. The numbers helper splits the result back
 * into a sorted set for counting. Refused entries leave the frame hidden, and the last test checks
 * the banner ad's timed load and how it pushes the result frame down.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RandomNumberGeneratorTest {

    /**
     * Kept so a test can pause and resume the activity mid-draw.
     */
    private ActivityController<RandomNumberGenerator> controller;
    private RandomNumberGenerator activity;

    @Before
    public void setUp() {
        Ui.prepareTool(100);
        controller = Robolectric.buildActivity(RandomNumberGenerator.class).setup();
        activity = controller.get();
    }

    private String result() {
        return activity.resultDisplay.getText().toString();
    }

    private void draw(String from, String to) {
        activity.fromEntry.setText(from);
        activity.toEntry.setText(to);
        Ui.click(activity.btnGenerateNumber);
    }

    /**
     * Splitting "3, 7, 1, " on ", " gives 3, 7 and 1, because String.split drops the trailing
     * empty piece, so parseInt never sees an empty string.
     */
    private Set<Integer> numbers(String shown) {
        Set<Integer> numbers = new TreeSet<>();
        for (String number : shown.split(", ")) {
            numbers.add(Integer.parseInt(number));
        }
        return numbers;
    }

    @Test
    public void drawFlipsForTheDelayThenShowsOneNumberOfTheRange() {
        draw("1", "6");
        assertEquals(View.VISIBLE, activity.frameLayout.getVisibility());
        // Both entries stay disabled while the result frame is shown.
        assertFalse(activity.fromEntry.isEnabled());
        assertFalse(activity.toEntry.isEnabled());
        Ui.idle(1.5);
        // Still empty after idle(1.5), then exactly one number from 1 to 6 after idle(0.8) more.
        assertEquals("", result());
        Ui.idle(0.8);
        assertTrue(result().matches("[1-6], "));

        Ui.click(activity.btnCloseFrameLayout);
        // Closing the frame enables the entries again.
        assertEquals(View.GONE, activity.frameLayout.getVisibility());
        assertTrue(activity.fromEntry.isEnabled());
        assertTrue(activity.toEntry.isEnabled());
    }

    @Test
    public void quantityAndDelayOptionsAreAppliedSavedAndReloaded() {
        Ui.options(activity.btnMoreOptions, () -> {
            Ui.click(activity.quantitySwitch);
            activity.quantityEntry.setText("3");
            Ui.click(activity.delaySwitch);
            activity.delayEntry.setText("1");
        });
        assertEquals(View.GONE, activity.moreOptionsContainer.getVisibility());
        assertEquals(3, Ui.prefs().getInt(Util.QUANTITY_KEY, 0));
        assertEquals(1, Ui.prefs().getInt(Util.DELAY_KEY, 0));

        // With delay 1 the result is empty after idle(0.6) and filled after idle(0.7) more, sooner
        // than the default draw above.
        draw("1", "10");
        Ui.idle(0.6);
        assertEquals("", result());
        Ui.idle(0.7);
        // A set of size 3 means three different numbers.
        assertEquals(3, numbers(result()).size());

        // A new activity must restore both switches and both entries from the saved values.
        activity = Robolectric.buildActivity(RandomNumberGenerator.class).setup().get();
        assertTrue(activity.quantitySwitch.isChecked());
        assertTrue(activity.delaySwitch.isChecked());
        assertEquals("3", activity.quantityEntry.getText().toString());
        assertEquals("1", activity.delayEntry.getText().toString());
    }

    @Test
    public void aQuantitySwitchedOffStaysOneAfterAPauseWhileTheResultIsShown() {
        // Quantity 3 is typed but its switch is turned off again, so after a pause and resume
        // mid-draw the next draw must still give a single number.
        Ui.options(activity.btnMoreOptions, () -> {
            Ui.click(activity.quantitySwitch);
            activity.quantityEntry.setText("3");
            Ui.click(activity.quantitySwitch);
        });
        draw("1", "10");
        Ui.idle(1.3);
        controller.pause().resume();
        Ui.click(activity.btnGenerateNumber);
        Ui.idle(2.3);
        assertTrue(result().matches("\\d+, "));
    }

    @Test
    public void optionsBelowOneOrNotANumberAreRefusedAndThePanelStaysOpen() {
        Ui.options(activity.btnMoreOptions, () -> {
            Ui.click(activity.quantitySwitch);
            Ui.click(activity.delaySwitch);
            // Each row is quantity, delay and the toast expected: quantity 0, delay 0, and a
            // quantity that is not a number.
            String[][] refused = {{"0", "1", "Quantity must be greater than 0"},
                    {"1", "0", "Delay must be greater than 0"}, {"x", "1", "Invalid number format!"}};
            for (String[] entry : refused) {
                activity.quantityEntry.setText(entry[0]);
                activity.delayEntry.setText(entry[1]);
                Ui.click(activity.btnMoreOptions);
                Ui.idle(0.7);
                assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, activity.moreOptionsContainer.getVisibility());
            }
            assertFalse(Ui.prefs().contains(Util.QUANTITY_KEY));
            // A draw while the panel is open is refused and the frame stays hidden.
            draw("1", "6");
            assertEquals("Close option dialog first!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.frameLayout.getVisibility());
            // A valid quantity lets the options apply and the panel close at the end of the block.
            activity.quantityEntry.setText("1");
        });
    }

    @Test
    public void noRepeatDrawsEachNumberOnceThenSaysAllVariantsGenerated() {
        // With no-repeat on, three draws over 1 to 3 must use each number once.
        Ui.options(activity.btnMoreOptions, () -> Ui.click(activity.noRepeatSwitch));
        Set<Integer> drawn = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            draw("1", "3");
            Ui.idle(2.3);
            drawn.addAll(numbers(result()));
        }
        assertEquals("[1, 2, 3]", drawn.toString());

        // A fourth press shows the all-variants dialog; after OK, draws start again from the full
        // range.
        Ui.click(activity.btnGenerateNumber);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("All variants generated!", message.getText().toString());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Ui.click(activity.btnGenerateNumber);
        Ui.idle(2.3);
        assertTrue(result().matches("[1-3], "));
    }

    @Test
    public void invalidRangesAreRefusedAndTooLargeAQuantityIsResetToOne() {
        // Each row is from, to and the toast: empty from, equal bounds, and a to that is not a
        // number.
        String[][] refused = {{"", "6", "Invalid Entry!"}, {"6", "6", "First number must be less than the second"},
                {"1", "abc", "Invalid Number Format!"}};
        for (String[] entry : refused) {
            draw(entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.frameLayout.getVisibility());
        }

        Ui.options(activity.btnMoreOptions, () -> {
            Ui.click(activity.quantitySwitch);
            activity.quantityEntry.setText("5");
        });
        // A quantity of 5 over a range of only 3 numbers is reset to 1 in the entry and the saved
        // value, and the draw still goes on with one number.
        draw("1", "3");
        assertEquals("Quantity was greater than the outer bound! Quantity reset to 1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", activity.quantityEntry.getText().toString());
        assertEquals(1, Ui.prefs().getInt(Util.QUANTITY_KEY, 0));
        Ui.idle(2.3);
        assertTrue(result().matches("[1-3], "));
    }

    @Test
    public void bannerLoadsAfter3sShowsTheWarningThenTheBannerBelowWhichTheResultMoves() {
        // No banner after idle(2.9), one after idle(0.2) more; the warning shows first while the
        // banner stays hidden.
        Ui.idle(2.9);
        assertNull(activity.maxAdView);
        Ui.idle(0.2);
        View warning = activity.findViewById(R.id.bannerWarningDisplay_numberGenerator);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.GONE, activity.maxAdView.getVisibility());
        int topMargin = ((ViewGroup.MarginLayoutParams) activity.frameLayout.getLayoutParams()).topMargin;
        // The result frame's top margin must be the banner height plus 10, keeping the result
        // below the banner.
        assertEquals(activity.maxAdView.getLayoutParams().height + 10, topMargin);
        Ui.idle(1.5);
        // After idle(1.5) more the warning is gone and the banner is visible.
        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(View.VISIBLE, activity.maxAdView.getVisibility());

        // With the static ads-removed flag set, a new activity creates no banner even after
        // idle(5).
        MainActivity.isAdsRemoved = true;
        activity = Robolectric.buildActivity(RandomNumberGenerator.class).setup().get();
        Ui.idle(5);
        assertNull(activity.maxAdView);
    }
}
