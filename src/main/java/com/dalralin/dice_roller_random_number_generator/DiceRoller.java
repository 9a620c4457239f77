/*
 * An Android screen that shows a user-chosen number of dice, two per row, rolls them with random
 * faces, animates them and shows their total, with an optional sound and vibration and a banner
 * ad. onCreate reads the screen width, loads saved settings and builds the dice views before the
 * buttons are wired. A roll goes through rollDice, generateRandomNumbers, updateDices and
 * updateImageView. The more-options button opens a panel, and a second tap calls applyChanges,
 * which validates and saves the count and rebuilds the layout. imageViewList and rowContainerList
 * must always mirror the dice views on screen, because the random numbers are shaped from them.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.List;

public class DiceRoller extends AppCompatActivity {

    /**
     * diceAmount starts at 1 and is replaced by the saved value in loadData or by applyChanges.
     * screenWidth sets the dice size in updateLayout.
     */
    int diceAmount = 1, screenWidth, screenHeight;
    LinearLayout diceContainerMain, moreOptionsContainer;
    TextView resultDisplay;
    ImageView btnRollDice;
    Button btnMoreOptions;
    EditText diceAmountEntry;
    /**
     * The outer index is the row and the inner index is the column, matching the order the views
     * were added. The list is rebuilt together with rowContainerList each time the layout changes.
     */
    List<List<ImageView>> imageViewList; // For keeping the track of all image views of dices
    List<LinearLayout> rowContainerList; // For keeping the track of all row containers
    MediaPlayer mediaPlayer;
    /**
     * sound and vibration are overwritten from preferences in loadData.
     * isBannerDisplayingFirstTime limits the banner warning text to the first ad load.
     */
    boolean sound = true, vibration = false, isBannerDisplayingFirstTime = true;
    Vibrator vibrator;
    MaxAdView maxAdView;
    /**
     * Duration in milliseconds, passed to both vibrate paths in vibrateDevice.
     */
    long vibrationLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice_roller);

        imageViewList = new ArrayList<>();
        rowContainerList = new ArrayList<>();

        diceContainerMain = findViewById(R.id.diceContainer_main);
        moreOptionsContainer = findViewById(R.id.moreOptionsContainer_diceRoller);
        resultDisplay = findViewById(R.id.resultDisplay_diceRoller);
        btnRollDice = findViewById(R.id.btnRollDice);
        btnMoreOptions = findViewById(R.id.btnMoreOptions_diceRoller);
        diceAmountEntry = findViewById(R.id.diceAmountEntry_diceRoller);

        // Must run before updateLayout, because the dice size is derived from screenWidth.
        getScreenResolution(DiceRoller.this);

        // Runs before updateLayout so the saved dice count is drawn. It also sets up vibrator,
        // which vibrateDevice needs later.
        loadData();

        updateLayout(diceAmount);

        requestMaxBanner();

        btnRollDice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rollDice();
            }
        });

        btnMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOptions();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releasing here sets mediaPlayer to null, so the next roll after the screen returns
        // creates a fresh player.
        releaseMediaResources(); // Release media player's resources
    }

    private void updateLayout(int diceAmount) {
        resultDisplay.setText("");
        // For example, 5 dice give 3 rows. count runs across all rows, so it is the 1-based number
        // of the die being placed.
        int rowCount = getNumberOfRows(diceAmount), count = 0;

        // removing all rows of dices
        while (diceContainerMain.getChildCount() != 0) {
            // Removing the old rows and clearing both lists keeps the row and column indexes in
            // step with the new views.
            diceContainerMain.removeViewAt(0);
        }

        rowContainerList.clear();
        imageViewList.clear();

        for (int i = 0; i < rowCount; i++) {
            // creating a linear layout for the row
            LinearLayout rowContainer = new LinearLayout(DiceRoller.this);
            LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowContainer.setLayoutParams(rowContainerParams);
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            rowContainer.setGravity(Gravity.CENTER);

            // creating a list for keeping the track of all image views in this row
            List<ImageView> imageViewsInRow = new ArrayList<>();

            // adding 2 dices in the row
            for (int j = 0; j < 2; j++) {
                // With 5 dice, the third row places die 5 at j = 0. At j = 1 count becomes 6,
                // which is more than 5, so the loop breaks and that row holds a single die.
                if (++count > diceAmount) // Since we have check the row's column count instead of the dice amount so there could be one extra dice placed which is not required.
                    break;

                ImageView diceImageView = new ImageView(DiceRoller.this);

                // Setting the height and width of each image view based on the scree width.
                int diceSize = screenWidth / 3;
                LinearLayout.LayoutParams diceImageViewParams = new LinearLayout.LayoutParams(diceSize, diceSize);
                diceImageView.setLayoutParams(diceImageViewParams);

                // setting the spacing between the views in the row
                if (j == 0) { // setting the right margin only for the first element  to make all the items centralized.
                    diceImageViewParams.rightMargin = 20;
                }

                // Every die shows face 1 until the first roll. Rebuilding the layout also resets
                // all dice to face 1.
                diceImageView.setImageResource(R.drawable.dice1);

                rowContainer.addView(diceImageView);

                imageViewsInRow.add(diceImageView);

            }

            // adding the row to the main container
            diceContainerMain.addView(rowContainer);

            // adding the list of image views to the main list for later updating the content
            imageViewList.add(imageViewsInRow);

            // The size of this list is the row count that generateRandomNumbers iterates over.
            rowContainerList.add(rowContainer);
        }
    }

    /**
     * Expects numbersInAllRows to have the same row and column shape as imageViewList. Otherwise
     * get(i).get(j) on the views would go out of range.
     */
    private void updateDices(List<List<Integer>> numbersInAllRows) {

        // While the options panel is open, the roll is refused and the generated numbers are
        // dropped, so a pending count edit must be applied first.
        if (moreOptionsContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(DiceRoller.this, "Apply changes first", Toast.LENGTH_LONG).show();
            return;
        }

        // Animating the button
        btnRollDice.animate().rotation(360f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnRollDice.setRotation(0f); // Reset the rotation after animation completion
            }
        }).start();

        // Finding the sum of all elements in all rows
        int sum = findSum(numbersInAllRows);

        // updating all image views for new numbers
        for (int i = 0; i < numbersInAllRows.size(); i++) { // i is the row index
            for (int j = 0; j < numbersInAllRows.get(i).size(); j++) { // j is the column number

                // Updating the dices images according to new numbers
                updateImageView(imageViewList.get(i).get(j), numbersInAllRows.get(i).get(j));

                final ImageView imageView = imageViewList.get(i).get(j);

                // scaling down the view
                imageView.setScaleX(0);
                imageView.setScaleY(0);

                // Scaling Up the view with animation
                imageView.animate()
                        .scaleXBy(1f)
                        .scaleYBy(1f)
                        .rotation(720f)
                        .setDuration(1000)
                        .setListener(new AnimatorListenerAdapter() {

                            // Runs once per die. All dice start together with the same 1000 ms
                            // duration, so each writes the same sum. The first call releases the
                            // player, and later stopRollingSound calls find it null.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                btnRollDice.setClickable(true);
                                imageView.setRotation(0f); // Reset the rotation after animation completion
                                resultDisplay.setText(String.valueOf(sum));
                                stopRollingSound();
                                vibrateDevice(); // Vibrate Device
                            }

                            // Also runs once per die. The first call creates and starts the
                            // player, and later calls call start on that same player. The roll
                            // button stays unclickable until an end callback runs.
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                btnRollDice.setClickable(false);
                                resultDisplay.setText("");
                                playRollingSound();
                            }
                        })
                        .start();

            }
        }
    }

    /**
     * With at most 200 dice the sum is at most 1200, well inside int range.
     */
    private int findSum(List<List<Integer>> numbersInAllRows) {
        int sum = 0;
        for (List<Integer> row: numbersInAllRows){
            for (int number: row){
                sum += number;
            }
        }
        return  sum;
    }

    private void rollDice() {
        updateDices(generateRandomNumbers());
    }

    private int generateRandomNumber(int min, int max) {
        // Math.random is in [0, 1). For 1 to 6 this gives [1, 7), and the int cast truncates, so
        // 0.99 * 6 + 1 = 6.94 becomes 6.
        return (int) (Math.random() * (max - min + 1) + min);
    }

    private void updateImageView(ImageView imageView, int number) {
        // Numbers outside 1 to 6 match no case and leave the current image unchanged.
        switch (number) {
            case 1:
                imageView.setImageResource(R.drawable.dice1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.dice2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.dice3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.dice4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.dice5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.dice6);
                break;
        }
    }

    /**
     * Builds one list per row, sized from each row's image views, so a 5-dice layout yields rows
     * of 2, 2 and 1 numbers in the order updateDices reads them.
     */
    private List<List<Integer>> generateRandomNumbers() {
        List<List<Integer>> mainList = new ArrayList<>();

        int rowCount = rowContainerList.size();
        System.out.println(rowCount);
        for (int i = 0; i < rowCount; i++) {
            List<Integer> rowList = new ArrayList<>();
            int columnCount = imageViewList.get(i).size();
            for (int j = 0; j < columnCount; j++) {
                int number = generateRandomNumber(1, 6);
                rowList.add(number);
            }
            mainList.add(rowList);
        }

        return mainList;
    }

    private boolean isNumberEven(int num) {
        return num % 2 == 0;
    }

    private int getNumberOfRows(int diceAmount) {
        // For every 2 values, one more row to insert dices
        if (isNumberEven(diceAmount)) {
            return diceAmount / 2;
        } else {
            return (diceAmount / 2) + 1;
        }
    }

    private void loadData() {
        // Loading data from SharedPreferences
        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        // Only "dice_amount" is written in this activity. The sound and vibration keys are read
        // with defaults on and off.
        diceAmount = preferences.getInt("dice_amount", 1);
        diceAmountEntry.setText(String.valueOf(diceAmount));
        sound = preferences.getBoolean("sound_on_off", true);
        vibration = preferences.getBoolean("vibration_on_off", false);
        // vibrator stays null when vibration is off. vibrateDevice returns before using it in that
        // case.
        if (vibration)
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void applyChanges() {
        // Trimmed so surrounding spaces do not cause a NumberFormatException.
        String value = diceAmountEntry.getText().toString().trim();

        if (TextUtils.isEmpty(value)) {
            Toast.makeText(DiceRoller.this, "Enter Dice Amount!", Toast.LENGTH_LONG).show();
            return;
        } else {
            try {
                // Text that is not a whole number, or one beyond int range such as "99999999999",
                // throws and shows the format toast. Accepted values are 1 to 200.
                diceAmount = Integer.parseInt(value);
                if (diceAmount <= 0) {
                    Toast.makeText(DiceRoller.this, "Dice number must be greater than 0", Toast.LENGTH_LONG).show();
                    return;
                } else if (diceAmount > 200) {
                    Toast.makeText(DiceRoller.this, "Dice number must be less or equal to 200", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (NumberFormatException nfe) {
                Toast.makeText(DiceRoller.this, "Invalid Number Format!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Each invalid case above returns before this point, so nothing is saved and the layout is
        // left as it was.
        hideKeyboard();

        // Saving data in SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("dice_amount", diceAmount);
        editor.apply();

        // Showing toast for variable saved
        Toast.makeText(DiceRoller.this, "Changes applied!", Toast.LENGTH_LONG).show();

        // Closing the more options view
        moreOptionsContainer.animate()
                .scaleXBy(-1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        moreOptionsContainer.setVisibility(View.GONE);
                    }
                })
                .start();

        // reverse rotating the more options button
        btnMoreOptions.animate()
                .rotation(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        btnMoreOptions.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        btnMoreOptions.setClickable(true);
                    }
                }).start();

        // drawing dices views according to the new value
        updateLayout(diceAmount);
    }

    /**
     * Stores the default display's size in pixels. Only the width is used for layout here.
     */
    private void getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void playRollingSound() {
        if (!sound)
            return;

        // The player is created lazily. Its completion listener releases it, so each sound after a
        // release gets a new player.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.dice_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Release media player's resources
                    releaseMediaResources();
                }
            });
        }
        mediaPlayer.start(); // Starting or resuming audio playback
    }

    private void pauseRollingSound() {
        if (mediaPlayer != null) {
            mediaPlayer.pause(); // pausing the audio playback
        }
    }

    private void stopRollingSound() {
        releaseMediaResources(); // Release media player's resources;
    }

    /**
     * Setting the field to null after release stops later calls from touching a released player
     * and makes playRollingSound create a new one.
     */
    private void releaseMediaResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Release media player's resources
            mediaPlayer = null;
        }
    }

    private void moreOptions() {

        // The same button both opens the panel and, when it is already visible, applies the
        // entered count.
        if (moreOptionsContainer.getVisibility() == View.VISIBLE) { // Means that we can now apply the changed data
            applyChanges();
            return;
        }

        // Starting the scale from 0 makes scaleXBy(1f) end at full width 1, matching the close
        // animation in applyChanges.
        moreOptionsContainer.setScaleX(0);
        moreOptionsContainer.animate().scaleXBy(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                moreOptionsContainer.setVisibility(View.VISIBLE);
            }
        }).start();

        // Animating the more options button
        btnMoreOptions.animate().rotation(90f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnMoreOptions.setClickable(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                btnMoreOptions.setClickable(false);
            }
        }).start();
    }

    private void hideKeyboard() {
        try {
            // Load the InputMethodManager instance
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // If no view has focus, getCurrentFocus returns null. The resulting exception is
            // caught and ignored, leaving the keyboard as it is.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    private void requestMaxBanner() {
        // No banner is requested when the flag in MainActivity is set.
        if (MainActivity.isAdsRemoved)
            return;

        // The banner view is looked up and loaded 3000 ms after this call, not immediately in
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxAdView = findViewById(R.id.maxBanner_diceRoller);

                maxAdView.loadAd();

                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        final TextView bannerAdWarningDisplay = findViewById(R.id.bannerWarningDisplay_diceRoller);
                        // The warning text appears only on the first load. Every load still hides
                        // it and reveals the banner 1500 ms later.
                        if (isBannerDisplayingFirstTime) {
                            bannerAdWarningDisplay.setVisibility(View.VISIBLE);
                        }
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
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }
                });
            }
        }, 3000);
    }

    private void vibrateDevice() {
        if (!vibration)
            return;
        // Devices on API 26 or newer take a one-shot VibrationEffect at default amplitude. Older
        // ones use the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrationLength, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrationLength);
        }
    }
}
