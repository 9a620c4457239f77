/*
 * Shows each ItemList as a row with its title. Tapping a row asks the host screen to pick a random
 * name, and the options button opens a menu to delete, edit or show that list. The host context is
 * cast to RandomNamePicker, and before each call into it the touched row's ItemList is written
 * into its itemList field, so the picker works on the last row touched. Deleting removes the item
 * from the shared list, refreshes every row and saves the whole list as JSON in shared preferences
 * under Util.DATA_NAME_PICKER.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so a removal made here also changes the
     * caller's list.
     */
    private List<ItemList> itemLists;
    public Context context;

    private RandomNamePicker randomNamePicker;


    public RecyclerViewAdapter(List<ItemList> itemLists, Context context) {
        this.itemLists = itemLists;
        this.context = context;

        // The cast throws ClassCastException unless the context is a RandomNamePicker, so this
        // constructor only works when the adapter is created from that screen.
        randomNamePicker = (RandomNamePicker) context;
    }

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.name_picker_row_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the same list whose size getItemCount reports, so it always falls
        // within range while the list is unchanged.
        ItemList itemList = itemLists.get(position);
        holder.itemTitleDisplay.setText(itemList.getListTitle());
    }

    @Override
    public int getItemCount() {
        return itemLists.size();
    }


    /**
     * The dialog uses the context passed in (the options button's context), while the preferences
     * below are read through the adapter's own context field.
     */
    private void deleteRecord(Context context, ItemList itemList) {

        new AlertDialog.Builder(context).setTitle("Delete").setMessage("Are you sure to delete this record").
                setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // delete record
                        itemLists.remove(itemList);
                        // The removed item's position is not tracked, so every row is redrawn
                        // instead of animating one removal.
                        notifyDataSetChanged();

                        // save the data set offline
                        SharedPreferences sharedPreferences = RecyclerViewAdapter.this.context.getSharedPreferences(Util.PREFS, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        Gson gson = new Gson();
                        // The whole remaining list is serialized and replaces the earlier stored
                        // value; an empty list is stored as "[]".
                        editor.putString(Util.DATA_NAME_PICKER,gson.toJson(itemLists));
                        editor.apply();



                    }
                }).setNegativeButton("Cancel", null).show();

    }

    private void editRecord(ItemList list) {
        randomNamePicker.openUpdateLayout(list);
    }

    private void showList(ItemList list){
        randomNamePicker.showList(list);
    }


    /**
     * Non-static inner class, so its listeners can reach the adapter's list, context and picker.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemTitleDisplay, btnOption;
        public LinearLayout rowContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            itemTitleDisplay = itemView.findViewById(R.id.itemTitleDisplay_namePickerRow);
            btnOption = itemView.findViewById(R.id.btnOption_namePickerRow);
            rowContainer = itemView.findViewById(R.id.rowContainer_namePicker);

            btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, btnOption);

                    popupMenu.inflate(R.menu.option_menu_name_picker);
                    popupMenu.show();
                    // Set before any menu choice, so the picker already holds this row's list when
                    // edit or show opens; getAdapterPosition is read at click time, not at bind
                    // time.
                    randomNamePicker.itemList = itemLists.get(getAdapterPosition());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int itemId = menuItem.getItemId();
                            if (itemId == R.id.deleteRecord_namePicker) {

                                deleteRecord(btnOption.getContext(), itemLists.get(getAdapterPosition()));

                            } else if (itemId == R.id.editRecord_namePicker) {

                                editRecord(itemLists.get(getAdapterPosition()));

                            } else if (itemId == R.id.showList_optionMenu_namePicker) {
                                showList(itemLists.get(getAdapterPosition()));
                            }
                            return false;
                        }
                    });
                }
            });

            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A row tap is refused while the picker's options panel is visible, so a pick
                    // never starts under that panel.
                    if (randomNamePicker.moreOptionsContainer.getVisibility() == View.VISIBLE){
                        Toast.makeText(context, "Close option dialog first!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The tapped row's list must be stored first because pickRandomName takes no
                    // argument and works on the itemList field.
                    randomNamePicker.itemList = itemLists.get(getAdapterPosition());
                    randomNamePicker.pickRandomName();


                }
            });

        }
    }
}
