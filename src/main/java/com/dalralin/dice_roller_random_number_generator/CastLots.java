/*
 * Runs a "cast lots" screen: the user enters a total count and a marked count, and a grid of
 * randomly coloured face-down cards is built, with the marked positions drawn at random without
 * repeats. Tapping a card flips it around the Y axis, and halfway through it shows a check mark if
 * the card's zero-based index is still in the list of marked indices not yet found, playing a
 * sound and vibrating as configured. When the last marked card is found, or the open button is
 * pressed again while the grid is shown, openAllLots flips every card not yet turned. Both entries
 * and the sound and vibration settings are read from shared preferences in onCreate; onStop saves
 * the entries back and releases the media player. A banner ad is requested after a delay unless
 * MainActivity.isAdsRemoved is set.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.List;

public class CastLots extends AppCompatActivity {
    LinearLayout cardsContainer;
    /**
     * One horizontal LinearLayout per grid row, in display order; openAllLots walks these to reach
     * every card.
     */
    List<LinearLayout> rowContainerList;
    List<List<LinearLayout>> cardContainerList;// for controlling cards using row and column number
    ImageView btnOpenLots;
    Button btnCloseLots;
    EditText totalItemsEntry, markedItemEntry;
    /**
     * True while a grid is shown, so the next open press reveals all cards instead of building a
     * new grid; the close button sets it back to false.
     */
    boolean isPreviouslyClicked = false;
    int totalItems, markedItems;
    List<Integer> randomIndexList; // marked card numbers of the grid on screen, not yet found
    /**
     * Cards get a random background from this palette while face down, and turn white once
     * flipped.
     */
    int[] myColors = new int[]{Color.BLACK, Color.GRAY, Color.GREEN, Color.DKGRAY, Color.RED, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA};
    FrameLayout frameLayout;
    int screenWidth, screenHeight;
    MaxAdView maxAdView;
    boolean isBannerDisplayingFirstTime = true;
    /**
     * Starts at 120 and is replaced by the banner height plus 10 the first time a banner loads.
     */
    int marginTop = 120;
    MediaPlayer mediaPlayer;
    /**
     * Read from shared preferences in loadData; both are checked by playSound and vibrateDevice
     * before doing anything.
     */
    boolean sound = true, vibration = false;
    Vibrator vibrator;
    /**
     * Vibration duration in milliseconds.
     */
    long vibrationLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_lots);

        rowContainerList = new ArrayList<>();
        cardContainerList = new ArrayList<>();

        frameLayout = findViewById(R.id.frameLayout);

        cardsContainer = findViewById(R.id.cardsContainer_castLots);
        btnOpenLots = findViewById(R.id.btnOpenLots);
        btnCloseLots = findViewById(R.id.btnCloseLots);

        totalItemsEntry = findViewById(R.id.totalItemsEntry_castLots);
        markedItemEntry = findViewById(R.id.markedItemsEntry_castLots);

        // Must run after the two entry fields are found, because it writes the saved counts into
        // them.
        loadData();

        requestMaxBanner();
        // Fills screenWidth, which is needed later to size the cards.
        getScreenResolution(this);


        // Hides the grid and clears isPreviouslyClicked, so the next open press builds a fresh
        // grid with new marks.
        btnCloseLots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.setVisibility(View.GONE);
                isPreviouslyClicked = false;
                btnCloseLots.setVisibility(View.GONE);
            }
        });

        btnOpenLots.setOnClickListener(v -> {
            updateLotsLayout();
        });

    }

    private void updateLotsLayout() {
        String totalItemText = totalItemsEntry.getText().toString().trim();
        String markedItemText = markedItemEntry.getText().toString().trim();

        // Empty fields are rejected before parsing, so a blank entry gets its own message rather
        // than the number format one.
        if (TextUtils.isEmpty(totalItemText) || TextUtils.isEmpty(markedItemText)) {
            Toast.makeText(this, "Enter data!", Toast.LENGTH_LONG).show();
            return;
        }

        // getting total items and marked items in int
        try {
            // Both fields are overwritten before the range checks below, so they hold the entered
            // values even when those values are rejected.
            totalItems = Integer.parseInt(totalItemText);
            markedItems = Integer.parseInt(markedItemText);

            if (totalItems > 200) {
                new AlertDialog.Builder(this)
                        .setTitle("Out of range!")
                        .setMessage("Total item must be less or equal to 200.\nItems greater than 200 will cause performance issue!")
                        .setNegativeButton("Ok I Understand", null)
                        .setCancelable(false)
                        .show();
                return;
            }

            // The checks run in this order: at most 200, more than 1, marked at least 1, and total
            // greater than marked; for example, total 5 with marked 5 fails only the last check.
            if (totalItems <= 1) {
                Toast.makeText(this, "Total items must be greater than 1", Toast.LENGTH_LONG).show();
                return;
            }

            if (markedItems <= 0) {
                Toast.makeText(this, "Marked items must be greater or equal to 1", Toast.LENGTH_LONG).show();
                return;
            }

            if (totalItems <= markedItems) {
                Toast.makeText(this, "Total items must be greater than the marked items!", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(this, "Invalid number format!", Toast.LENGTH_LONG).show();
            return;
        }

        //When clicked the second time
        if (isPreviouslyClicked) {
            // A second press while the lots are shown turns over every closed card by the marks
            // drawn for this grid, instead of rebuilding the grid.
            openAllLots(rowContainerList, randomIndexList);
            return;
        }

        // New marks are drawn only on a first press, so a second press reveals the same grid that
        // was built.
        randomIndexList = generateRandomNumbers(totalItems, markedItems);

        //When clicked the first time
        isPreviouslyClicked = true;
        btnOpenLots.animate().rotation(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnOpenLots.setRotation(0);
            }
        }).start();

        // Each card is a square a quarter of the screen wide, so three cards plus two 20 px gaps
        // fit in one row.
        int cardLayoutHeightAndWidth = screenWidth / 4;

        frameLayout.setVisibility(View.VISIBLE);
        btnCloseLots.setVisibility(View.VISIBLE);
        // The grid starts at zero width and grows to full width over 500 ms, because scaleXBy(1)
        // adds 1 to the starting scale of 0.
        frameLayout.setScaleX(0);
        frameLayout.animate().scaleXBy(1).setDuration(500).start();

        // Cards from the previous grid are removed and both lists cleared, so indices and rows
        // always match the current grid.
        while (cardsContainer.getChildCount() != 0) {
            cardsContainer.removeViewAt(0);
        }
        rowContainerList.clear();
        cardContainerList.clear();

        // Number of rows is totalItems / 3 rounded up, for example 7 gives 3 and 9 gives 3.
        int numOfRows = getNumberOfRows(totalItems);
        // One-based running card number across all rows; for 7 items the rows hold 3, 3 and 1
        // cards.
        int counter = 0;

        for (int a = 0; a < numOfRows; a++) {
            //Setting each row
            LinearLayout thisRow = new LinearLayout(this);
            thisRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            thisRow.setOrientation(LinearLayout.HORIZONTAL);
            thisRow.setGravity(Gravity.CENTER);

            ((LinearLayout.LayoutParams) thisRow.getLayoutParams()).bottomMargin = 20;
            rowContainerList.add(thisRow);
            cardsContainer.addView(thisRow);

            List<LinearLayout> currentRowCardsList = new ArrayList<>();
            for (int b = 0; b < 3; b++) {
                counter++;
                // Stops filling the last row once every card has been placed, so the last row may
                // hold one or two cards.
                if (counter > totalItems) break;

                //Setting each card
                LinearLayout thisCard = new LinearLayout(this);
                thisCard.setLayoutParams(new LinearLayout.LayoutParams(cardLayoutHeightAndWidth, cardLayoutHeightAndWidth));
                thisCard.setOrientation(LinearLayout.VERTICAL);
                thisCard.setGravity(Gravity.CENTER);

                TextView markedText = new TextView(this);
                markedText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                markedText.setGravity(Gravity.CENTER);
                markedText.setTextSize(30);

                //setting margins

                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) thisCard.getLayoutParams();

                cardLayoutParams.height = cardLayoutHeightAndWidth;
                cardLayoutParams.width = cardLayoutHeightAndWidth;

                thisCard.setPadding(10, 10, 10, 10);
                // Only the first two cards get a right margin, which puts gaps between cards but
                // none after the third.
                if (b == 0 || b == 1)
                    cardLayoutParams.rightMargin = 20;

                thisCard.addView(markedText);
                currentRowCardsList.add(thisCard);

                thisRow.addView(thisCard);

                //adding related functions to this card
                markedText.setVisibility(View.GONE);
                markedText.setTextColor(Color.BLACK);
                int random = generateRandomNumber(0, myColors.length - 1);
                thisCard.setBackgroundColor(myColors[random]);

                // Zero-based index of this card, matching the 0 to totalItems - 1 range used by
                // generateRandomNumbers and the z counter in openAllLots.
                final int finalCounter = counter - 1;
                // A one-element array lets the anonymous listener change the flag, so the card
                // face is updated only once during the flip.
                final boolean[] isFirstFrame = {true};// I will use this to  update the contents of the card when it's animation reaches 0.5

                thisCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the card first stops a second tap during the animation, and
                        // tells openAllLots that this card is already turned.
                        thisCard.setClickable(false);

                        thisCard.animate().rotationYBy(180).setDuration(1000).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                float animationValue = animation.getAnimatedFraction();

                                // At the halfway point the card is edge-on, so the face can switch
                                // from colour to white without the change being seen.
                                if (animationValue >= 0.5 && isFirstFrame[0]) {
                                    markedText.setVisibility(View.VISIBLE);
                                    if (isIntegerPresent(randomIndexList, finalCounter)) {
                                        markedText.setText(getString(R.string.check_mark));
                                        playSound();
                                        vibrateDevice();

                                        // Removing by value (not by position) drops this found
                                        // mark, so the list always holds only the marks not yet
                                        // revealed.
                                        randomIndexList.remove(Integer.valueOf(finalCounter));
                                    }
                                    thisCard.setBackgroundColor(Color.WHITE);
                                    // The card ends rotated 180 degrees, so turning the text by
                                    // 180 as well makes it read normally instead of mirrored.
                                    markedText.setRotationY(180);

                                    isFirstFrame[0] = false;
                                }
                            }
                        }).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // When the last marked card has been found, the list is empty and
                                // every remaining card is flipped, all of them without marks.
                                if (randomIndexList.size() == 0) {
                                    openAllLots(rowContainerList, randomIndexList);
                                }
                            }
                        }).start();
                    }
                });
            }
            cardContainerList.add(currentRowCardsList);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveData();
        stopSound();
    }

    /**
     * Flips every card still clickable, and marks those whose index is in randomNumberList. Card
     * indices are counted by z in row order, which is the same order the counter in
     * updateLotsLayout used, so both agree on which card has which index.
     */
    private void openAllLots(List<LinearLayout> rowContainerList, List<Integer> randomNumberList) {
        btnOpenLots.animate().rotation(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnOpenLots.setRotation(0);
            }
        }).start();

        int z = 0;
        for (int y = 0; y < rowContainerList.size(); y++) {

            LinearLayout row = rowContainerList.get(y); // each row

            // Rows hold up to three cards, and the last row may hold fewer, so the loop uses each
            // row's own child count.
            for (int z2 = 0; z2 < row.getChildCount(); z2++) {

                LinearLayout card = (LinearLayout) row.getChildAt(z2);

                // Clickable means not yet turned; cards already flipped by a tap are skipped but
                // still counted by z.
                if (card.isClickable()) {
                    TextView textView = (TextView) card.getChildAt(0);

                    final int finalCounter = z;

                    card.animate().rotationYBy(180).setDuration(1000).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                            float animationValue = animation.getAnimatedFraction();
                            // Unlike the tap handler there is no once-only flag, so these settings
                            // are applied again on every frame after the halfway point.
                            if (animationValue >= 0.5) {
                                if (isIntegerPresent(randomNumberList, finalCounter)) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(getString(R.string.check_mark));
                                    textView.setTextSize(50);
                                    textView.setTextColor(Color.BLACK);
                                }
                                card.setBackgroundColor(Color.WHITE);
                                textView.setRotationY(180);
                            }
                        }
                    }).start();

                    // Set at once, before the animation runs, so a later call skips this card and
                    // taps on it have no effect.
                    card.setClickable(false);
                }

                // Increments for every card, turned or not, so z stays aligned with each card's
                // index.
                z++;
            }
        }

    }

    /**
     * Draws markedItemLocations distinct indices from 0 to totalNumbers - 1 by taking a random
     * element from a shrinking pool. For example, with 5 items and 2 marks: pick from [0,1,2,3,4],
     * say 3, leaving [0,1,2,4]; then pick from those four. Callers ensure the mark count is below
     * the total, so the pool is never empty.
     */
    private List<Integer> generateRandomNumbers(int totalNumbers, int markedItemLocations) {

        // creating another list filled with numbers from 0 to totalItems - 1
        List<Integer> allItemsList = generateList(totalNumbers);

        // creating a list containing random numbers
        List<Integer> markedItemsList = new ArrayList<>();

        for (int a = 0; a < markedItemLocations; a++) {

            // generating a random number
            int randomNumber = generateRandomNumber(0, allItemsList.size() - 1);
            // getting that number
            int itemNumber = allItemsList.get(randomNumber);
            // adding the integer into the list
            markedItemsList.add(itemNumber);
            // removing the integer from allItemsList so it don't get added again
            allItemsList.remove(Integer.valueOf(itemNumber));
        }
        return markedItemsList;
    }

    /**
     * Returns an int from min to max inclusive: for 0 and 8, Math.random() * 9 lies in [0, 9) and
     * the cast truncates it to 0 through 8.
     */
    private int generateRandomNumber(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    private List<Integer> generateList(int howMuch) {
        List<Integer> list = new ArrayList<>();
        for (int a = 0; a < howMuch; a++) {
            list.add(a);
        }
        return list;
    }

    /**
     * Linear scan with early exit. list.get(a) is unboxed and compared to the int as a number, not
     * as an object reference.
     */
    private boolean isIntegerPresent(List<Integer> list, int number) {
        boolean isIntegerPresent = false;
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a) == number) {
                isIntegerPresent = true;
                break;
            }
        }
        return isIntegerPresent;
    }

    /**
     * Grows the view from zero size to full size on both axes over 700 ms.
     */
    private void animateLayout_1(View view) {
        view.setScaleX(0);
        view.setScaleY(0);

        view.animate().scaleXBy(1).scaleYBy(1).setDuration(700).start();
    }

    /**
     * Returns totalItems / 3 rounded up, one row for each three cards.
     */
    private int getNumberOfRows(int totalItems) {
        // For example, 9 gives 3 and 10 gives 4.
        if (totalItems % 3 == 0) {
            return totalItems / 3;
        } else return totalItems / 3 + 1;
    }

    //Loading and saving data
    private void loadData() {
        // Defaults are 5 total and 1 marked on first run; these match the fallback values saveData
        // writes when the entries cannot be parsed.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        totalItems = sharedPreferences.getInt("totalItemsCastLots", 5);
        markedItems = sharedPreferences.getInt("markedItems", 1);

        totalItemsEntry.setText(String.valueOf(totalItems));
        markedItemEntry.setText(String.valueOf(markedItems));

        sound = sharedPreferences.getBoolean("sound_on_off", true);
        vibration = sharedPreferences.getBoolean("vibration_on_off", false);
        // The vibrator is fetched only when vibration is on; vibrateDevice returns early
        // otherwise, so the field is used only after it is set.
        if (vibration)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Called from onStop, so the entries are saved each time the screen leaves view. Text that is
     * not an integer resets both saved values to 5 and 1.
     */
    private void saveData() {
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();

        try {
            totalItems = Integer.parseInt(totalItemsEntry.getText().toString().trim());
            markedItems = Integer.parseInt(markedItemEntry.getText().toString().trim());
            editor.putInt("totalItemsCastLots", totalItems);
            editor.putInt("markedItems", markedItems);
            editor.apply();
        } catch (NumberFormatException e) {
            //fixing invalid config issue
            editor.putInt("totalItemsCastLots", 5);
            editor.putInt("markedItems", 1);
            editor.apply();
        }
    }

    private void getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void playSound() {
        if (!sound) return;
        // The player is created lazily, and on completion it is released and set to null, so each
        // sound after the last one finished gets a new player.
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
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releasing here, from onStop, frees the player even if the sound is still playing when the
     * screen is left.
     */
    private void stopSound() {
        releaseMediaResources();
    }

    private void releaseMediaResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void requestMaxBanner() {
        if (MainActivity.isAdsRemoved) return;
        // The banner is looked up and loaded three seconds after the screen opens, not during
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Requesting Max Banner
                maxAdView = findViewById(R.id.maxBanner_castLots);
                maxAdView.loadAd();

                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        TextView bannerAdWarningDisplay = findViewById(R.id.bannerWarningDisplay_castLots);
                        // Only on the first load the grid is moved down below the banner height
                        // plus 10, and the warning text is shown briefly.
                        if (isBannerDisplayingFirstTime) {
                            ViewGroup.LayoutParams layoutParams = maxAdView.getLayoutParams();
                            marginTop = layoutParams.height + 10;
                            bannerAdWarningDisplay.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams newLayout = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                            newLayout.setMargins(0, marginTop, 0, 0);
                        }
                        // After 1.5 s the warning is swapped for the banner; this happens on every
                        // load, but the margin change above happens only once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bannerAdWarningDisplay.setVisibility(View.GONE);
                                maxAdView.setVisibility(View.VISIBLE);
                                isBannerDisplayingFirstTime = false;
                            }
                        }, 1500);
                    }

                    // The remaining banner events need no handling on this screen.
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                });
            }
        }, 3000);
    }

    private void vibrateDevice() {
        if (!vibration) return;
        // API 26 and above use a one-shot VibrationEffect at default amplitude; older versions use
        // the plain millisecond duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrationLength, VibrationEffect.DEFAULT_AMPLITUDE));
        } else
            vibrator.vibrate(vibrationLength);
    }
}
