/*
 * Exercises RandomNamePicker: the saved lists feed a RecyclerView whose rows open a picker panel,
 * carry a popup menu to show, edit or delete the list, and are joined by lists added through a
 * dialog, with every change expected in the JSON string stored under Util.DATA_NAME_PICKER. A
 * fresh start provides two sample lists, Games and Movies, which the tests address by adapter
 * position. Helpers fetch a row's view, run a pick and read resultDisplay, and fire a row's
 * popup-menu item through Robolectric's shadow. The options test covers validation, saving and the
 * effect of quantity, delay and no-repeat on picks.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RandomNamePickerTest {

    /**
     * The names of the Games sample list; every pick from row 0 must be one of these three.
     */
    private static final List<String> GAMES = Arrays.asList("Cricket", "Football", "Hockey");

    private RandomNamePicker activity;

    @Before
    public void setUp() {
        Ui.prepareTool(100);
        activity = Robolectric.buildActivity(RandomNamePicker.class).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null when no holder is bound at that position, so
     * this throws if the list has fewer than position + 1 rows.
     */
    private View row(int position) {
        Ui.idle(0.05);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.itemTitleDisplay_namePickerRow)).getText().toString();
    }

    private String pick(View button) {
        Ui.click(button);
        Ui.idle(1.2);
        return activity.resultDisplay.getText().toString();
    }

    /**
     * Opens the row's popup from its option button, then calls the popup's click listener directly
     * with the menu item of that id; an id missing from the menu gives findItem null.
     */
    private void menu(int position, int item) {
        Ui.click(row(position).findViewById(R.id.btnOption_namePickerRow));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Ui.idle(0.05);
    }

    /**
     * In the update layout each row's first child holds the text entry at index 0 and a remove
     * control at index 1, which the edit test clicks.
     */
    private EditText updateEntry(LinearLayout rows, int row) {
        return (EditText) ((LinearLayout) ((LinearLayout) rows.getChildAt(row)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void firstStartSavesTheSampleListsAndLaterStartsKeepTheUsersLists() {
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Games (Sample List)", title(0));
        assertEquals("Movies (Sample List)", title(1));
        // The Movies sample is saved on first start too, not only shown.
        assertTrue(Ui.prefs().getString(Util.DATA_NAME_PICKER, "").contains("Squid Game"));

        // After the delete is confirmed, a new activity loads only Games, so the samples are not
        // written again once saved data exists.
        menu(1, R.id.deleteRecord_namePicker);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        activity = Robolectric.buildActivity(RandomNamePicker.class).setup().get();
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Games (Sample List)", title(0));
    }

    @Test
    public void tappingARowPicksANameOfItsListAfterTheSpin() {
        // Tapping a row opens the panel; the result is still empty after the first idle and holds
        // a Games name after the second.
        Ui.click(row(0));
        assertEquals(View.VISIBLE, activity.namePickerLayout.getVisibility());
        Ui.idle(0.5);
        assertEquals("", activity.resultDisplay.getText().toString());
        Ui.idle(0.7);
        assertTrue(GAMES.contains(activity.resultDisplay.getText().toString()));
        assertTrue(GAMES.contains(pick(activity.btnPickRandomName)));

        Ui.click(activity.btnCloseNamePicker);
        assertEquals(View.GONE, activity.namePickerLayout.getVisibility());
    }

    @Test
    public void optionsAreValidatedSavedAndGiveDistinctNamesWithoutRepeats() {
        // With the quantity switch on, an empty quantity is refused first; with delay also on, a
        // delay that is not a number is refused and the panel stays open.
        Ui.options(activity.btnMoreOptions, () -> {
            Ui.click(activity.quantitySwitch);
            activity.quantityEntry.setText("");
            Ui.click(activity.btnMoreOptions);
            assertEquals("Quantity field is empty!", ShadowToast.getTextOfLatestToast());
            Ui.click(activity.delaySwitch);
            activity.quantityEntry.setText("2");
            activity.delayEntry.setText("x");
            Ui.click(activity.btnMoreOptions);
            assertEquals("Invalid number format!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.moreOptionsContainer.getVisibility());
            // Nothing is saved while the options are refused.
            assertFalse(Ui.prefs().contains(Util.QUANTITY_KEY_RANDOM_NAME_PICKER));

            // Tapping a row while options are open is refused and the picker panel stays hidden.
            Ui.click(row(0));
            assertEquals("Close option dialog first!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.namePickerLayout.getVisibility());
            // A valid delay lets the options apply and close at the end of the block.
            activity.delayEntry.setText("1");
        });
        assertEquals(2, Ui.prefs().getInt(Util.QUANTITY_KEY_RANDOM_NAME_PICKER, 0));
        // Quantity 2 gives two names joined by ", "; a set of size 2 proves they differ.
        String[] two = pick(row(0)).split(", ");
        assertEquals(2, new TreeSet<>(Arrays.asList(two)).size());
        assertTrue(GAMES.containsAll(Arrays.asList(two)));
        Ui.click(activity.btnCloseNamePicker);

        // The saved quantity shows on reopening; the quantity switch is toggled off and no-repeat
        // on.
        Ui.options(activity.btnMoreOptions, () -> {
            assertEquals("2", activity.quantityEntry.getText().toString());
            Ui.click(activity.quantitySwitch);
            Ui.click(activity.noRepeatSwitch);
        });
        // Three picks without repeats must give each of the three games exactly once.
        Set<String> picked = new TreeSet<>();
        picked.add(pick(row(0)));
        picked.add(pick(activity.btnPickRandomName));
        picked.add(pick(activity.btnPickRandomName));
        assertEquals(new TreeSet<>(GAMES), picked);
        // A fourth pick shows the all-variants dialog; once confirmed, picks start over from the
        // full list.
        Ui.click(activity.btnPickRandomName);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("All variants generated!", message.getText().toString());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GAMES.contains(pick(activity.btnPickRandomName)));
    }

    @Test
    public void addListDialogAddsAndDeletesRowsRefusesEmptyFieldsAndSaves() {
        Ui.click(activity.btnAddList);
        AlertDialog dialog = Ui.latestDialog();
        LinearLayout rows = dialog.findViewById(R.id.rowsContainer_dialog);
        // The add dialog opens with three rows; the add button appends a fourth, and a confirmed
        // long press deletes it again.
        assertEquals(3, rows.getChildCount());
        Ui.click(dialog.findViewById(R.id.btnAddItem_namePicker_dialog));
        assertEquals(4, rows.getChildCount());
        assertTrue(rows.getChildAt(3).performLongClick());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, rows.getChildCount());

        View save = dialog.findViewById(R.id.btnSaveList_namePicker_dialog);
        // Save checks the title before the names: first it asks for a title, and only once a title
        // is set does it complain about empty names.
        Ui.click(save);
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.titleEntry_namePicker_dialog)).setText("Colours");
        Ui.click(save);
        assertEquals("Fill all fields!", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            ((EditText) ((LinearLayout) rows.getChildAt(i)).getChildAt(1)).setText("C" + i);
        }
        Ui.click(save);
        // A full save closes the dialog, adds the list at position 2 and stores its names as
        // quoted JSON strings.
        assertFalse(dialog.isShowing());
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Colours", title(2));
        assertTrue(Ui.prefs().getString(Util.DATA_NAME_PICKER, "").contains("\"C2\""));
    }

    @Test
    public void rowMenuEditsDeletesAndShowsAList() {
        // Show list prints the title and each name followed by a newline.
        menu(0, R.id.showList_optionMenu_namePicker);
        assertEquals(View.VISIBLE, activity.listDisplayContainer.getVisibility());
        assertEquals("Games (Sample List)", activity.titleDisplay.getText().toString());
        assertEquals("Cricket\nFootball\nHockey\n", activity.listDisplay.getText().toString());
        Ui.click(activity.btnCloseList);
        assertEquals(View.GONE, activity.listDisplayContainer.getVisibility());

        menu(0, R.id.editRecord_namePicker);
        assertEquals(View.VISIBLE, activity.updateLayout.getVisibility());
        EditText titleEntry = activity.findViewById(R.id.titleEntry_updateLayout_namePicker);
        LinearLayout rows = activity.findViewById(R.id.rowContainer_updateRecord_namePicker);
        assertEquals("Games (Sample List)", titleEntry.getText().toString());
        // The edit layout shows the list in 4 rows; the remove control in row 2 drops a row, and
        // the saved check shows that row held Football, while the add button brings the count back
        // to 4.
        assertEquals(4, rows.getChildCount());
        Ui.click(((LinearLayout) ((LinearLayout) rows.getChildAt(2)).getChildAt(0)).getChildAt(1));
        Ui.click(activity.btnAddRow);
        assertEquals(4, rows.getChildCount());
        Ui.click(activity.btnUpdate);
        // The new row at index 3 is still empty, so update is refused before the title is checked.
        assertEquals("Fill all entries!", ShadowToast.getTextOfLatestToast());
        updateEntry(rows, 3).setText("Tennis");
        titleEntry.setText("");
        Ui.click(activity.btnUpdate);
        // An empty title is refused once all entries are filled.
        assertEquals("Enter title!", ShadowToast.getTextOfLatestToast());
        titleEntry.setText("Sports");
        Ui.click(activity.btnUpdate);
        assertEquals(View.GONE, activity.updateLayout.getVisibility());
        assertEquals("Sports", title(0));
        String saved = Ui.prefs().getString(Util.DATA_NAME_PICKER, "");
        // The saved JSON must carry the new title and name and no longer hold the removed
        // Football.
        assertTrue(saved.contains("\"Sports\"") && saved.contains("Tennis") && !saved.contains("Football"));

        menu(0, R.id.editRecord_namePicker);
        Ui.click(activity.btnCancelUpdating);
        assertEquals(View.GONE, activity.updateLayout.getVisibility());

        // Deleting position 0 moves Movies up to position 0 and removes Sports from the saved
        // data.
        menu(0, R.id.deleteRecord_namePicker);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Movies (Sample List)", title(0));
        assertFalse(Ui.prefs().getString(Util.DATA_NAME_PICKER, "").contains("Sports"));
    }
}
