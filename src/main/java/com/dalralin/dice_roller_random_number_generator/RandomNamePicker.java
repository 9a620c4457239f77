/*
 * Runs a screen that keeps named lists of items, lets the user create, view and edit them, and
 * draws random names from a chosen list. All lists live in the itemsList field and are saved as
 * one Gson JSON string under the "data_name_picker" preference key whenever a list is created or
 * edited. The draw settings (no-repeat, quantity, delay) are saved under their own keys by
 * moreOptions and read back by loadData and pickRandomName. A draw copies the open list's items
 * into the itemNames pool and picks names without replacement within one draw; in no-repeat mode
 * it also removes them from the pool until the pool runs dry. The result appears after a Y-axis
 * spin whose length follows the delay setting, followed by sound, vibration and a random
 * background color.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the whole picker screen: view references bound in onCreate, the saved lists and the draw
 * pool, settings mirrored from preferences into fields, and the sound, vibration and banner
 * helpers. Panels are opened and closed by toggling visibility, and the close methods bring back
 * the buttons that the matching open methods hid.
 */
public class RandomNamePicker extends AppCompatActivity {

    ImageView btnPickRandomName;// generate random names button
    Button btnAddList, btnMoreOptions, btnCloseNamePicker, btnCancelUpdating, btnUpdate, btnAddRow, btnCloseList;
    EditText quantityEntry, delayEntry;
    FrameLayout namePickerLayout, listDisplayContainer, updateLayout;
    TextView resultDisplay;
    public TextView listDisplay, titleDisplay;
    LinearLayout rowsContainerMain, moreOptionsContainer, resultDisplayContainer, itemsContainer;
    /**
     * The list currently open in the picker. pickRandomName refills the pool from it, and the
     * update button looks up its position in itemsList, so it must refer to the list being drawn
     * from or edited before those run.
     */
    public ItemList itemList;
    List<LinearLayout> itemRowsList;
    /**
     * Pool of names still available to draw. openNamePicker fills it with a copy of the open
     * list's items, no-repeat draws remove names from it, and closeFrameLayout empties it.
     */
    List<String> itemNames;
    /**
     * True until the first draw after a list is opened or the picker is closed. It lets
     * pickRandomName treat an empty pool as "refill and draw" on the first draw but as "all names
     * used" afterwards.
     */
    boolean isFirstTime = true;
    SwitchCompat noRepeatSwitch, quantitySwitch, delaySwitch;
    MediaPlayer mediaPlayer;
    /**
     * These defaults match the ones loadData passes to getBoolean; both values are replaced from
     * preferences at startup.
     */
    boolean sound = true, vibration = false;
    /**
     * quantity and delay mirror the saved settings, which default to 1. angle is the number of
     * degrees of Y spin for each second of delay.
     */
    int quantity, delay, angle = 360;
    Vibrator vibrator;
    /**
     * Top margin for the panels. It starts at 120 and becomes the banner's layout height plus 10
     * once a banner first loads.
     */
    int marginTop = 120;
    MaxAdView maxAdView;
    /**
     * Candidate background colors for the result. pickRandomName uses black text on the light ones
     * (yellow, cyan, green) and white text on the rest.
     */
    int[] myColors = {Color.BLACK, Color.GRAY, Color.GREEN, Color.DKGRAY, Color.RED, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA};
    boolean isBannerDisplayingFirstTime = true;
    /**
     * Vibration length in milliseconds, used by both branches of vibrateDevice.
     */
    long vibrationLength = 200;
    RecyclerViewAdapter recyclerViewAdapter;
    RecyclerView recyclerView;
    /**
     * All saved lists in display order. The adapter, the JSON in preferences and the position
     * passed to updateRecord all index this same list.
     */
    List<ItemList> itemsList;
    List<LinearLayout> itemsRowsRecordList;
    /**
     * Display size in pixels, filled once by getScreenResolution.
     */
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_name_picker);

        // These lookups search the layout set just above, so they have to come after
        // setContentView.
        itemsContainer = findViewById(R.id.itemsContainer_namePicker);
        rowsContainerMain = findViewById(R.id.rowsContainer_main);//main container where item is placed in
        moreOptionsContainer = findViewById(R.id.optionsContainer_namePicker);// container that have options of SwitchCompat and EditText
        namePickerLayout = findViewById(R.id.frameLayout_generateRandomName);// name picker layout
        resultDisplayContainer = findViewById(R.id.resultDisplayContainer_namePicker);//Container where result of generated random name is displayed
        listDisplayContainer = findViewById(R.id.listDisplayContainer);// container where user can see all his list items
        updateLayout = findViewById(R.id.frameLayout_updateContainer);// container where user can update the list items
        recyclerView = findViewById(R.id.recyclerView_namePicker);// recycler view that show all list of user

        btnAddList = findViewById(R.id.btnAddList_namePicker);// button to add list of items
        btnMoreOptions = findViewById(R.id.btnMoreOptions_randomNamePicker);//more options button
        btnCloseNamePicker = findViewById(R.id.btnClose_randomNamePicker);
        btnPickRandomName = findViewById(R.id.btnPickRandomName);
        btnCloseList = findViewById(R.id.btnCloseList_namePicker);
        btnCancelUpdating = findViewById(R.id.btnCancelUpdating_namePicker);
        btnUpdate = findViewById(R.id.btnUpdate_namePicker);
        btnAddRow = findViewById(R.id.btnAddRow_namePicker);

        noRepeatSwitch = findViewById(R.id.noRepeatSwitch_namePicker);
        quantitySwitch = findViewById(R.id.quantitySwitch_namePicker);
        delaySwitch = findViewById(R.id.delaySwitch_namePicker);

        quantityEntry = findViewById(R.id.quantityEntry_randomNamePicker);
        delayEntry = findViewById(R.id.delayEntry_randomNamePicker);

        resultDisplay = findViewById(R.id.resultDisplay_namePicker);
        listDisplay = findViewById(R.id.listDisplay_randomNamePicker);
        titleDisplay = findViewById(R.id.titleDisplay_namePicker);

        itemRowsList = new ArrayList<>();
        itemNames = new ArrayList<>();
        itemsRowsRecordList = new ArrayList<>();

        // Order matters here. On first launch addSampleLists writes the sample JSON before
        // loadData reads the same key, so the samples appear right away. apply updates the
        // in-memory preferences at once, so the read sees the write. loadData then replaces
        // itemsList with the list it parsed.
        getScreenResolution(this);
        addSampleLists();
        loadData();
        requestMaxBanner();

        btnAddRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf matches entries with ItemList.equals. The index it finds is the slot
                // updateRecord overwrites and the row the adapter is told has changed.
                int position = itemsList.indexOf(itemList);
                updateRecord(itemList, position);
            }
        });

        btnCancelUpdating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdating();
            }
        });

        // Only toggles the entry's visibility. The typed value is parsed and saved when the
        // options panel closes in moreOptions.
        quantitySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantitySwitch.isChecked()) {
                    quantityEntry.setVisibility(View.VISIBLE);
                } else {
                    quantityEntry.setVisibility(View.GONE);
                }
            }
        });

        delaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delaySwitch.isChecked()) {
                    delayEntry.setVisibility(View.VISIBLE);
                } else {
                    delayEntry.setVisibility(View.GONE);
                }
            }
        });

        btnCloseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeList();
            }
        });

        btnPickRandomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRandomName();
            }
        });

        btnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addList();
            }
        });

        btnMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOptions();
            }
        });

        btnCloseNamePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFrameLayout();
            }
        });
    }

    /**
     * Builds a dialog for a new list that starts with three empty rows. Rows can be added or
     * long-pressed away, and Save validates the input, appends the list, saves everything and
     * rebuilds the adapter.
     */
    private void addList() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.add_list_alert_dialog, null, false);

        Button btnCancel = view.findViewById(R.id.btnCancel_namePicker_dialog);
        Button btnAddItem = view.findViewById(R.id.btnAddItem_namePicker_dialog);
        Button btnSaveList = view.findViewById(R.id.btnSaveList_namePicker_dialog);
        EditText titleEntry = view.findViewById(R.id.titleEntry_namePicker_dialog);
        LinearLayout rowContainer = view.findViewById(R.id.rowsContainer_dialog);

        addRowsToDialogInitially(rowContainer, 3);

        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.show();

        btnSaveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is read at click time, so rows added or removed after the dialog
                // opened are included.
                int rowsCount = rowContainer.getChildCount();
                String title = titleEntry.getText().toString().trim();

                // The title is trimmed first, so a title made only of spaces is also rejected.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(RandomNamePicker.this, "Enter Title", Toast.LENGTH_LONG).show();
                    return;
                }

                // This local variable shadows the field, which is why the field is reached through
                // RandomNamePicker.this below.
                List<String> itemsList = new ArrayList<>();

                for (int i = 0; i < rowsCount; i++) {

                    // Each row from item_row_name_picker is expected to be a LinearLayout whose
                    // second child is the EditText; any other row structure would fail these
                    // casts.
                    LinearLayout innerRow = (LinearLayout) rowContainer.getChildAt(i);
                    EditText editText = (EditText) innerRow.getChildAt(1);

                    String itemName = editText.getText().toString().trim();

                    // A single blank row aborts the whole save and leaves the dialog open with
                    // what was typed. If every row was deleted, the loop runs zero times and the
                    // list is saved with no items.
                    if (TextUtils.isEmpty(itemName)) {
                        Toast.makeText(RandomNamePicker.this, "Fill all fields!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    itemsList.add(itemName);
                }

                ItemList list = new ItemList(title);
                list.setItemsList(itemsList);

                // The new list goes at the end, and then the whole list of lists is serialized
                // again, not just the new entry.
                RandomNamePicker.this.itemsList.add(list);

                SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String listsInString = convertListToString(RandomNamePicker.this.itemsList);
                editor.putString("data_name_picker", listsInString);
                editor.apply();

                if (RandomNamePicker.this.itemsList != null) {
                    // A new adapter over the same field list replaces the old one, so the new
                    // entry shows up without a notify call.
                    recyclerViewAdapter = new RecyclerViewAdapter(RandomNamePicker.this.itemsList, RandomNamePicker.this);
                    RandomNamePicker.this.recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(RandomNamePicker.this));
                    recyclerView.setAdapter(recyclerViewAdapter);
                }

                Toast.makeText(RandomNamePicker.this, "List created successfully!", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view shadows the dialog's view; the delete handler below removes only this
                // new row.
                View view = getLayoutInflater().inflate(R.layout.item_row_name_picker, null, false);
                rowContainer.addView(view);

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        new AlertDialog.Builder(RandomNamePicker.this)
                                .setTitle("Delete")
                                .setMessage("Are you sure to delete this item")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rowContainer.removeView(view);
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();

                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Convert to List to String.
     */
    private String convertListToString(List<ItemList> lists) {
        // Serializes every ItemList, with its title and items, into one JSON array. loadData
        // parses it back using a TypeToken for ArrayList<ItemList>.
        Gson gson = new Gson();
        return gson.toJson(lists);
    }

    /**
     * Reads the saved lists and settings, copies the settings into the switches and entries, and
     * installs the adapter.
     */
    private void loadData() {

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        // When no string is saved, fromJson receives null and returns null. itemsList is then null
        // and the adapter is not set below.
        String json = sharedPreferences.getString("data_name_picker", null);
        itemsList = gson.fromJson(json, new TypeToken<ArrayList<ItemList>>() {
        }.getType());

        noRepeatSwitch.setChecked(sharedPreferences.getBoolean("repeatRandomNamePicker", false));
        quantitySwitch.setChecked(sharedPreferences.getBoolean("qtyOnOffRandomNamePicker", false));
        delaySwitch.setChecked(sharedPreferences.getBoolean("delayRandomNamePicker_on_off", false));
        quantity = sharedPreferences.getInt("qtyRandomNamePicker", 1);
        delay = sharedPreferences.getInt("delayRandomNamePicker", 1);

        sound = sharedPreferences.getBoolean("sound_on_off", true);
        vibration = sharedPreferences.getBoolean("vibration_on_off", false);

        // The vibrator is fetched only when vibration is on; otherwise vibrateDevice returns
        // before it uses the vibrator.
        if (vibration) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        // Each entry's visibility follows its switch, and moreOptions checks that visibility to
        // decide which entries to parse.
        if (quantitySwitch.isChecked()) {
            quantityEntry.setVisibility(View.VISIBLE);
            quantityEntry.setText(String.valueOf(quantity));
        } else {
            quantityEntry.setVisibility(View.GONE);
        }

        if (delaySwitch.isChecked()) {
            delayEntry.setVisibility(View.VISIBLE);
            delayEntry.setText(String.valueOf(delay));
        } else {
            delayEntry.setVisibility(View.GONE);
        }

        if (itemsList != null) {
            recyclerViewAdapter = new RecyclerViewAdapter(itemsList, RandomNamePicker.this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(RandomNamePicker.this));
            recyclerView.setAdapter(recyclerViewAdapter);
        }

    }

    /**
     * Makes itemList the list to draw from and shows the picker panel with a fresh pool.
     */
    private void openNamePicker(ItemList itemList) {

        btnAddList.setVisibility(View.GONE);
        namePickerLayout.setVisibility(View.VISIBLE);
        this.itemList = itemList;

        // Takes a copy, so removing drawn names from the pool never changes the saved list.
        itemNames = getDuplicateList(itemList);
        // Reset so that the first draw on this list refills the pool instead of reporting that all
        // names were used.
        isFirstTime = true;

    }

    /**
     * Joins names with ", " and no trailing separator. For example, ["Cricket", "Hockey"] gives
     * "Cricket, Hockey", and an empty list gives "".
     */
    private String getResultString(List<String> names) {

        int size = names.size();

        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < size; i++) {

            stringBuilder.append(names.get(i));
            // Returning on the last element is what keeps the separator from being added after the
            // final name.
            if (i == (size - 1)) {
                return stringBuilder.toString();
            } else {
                stringBuilder.append(", ");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Toggles the options panel. Closing it validates and saves the settings, while opening it
     * reloads the saved values, so edits never saved by a successful close are dropped.
     */
    public void moreOptions() {

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (moreOptionsContainer.getVisibility() == View.VISIBLE) {

            String qtyStr = quantityEntry.getText().toString().trim();
            String delayStr = delayEntry.getText().toString().trim();

            // Check for empty EditText fields
            if (quantitySwitch.isChecked() && TextUtils.isEmpty(qtyStr)) {
                Toast.makeText(this, "Quantity field is empty!", Toast.LENGTH_LONG).show();
                return;
            }

            // A blank entry only matters when its switch is on. Either failed check returns early
            // and leaves the panel open.
            if (delaySwitch.isChecked() && TextUtils.isEmpty(delayStr)) {
                Toast.makeText(this, "Delay field is empty!", Toast.LENGTH_LONG).show();
                return;
            }

            // Validate for numerical integer input and handle exceptions
            try {
                // Only a visible entry is parsed; a hidden one stores 1. Integer.parseInt throws
                // for text such as "2.5" or a number beyond the int range, and the catch below
                // handles that.
                quantity = (quantityEntry.getVisibility() == View.VISIBLE) ? Integer.parseInt(qtyStr) : 1;
                delay = (delayEntry.getVisibility() == View.VISIBLE) ? Integer.parseInt(delayStr) : 1;

                editor.putInt("qtyRandomNamePicker", quantity);
                editor.putInt("delayRandomNamePicker", delay);

                editor.putBoolean("repeatRandomNamePicker", noRepeatSwitch.isChecked());
                editor.putBoolean("qtyOnOffRandomNamePicker", quantitySwitch.isChecked());
                editor.putBoolean("delayRandomNamePicker_on_off", delaySwitch.isChecked());

                // apply writes to disk in the background, but the in-memory values can be read at
                // once; pickRandomName reads the quantity from there.
                editor.apply();
            } catch (NumberFormatException e) {
                // If only the delay fails to parse, the quantity field may already hold the new
                // value. Nothing is written, though, because apply is never reached, and the panel
                // stays open.
                Toast.makeText(this, "Invalid number format!", Toast.LENGTH_LONG).show();
                return;
            }

            btnMoreOptions.animate().rotation(0f).setDuration(500).start();

            // scaleXBy(-1) takes the scale from 1 to 0 over 500 ms. The button is made unclickable
            // meanwhile, so a second tap cannot start the opposite animation halfway through.
            moreOptionsContainer.animate().scaleXBy(-1f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    btnMoreOptions.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    btnMoreOptions.setClickable(true);
                    // The panel is hidden only after it has collapsed, so during the closing
                    // animation the visibility check at the top still reports it as visible.
                    moreOptionsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();


        } else {

            btnMoreOptions.animate().rotation(90f).setDuration(500).start();

            // Get values from SharedPreferences
            noRepeatSwitch.setChecked(sharedPreferences.getBoolean("repeatRandomNamePicker", false));
            quantitySwitch.setChecked(sharedPreferences.getBoolean("qtyOnOffRandomNamePicker", false));
            delaySwitch.setChecked(sharedPreferences.getBoolean("delayRandomNamePicker_on_off", false));

            quantity = sharedPreferences.getInt("qtyRandomNamePicker", 1);
            delay = sharedPreferences.getInt("delayRandomNamePicker", 1);
            // The entries get the saved numbers even when their switch is off, so turning a switch
            // on shows the last saved value.
            quantityEntry.setText(String.valueOf(quantity));
            delayEntry.setText(String.valueOf(delay));

            // Starting at scale 0 means scaleXBy(1) ends at exactly 1, which is the starting point
            // the closing animation assumes.
            moreOptionsContainer.setScaleX(0);
            moreOptionsContainer.setVisibility(View.VISIBLE);

            moreOptionsContainer.animate().scaleXBy(1f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    btnMoreOptions.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    btnMoreOptions.setClickable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * Inflates rowsCount empty rows into the container. Each row gets the same confirm-then-delete
     * long press as rows added later in the dialog.
     */
    private void addRowsToDialogInitially(LinearLayout rowsContainer, int rowsCount) {

        for (int i = 0; i < rowsCount; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_row_name_picker, null, false);
            rowsContainer.addView(view);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    new AlertDialog.Builder(RandomNamePicker.this)
                            .setTitle("Delete")
                            .setMessage("Are you sure to delete this item")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the row this handler was created for, which the
                                    // closure captured, whatever its index is by now.
                                    rowsContainer.removeView(view);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();

                    return true;
                }
            });
        }

    }

    /**
     * Seeds preferences with two sample lists the first time the screen runs.
     */
    private void addSampleLists() {

        //  List-1
        ItemList list1 = new ItemList("Games (Sample List)");
        List<String> items1 = new ArrayList<>();
        items1.add("Cricket");
        items1.add("Football");
        items1.add("Hockey");
        list1.setItemsList(items1);

        //  List-2
        ItemList list2 = new ItemList("Movies (Sample List)");
        List<String> items2 = new ArrayList<>();
        items2.add("Titanic");
        items2.add("3 Idiots");
        items2.add("Squid Game");
        list2.setItemsList(items2);

        //  List container
        List<ItemList> listHandler = new ArrayList<>();
        listHandler.add(list1);
        listHandler.add(list2);

        String listsInString = convertListToString(listHandler);

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag makes this a one-time seed: once it is set, saved data is never overwritten
        // here, even if the user has edited or emptied the lists. The samples are still built and
        // serialized on every start.
        boolean isSampleDataAdded = sharedPreferences.getBoolean("is_sample_data_added_name_picker", false);

        if (!isSampleDataAdded) {
            editor.putString("data_name_picker", listsInString);
            editor.putBoolean("is_sample_data_added_name_picker", true);
            // Only sets the field; loadData replaces it right after with the parsed copy.
            itemsList = listHandler;
        }

        editor.apply();

    }


    /**
     * Returns an int in [min, max] with both ends included. Math.random() lies in [0, 1), so for
     * min 0 and max 2 the product lies in [0, 3), and the cast truncates it to 0, 1 or 2 with
     * equal chance.
     */
    private int generateRandomNumber(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    /**
     * Draws up to qty distinct positions by removing each pick from names, so the list passed in
     * is consumed; both callers pass a copy. With qty 5 and three names it stops after three, and
     * a qty of 0 or less returns an empty list.
     */
    private List<String> pickRandomNames(List<String> names, int qty) {

        List<String> pickedNames = new ArrayList<>();

        for (int i = 0; i < qty; i++) {

            if (names.size() == 0) {
                return pickedNames;
            }

            int randomIndex = generateRandomNumber(0, names.size() - 1);
            pickedNames.add(names.get(randomIndex));

            // Because picks are removed by index, two equal strings in the list can both be drawn,
            // since they sit at different positions.
            names.remove(randomIndex);
        }

        return pickedNames;
    }

    private List<String> getDuplicateList(ItemList itemList) {

        // A new list with the same strings, so the pool can shrink without touching the ItemList.
        return new ArrayList<>(itemList.getItemsList());
    }

    private void getScreenResolution(Context context) {

        // Uses the default display's metrics, which are reported in pixels.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

    }

    public void pickRandomName() {

        // This method can run before the picker is open; in that case it shows the picker and
        // hides the more-options and add buttons.
        if (namePickerLayout.getVisibility() != View.VISIBLE) {
            namePickerLayout.setVisibility(View.VISIBLE);
            btnMoreOptions.setVisibility(View.GONE);
            btnAddList.setVisibility(View.GONE);
        }

        boolean noRepeat = noRepeatSwitch.isChecked();

        // In no-repeat mode an empty pool means either nothing has been drawn since opening or
        // every name has been used. On the first draw the pool is refilled and the draw goes
        // ahead. Otherwise a dialog that cannot be cancelled reports completion, the pool is
        // refilled only when OK is pressed, and this call draws nothing.
        if (itemNames.size() == 0 && noRepeat) {

            if (!isFirstTime) {

                new AlertDialog.Builder(this).setTitle("Completed!")
                        .setMessage("All variants generated!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Refilling reads itemList, so the open list must still be set
                                // when OK is pressed.
                                itemNames = getDuplicateList(itemList);
                                isFirstTime = true;
                                resultDisplay.setText("");
                            }
                        })
                        .setCancelable(false)
                        .show();

                return;
            } else {
                itemNames = getDuplicateList(itemList);
                resultDisplay.setText("");
            }
        }

        // rotation() animates to an absolute angle. Resetting to 0 at the end lets the next click
        // spin a full turn again instead of staying at 360.
        btnPickRandomName.animate().rotation(360f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                btnPickRandomName.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        // When the switch is on, the quantity comes from preferences rather than from the entry
        // field; when it is off, one name is drawn.
        int qty = 1;

        boolean quantityOn = quantitySwitch.isChecked();

        if (quantityOn) {
            SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
            qty = sharedPreferences.getInt("qtyRandomNamePicker", 1);
        }

        // Draws from a copy: the pool loses a pick only once, below, and only in no-repeat mode.
        List<String> pickedNames = pickRandomNames(new ArrayList<>(itemNames), qty);

        if (noRepeat) {

            // Names leave the pool by value, and remove(Object) drops the first equal entry. So a
            // list holding "A" twice still offers one "A" after the first is drawn.
            for (String name : pickedNames) {
                itemNames.remove(name);
            }

        } else {
            // Without no-repeat, the first draw is replaced by a fresh draw from the whole list,
            // so the pool plays no part. For example, quantity 2 over three names gives two
            // different names each time.
            List<String> listItems = getDuplicateList(itemList);
            pickedNames = pickRandomNames(listItems, qty);
        }

        // The text is built now and captured by the listener, but it is shown only when the spin
        // ends.
        String result = getResultString(pickedNames);

        // The spin is angle × delay degrees over delay seconds, which is one turn per second:
        // delay 3 gives 1080 degrees in 3000 ms. The long literal makes the millisecond product a
        // long.
        resultDisplayContainer.animate().rotationYBy(angle * delay).setDuration(delay * 1000L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The old result is cleared and the button disabled, so a second draw cannot start
                // while the spin is running.
                resultDisplay.setText("");
                btnPickRandomName.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playSound();
                vibrateDevice();

                // Each of the nine colors is equally likely, and the previous color can come up
                // again.
                int color = myColors[generateRandomNumber(0, myColors.length - 1)];

                if (color == Color.YELLOW || color == Color.CYAN || color == Color.GREEN) {
                    resultDisplay.setTextColor(Color.BLACK);
                } else {
                    resultDisplay.setTextColor(Color.WHITE);
                }

                resultDisplayContainer.setBackgroundColor(color);
                // Resetting to 0 means each rotationYBy starts from the same angle, so the stored
                // rotation does not keep growing.
                resultDisplayContainer.setRotationY(0f);
                resultDisplay.setText(result);

                btnPickRandomName.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        if (isFirstTime) {
            isFirstTime = false;
        }
    }

    /**
     * Hides the picker and resets the draw state. With the pool cleared and isFirstTime true, the
     * next no-repeat draw refills from the list instead of reporting completion.
     */
    public void closeFrameLayout() {
        namePickerLayout.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.VISIBLE);
        btnAddList.setVisibility(View.VISIBLE);
        isFirstTime = true;
        itemNames.clear();

        // The player is stopped first; stopSound below then releases it and sets it to null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // Cancels a result spin that is still running.
        resultDisplayContainer.animate().cancel();
        stopSound();
    }

    /**
     * Shows the list's title and its items one per line, using the ItemList overload of
     * convertListToString, and hides the three main buttons until closeList runs.
     */
    public void showList(ItemList list) {

        listDisplayContainer.setVisibility(View.VISIBLE);
        titleDisplay.setText(list.getListTitle());
        listDisplay.setText(convertListToString(list));
        btnPickRandomName.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.GONE);
        btnAddList.setVisibility(View.GONE);
    }

    public void closeList() {
        listDisplayContainer.setVisibility(View.GONE);
        btnPickRandomName.setVisibility(View.VISIBLE);
        btnMoreOptions.setVisibility(View.VISIBLE);
        btnAddList.setVisibility(View.VISIBLE);
    }

    /**
     * Each item is followed by a newline, including the last one: ["A", "B"] gives "A\nB\n".
     */
    private String convertListToString(ItemList itemList) {

        StringBuilder stringBuilder = new StringBuilder("");
        List<String> list = itemList.getItemsList();

        for (String item : list) {
            stringBuilder.append(item);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Fills the edit panel with the list's title and one editable row per item, and hides the
     * three main buttons.
     */
    public void openUpdateLayout(ItemList itemList) {

        btnAddList.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.GONE);
        btnPickRandomName.setVisibility(View.GONE);
        updateLayout.setVisibility(View.VISIBLE);

        LinearLayout rowsContainer = findViewById(R.id.rowContainer_updateRecord_namePicker);
        EditText titleEntry = findViewById(R.id.titleEntry_updateLayout_namePicker);

        String title = itemList.getListTitle();
        titleEntry.setText(title);

        List<String> items = itemList.getItemsList();

        // Removes every child after the first, so rows from an earlier edit do not pile up.
        // updateRecord likewise starts reading at index 1.
        while (rowsContainer.getChildCount() != 1) {
            rowsContainer.removeViewAt(1);
        }

        for (int i = 0; i < items.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.update_row_layout, null, false);
            rowsContainer.addView(view);
            // update_row_layout is expected to be a LinearLayout holding an inner LinearLayout,
            // with the EditText at index 0 and the remove control at index 1. updateRecord and
            // addRow read the same positions.
            LinearLayout row = (LinearLayout) view;
            LinearLayout innerRow = (LinearLayout) row.getChildAt(0);
            EditText editText = (EditText) innerRow.getChildAt(0);
            editText.setText(items.get(i));

            TextView btnRemoveRow = (TextView) innerRow.getChildAt(1);

            btnRemoveRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this row, whatever index it has by the time of the click.
                    rowsContainer.removeView(view);
                }
            });

        }
    }

    /**
     * Appends a blank row to the edit panel with the same layout and remove control as the rows
     * openUpdateLayout creates. updateRecord rejects the save while this row is left empty.
     */
    private void addRow() {

        LinearLayout rowsContainer = findViewById(R.id.rowContainer_updateRecord_namePicker);
        View view = getLayoutInflater().inflate(R.layout.update_row_layout, null, false);
        LinearLayout row = (LinearLayout) view;
        LinearLayout innerRow = (LinearLayout) row.getChildAt(0);
        TextView btnRemoveRow = (TextView) innerRow.getChildAt(1);

        rowsContainer.addView(view);

        btnRemoveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowsContainer.removeView(row);
                System.out.println("click is working");
            }
        });

    }

    /**
     * Hides the edit panel without saving. Any edited rows stay in the container until
     * openUpdateLayout clears them next time.
     */
    private void cancelUpdating() {
        updateLayout.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.VISIBLE);
        btnPickRandomName.setVisibility(View.VISIBLE);
        btnAddList.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a replacement ItemList from the edit panel, validates it, stores it at position,
     * saves all lists and refreshes that one adapter row.
     */
    public void updateRecord(ItemList itemList, int position) {

        ItemList list = new ItemList();
        EditText titleEntry = findViewById(R.id.titleEntry_updateLayout_namePicker);

        String title = titleEntry.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "Enter title!", Toast.LENGTH_LONG).show();
            return;
        }

        LinearLayout rowsContainer = findViewById(R.id.rowContainer_updateRecord_namePicker);
        List<String> items = new ArrayList<>();

        // Index 0 is skipped, matching openUpdateLayout. With children [first, row "A", row "B"]
        // the new items are ["A", "B"]; with only the first child left, the list is saved with no
        // items.
        for (int i = 1; i < rowsContainer.getChildCount(); i++) {

            LinearLayout row = (LinearLayout) rowsContainer.getChildAt(i);
            LinearLayout innerRow = (LinearLayout) row.getChildAt(0);
            EditText itemName = (EditText) innerRow.getChildAt(0);

            String name = itemName.getText().toString().trim();

            // One blank row cancels the whole update and leaves the panel open for correction.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "Fill all entries!", Toast.LENGTH_LONG).show();
                return;
            }

            items.add(name);

        }

        list.setListTitle(title);
        list.setItemsList(items);

        // Replaces the object rather than editing it, so the old ItemList instance is no longer in
        // itemsList. position must be a valid index into that list.
        itemsList.set(position, list);
        String listsInString = convertListToString(itemsList);

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("data_name_picker", listsInString);
        editor.apply();

        updateLayout.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.VISIBLE);
        btnPickRandomName.setVisibility(View.VISIBLE);

        // Needs the adapter that loadData or addList set. Only the changed row is rebound.
        recyclerViewAdapter.notifyItemChanged(position);

        btnAddList.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onStop() {
        // Releases the player whenever the screen stops, so a sound cut off here does not continue
        // afterwards.
        super.onStop();
        stopSound();
    }

    /**
     * Plays the completion sound unless sound is off. The player is created only when needed and
     * released when playback completes, so each finished sound leaves mediaPlayer null and the
     * next call creates a new one.
     */
    private void playSound() {

        if (!sound) return;

        if (mediaPlayer == null) {

            mediaPlayer = MediaPlayer.create(this, R.raw.completed_sound);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseMediaResources();
                }
            });
        }
        mediaPlayer.start();
    }

    private void pauseSound() {

        // Pauses without releasing, so the player and whether it is null stay as they were.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void stopSound() {
        // Stopping is done by releasing, which also sets the field to null.
        releaseMediaResources();
    }

    /**
     * Setting the field to null after release keeps every null check in this class meaning "no
     * usable player".
     */
    private void releaseMediaResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Unless MainActivity reports that ads are removed, loads the banner three seconds after
     * startup and, on its first load, moves the panels below it.
     */
    private void requestMaxBanner() {

        if (MainActivity.isAdsRemoved) return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxAdView = findViewById(R.id.maxBanner_namePicker);
                maxAdView.loadAd();
                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {

                        TextView bannerAdWarningDisplay = findViewById(R.id.bannerWarningDisplay_namePicker);

                        // Only the first load moves the three panels: their top margin becomes the
                        // banner's layout height plus 10 so they sit below it, and a warning text
                        // is shown briefly. Later loads only run the delayed block below.
                        if (isBannerDisplayingFirstTime) {

                            bannerAdWarningDisplay.setVisibility(View.VISIBLE);

                            ViewGroup.MarginLayoutParams listDisplayParams = (ViewGroup.MarginLayoutParams) listDisplayContainer.getLayoutParams();

                            ViewGroup.MarginLayoutParams generateParams = (ViewGroup.MarginLayoutParams) namePickerLayout.getLayoutParams();

                            ViewGroup.MarginLayoutParams updatePickerParams = (ViewGroup.MarginLayoutParams) updateLayout.getLayoutParams();

                            ViewGroup.LayoutParams maxAdViewParams = maxAdView.getLayoutParams();
                            marginTop = maxAdViewParams.height + 10;

                            listDisplayParams.setMargins(0, marginTop, 0, 0);
                            generateParams.setMargins(0, marginTop, 0, 0);
                            updatePickerParams.setMargins(0, marginTop, 0, 0);
                        }

                        // After 1.5 seconds the warning is hidden and the banner shown. Clearing
                        // the flag here stops later loads from setting the margins again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bannerAdWarningDisplay.setVisibility(View.GONE);
                                maxAdView.setVisibility(View.VISIBLE);
                                isBannerDisplayingFirstTime = false;
                            }
                        }, 1500);

                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {

                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd maxAd) {

                    }
                });
            }
        }, 3000);

    }

    // Function for vibration functionality
    private void vibrateDevice() {

        // Returns first when vibration is off, which is also the only case in which loadData
        // leaves vibrator unset.
        if (!vibration) return;

        // VibrationEffect exists from API 26 (Android O) onward; older devices use the plain
        // millisecond vibrate call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(this.vibrationLength, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(this.vibrationLength);
        }

    }

}
