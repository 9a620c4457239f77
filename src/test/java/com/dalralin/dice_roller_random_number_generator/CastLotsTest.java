/*
 * Drives the CastLots screen through Robolectric: each test fills the total and marked entries,
 * presses the open button, then reads the card views back out of cardsContainer, which holds rows
 * that each hold card layouts. The helpers walk that two-level tree to list the cards, to count
 * face-up cards whose first child shows the check-mark string, and to count cards that still take
 * clicks, which the tests read as still face down. The activity's randomIndexList tells which card
 * positions hold marks, so flips can be aimed at a marked or a blank card. setUp builds a fresh
 * activity for every test, and the save test rebuilds it after stopping to read the entries back.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastLotsTest {

    /**
     * Kept beside the activity so a test can pause and stop it to trigger saving, not only read
     * its views.
     */
    private ActivityController<CastLots> controller;
    private CastLots activity;

    @Before
    public void setUp() {
        Ui.prepareTool(100);
        controller = Robolectric.buildActivity(CastLots.class).setup();
        activity = controller.get();
    }

    private void open(String total, String marked) {
        activity.totalItemsEntry.setText(total);
        activity.markedItemEntry.setText(marked);
        Ui.click(activity.btnOpenLots);
    }

    /**
     * Flattens the rows in reading order, so index k is the k-th card counted row by row; the flip
     * tests rely on randomIndexList numbering cards the same way.
     */
    private List<LinearLayout> cards() {
        List<LinearLayout> cards = new ArrayList<>();
        for (int row = 0; row < activity.cardsContainer.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) activity.cardsContainer.getChildAt(row);
            for (int card = 0; card < rowLayout.getChildCount(); card++) {
                cards.add((LinearLayout) rowLayout.getChildAt(card));
            }
        }
        return cards;
    }

    private void flip(int card) {
        Ui.click(cards().get(card));
        Ui.idle(1.2);
    }

    /**
     * A card counts only when its first child is visible and holds the check-mark string, so a
     * marked card still face down adds nothing.
     */
    private int checkMarks() {
        int marks = 0;
        for (LinearLayout card : cards()) {
            TextView text = (TextView) card.getChildAt(0);
            if (text.getVisibility() == View.VISIBLE && text.getText().toString().equals(activity.getString(R.string.check_mark))) {
                marks++;
            }
        }
        return marks;
    }

    /**
     * Clickability stands for face down: 7 fresh cards give 7, and turning one over is expected to
     * drop it to 6.
     */
    private int closedCards() {
        int closed = 0;
        for (LinearLayout card : cards()) {
            closed += card.isClickable() ? 1 : 0;
        }
        return closed;
    }

    @Test
    public void openLaysOutFaceDownCardsThreeARowAndCloseHidesThem() {
        // A fresh start with nothing saved shows 5 and 1, the same pair the last test expects to
        // be saved when an entry is not a number.
        assertEquals("5", activity.totalItemsEntry.getText().toString());
        assertEquals("1", activity.markedItemEntry.getText().toString());
        open("7", "2");
        assertEquals(View.VISIBLE, activity.frameLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.btnCloseLots.getVisibility());
        assertEquals(7, cards().size());
        assertEquals(7, closedCards());
        assertEquals(0, checkMarks());
        // Seven cards at three a row: rows 0 and 1 hold 3 each and row 2 holds the 7 - 6 = 1 left
        // over.
        for (int row = 0; row < 3; row++) {
            int expected = row < 2 ? 3 : 1;
            assertEquals(expected, ((LinearLayout) activity.cardsContainer.getChildAt(row)).getChildCount());
        }

        Ui.click(activity.btnCloseLots);
        assertEquals(View.GONE, activity.frameLayout.getVisibility());
        assertEquals(View.GONE, activity.btnCloseLots.getVisibility());
    }

    @Test
    public void flippedCardsShowTheMarksAndTheRestTurnOverOnceAllAreFound() {
        open("7", "2");
        // Copied into a new list so the indices used below stay fixed even if the activity's list
        // changes.
        List<Integer> marked = new ArrayList<>(activity.randomIndexList);
        flip(marked.get(0));
        assertEquals(1, checkMarks());
        // One of two marks found: only the flipped card stopped taking clicks.
        assertEquals(6, closedCards());
        flip(marked.get(1));
        Ui.idle(1.2);
        // Finding the last mark turns every other card over, so none stays clickable and both
        // marks show.
        assertEquals(0, closedCards());
        assertEquals(2, checkMarks());
    }

    @Test
    public void secondPressOpensTheRestByTheSameDraw() {
        // With 2 cards and 1 mark, 1 minus the marked index is the blank card, so each round flips
        // a blank; pressing open again must then turn the rest over by the same draw rather than
        // lay out new cards, leaving exactly one mark. Ten rounds repeat this over many random
        // draws.
        for (int round = 0; round < 10; round++) {
            open("2", "1");
            flip(1 - activity.randomIndexList.get(0));
            Ui.click(activity.btnOpenLots);
            Ui.idle(1.2);
            assertEquals(0, closedCards());
            assertEquals(1, checkMarks());
            Ui.click(activity.btnCloseLots);
        }

        // With five cards, finding one mark and pressing open again must reveal both marks of that
        // same draw.
        open("5", "2");
        flip(activity.randomIndexList.get(0));
        Ui.click(activity.btnOpenLots);
        Ui.idle(1.2);
        assertEquals(0, closedCards());
        assertEquals(2, checkMarks());
    }

    @Test
    public void entriesOutOfRangeOrNotNumbersLayOutNothing() {
        // Each row is total, marked and the expected toast: empty total, total of 1, marked of 0,
        // marked equal to total, and marked not a number.
        String[][] refused = {{"", "1", "Enter data!"}, {"1", "1", "Total items must be greater than 1"},
                {"5", "0", "Marked items must be greater or equal to 1"},
                {"5", "5", "Total items must be greater than the marked items!"}, {"5", "abc", "Invalid number format!"}};
        for (String[] entry : refused) {
            open(entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        // A total of 201 passes the toast checks but is refused by a dialog, leaving the frame
        // hidden and no rows laid out.
        open("201", "1");
        assertEquals("Out of range!", Ui.dialogTitle());
        assertEquals(View.GONE, activity.frameLayout.getVisibility());
        assertEquals(0, activity.cardsContainer.getChildCount());
    }

    @Test
    public void entriesAreSavedOnStopAndNotNumbersSaveTheDefaults() {
        activity.totalItemsEntry.setText("9");
        activity.markedItemEntry.setText("3");
        // Pausing then stopping is what saves the entries; the activity built next must show 9 and
        // 3 without any input.
        controller.pause().stop();
        controller = Robolectric.buildActivity(CastLots.class).setup();
        activity = controller.get();
        assertEquals("9", activity.totalItemsEntry.getText().toString());
        assertEquals("3", activity.markedItemEntry.getText().toString());

        // A total that is not a number makes stop save the defaults for both keys, 5 and 1, not
        // only for the broken entry; the 0 fallback makes a missing key fail the check.
        activity.totalItemsEntry.setText("x");
        controller.pause().stop();
        assertEquals(5, Ui.prefs().getInt(Util.TOTAL_ITEMS_CAST_LOTS, 0));
        assertEquals(1, Ui.prefs().getInt(Util.MARKED_ITEMS_CAST_LOTS, 0));
    }
}
