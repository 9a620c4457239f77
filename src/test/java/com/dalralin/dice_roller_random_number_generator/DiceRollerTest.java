/*
 * Checks the DiceRoller screen with Robolectric: the dice amount set in the options panel decides
 * how many die images diceContainerMain lays out, as rows of ImageViews, and a roll shows the sum
 * of the faces. The roll test maps each image back to its value through the drawable resource it
 * was created from. The same more-options button both opens the panel and applies its entry; a
 * refused entry keeps the panel open, saves nothing, keeps the layout at one die and blocks
 * rolling until valid changes are applied.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DiceRollerTest {

    /**
     * Order matters: index 0 is dice1, so indexOf plus 1 is the face value, and an image not in
     * this table gives -1 + 1 = 0 and fails the range check.
     */
    private static final int[] FACES = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3,
            R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};

    private DiceRoller activity;

    @Before
    public void setUp() {
        Ui.prepareTool(100);
        activity = Robolectric.buildActivity(DiceRoller.class).setup().get();
    }

    /**
     * One entry per row holding that row's die count, so [2, 2, 1] means five dice at two a row.
     */
    private int[] rowSizes() {
        int[] sizes = new int[activity.diceContainerMain.getChildCount()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = ((LinearLayout) activity.diceContainerMain.getChildAt(i)).getChildCount();
        }
        return sizes;
    }

    /**
     * Pressed with the panel closed this button opens it; pressed again within a test it applies
     * the entry.
     */
    private void openOptions() {
        Ui.click(activity.btnMoreOptions);
        Ui.idle(0.7);
        assertEquals(View.VISIBLE, activity.moreOptionsContainer.getVisibility());
    }

    @Test
    public void rollShowsTheSumOfTheFacesShown() {
        assertEquals(1, rowSizes().length);
        Ui.options(activity.btnMoreOptions, () -> activity.diceAmountEntry.setText("3"));
        Ui.click(activity.btnRollDice);
        Ui.idle(1.2);
        int sum = 0;
        for (int i = 0; i < activity.diceContainerMain.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) activity.diceContainerMain.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // The shadow's created-from resource id is the only link from a shown image back
                // to its face value.
                int face = shadowOf(((ImageView) row.getChildAt(j)).getDrawable()).getCreatedFromResId();
                int value = Arrays.stream(FACES).boxed().toList().indexOf(face) + 1;
                assertTrue(value >= 1 && value <= 6);
                sum += value;
            }
        }
        // The display must equal the sum of every face shown, e.g. faces 2, 5 and 6 must read
        // "13".
        assertEquals(String.valueOf(sum), activity.resultDisplay.getText().toString());
    }

    @Test
    public void appliedAmountLaysOutTwoDiceARowAndIsSaved() {
        openOptions();
        activity.diceAmountEntry.setText("5");
        Ui.click(activity.btnMoreOptions);
        assertEquals("Changes applied!", ShadowToast.getTextOfLatestToast());
        assertEquals("[2, 2, 1]", Arrays.toString(rowSizes()));
        // The fallback of 1 differs from 5, so only a saved value passes.
        assertEquals(5, Ui.prefs().getInt(Util.DICE_AMOUNT, 1));
        Ui.idle(0.7);
        assertEquals(View.GONE, activity.moreOptionsContainer.getVisibility());

        // A new activity must lay out the saved five dice before the options panel is ever opened.
        activity = Robolectric.buildActivity(DiceRoller.class).setup().get();
        assertEquals("5", activity.diceAmountEntry.getText().toString());
        assertEquals("[2, 2, 1]", Arrays.toString(rowSizes()));
    }

    @Test
    public void amountOutOfBoundsOrNotANumberIsRefusedAndRollingWaitsForTheChanges() {
        openOptions();
        // Each row is an entry and its toast: empty, 0, 201 above the stated limit of 200, and
        // text that is not a number.
        String[][] refused = {{"", "Enter Dice Amount!"}, {"0", "Dice number must be greater than 0"},
                {"201", "Dice number must be less or equal to 200"}, {"abc", "Invalid Number Format!"}};
        for (String[] entry : refused) {
            activity.diceAmountEntry.setText(entry[0]);
            Ui.click(activity.btnMoreOptions);
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.moreOptionsContainer.getVisibility());
            assertEquals("[1]", Arrays.toString(rowSizes()));
        }
        assertFalse(Ui.prefs().contains(Util.DICE_AMOUNT));

        // Rolling with a refused change pending shows a toast, leaves the result empty and leaves
        // the activity's mediaPlayer null.
        Ui.click(activity.btnRollDice);
        assertEquals("Apply changes first", ShadowToast.getTextOfLatestToast());
        Ui.idle(1.2);
        assertEquals("", activity.resultDisplay.getText().toString());
        assertNull(activity.mediaPlayer);
    }
}
