/*
 * Runs a screen that draws random whole numbers between two typed bounds, one or several per tap,
 * and optionally without repeats until every value in the range has come up. A tap validates the
 * bounds, opens the result frame, spins the result card for the chosen delay and then shows the
 * numbers on a random background colour, with optional sound and vibration. Options are edited in
 * a panel that moreOptions opens and applyChanges validates and closes. Switch states, quantity
 * and delay live in the "prefs" SharedPreferences, written on pause and reread on resume. In
 * no-repeat mode numbersList is a pool that each draw shrinks, and isItFirstTime tells a
 * never-filled pool from a used-up one.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.View;
import android.view.ViewGroup;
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

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNumberGenerator extends AppCompatActivity {

    EditText delayEntry, quantityEntry, fromEntry, toEntry;
    SwitchCompat noRepeatSwitch, quantitySwitch, delaySwitch;
    ImageView btnGenerateNumber;
    LinearLayout moreOptionsContainer, resultDisplayContainer;
    Button btnMoreOptions;
    /**
     * Mirrors the no-repeat switch after each click; generateNumber reads the switch itself.
     */
    boolean noRepeat = true;
    /**
     * True while the no-repeat pool has not been filled for the current run. It is set false once
     * generateNumber builds the pool and back to true when the user confirms the all-generated
     * dialog, so an empty pool means either start a new run or the run is over.
     */
    boolean isItFirstTime = true;
    TextView resultDisplay;
    /**
     * Remaining values in no-repeat mode; getRandomNumbers removes each value it returns, so the
     * list empties as draws go on and is only rebuilt after the all-generated dialog.
     */
    List<Integer> numbersList;
    /**
     * quantity is how many numbers one tap draws; delay is the flip length in seconds and also the
     * number of full turns. Both are restored from prefs in loadData.
     */
    int quantity = 1, delay = 2;
    /**
     * Bounds read on the first tap while the result frame is closed and reused while it stays
     * open.
     */
    int from, to;
    String fromString, toString, quantityString;
    /**
     * Background colours picked at random for each result; yellow and cyan get black text, the
     * rest white.
     */
    int[] myColors = {Color.BLACK, Color.GRAY, Color.GREEN, Color.DKGRAY, Color.RED, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA};
    /**
     * Degrees turned per second of delay, e.g. delay 3 gives 1080 degrees over 3000 ms.
     */
    int angle = 360;
    FrameLayout frameLayout;
    Button btnCloseFrameLayout;
    MaxAdView maxAdView;
    /**
     * Only the first loaded banner shows the warning text and changes the result frame's top
     * margin.
     */
    boolean isBannerDisplayingFirstTime = true;
    Vibrator vibrator;
    MediaPlayer mediaPlayer;
    Handler handler;
    /**
     * Read from prefs in loadData; playSound and vibrateDevice return early when their flag is
     * off.
     */
    boolean sound = true, vibration = false;
    /**
     * Vibration length in milliseconds.
     */
    long vibrationLength = 200;
    MaxNativeAd maxNativeAd;
    /**
     * Top margin in pixels given to the result frame once a banner has loaded.
     */
    int marginTop = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_number_generator);
        moreOptionsContainer = findViewById(R.id.optionsContainer_randomGenerator);
        resultDisplayContainer = findViewById(R.id.resultDisplayContainer);
        frameLayout = findViewById(R.id.frameLayout_randomNumberGenerator);
        handler = new Handler();
        noRepeatSwitch = findViewById(R.id.noRepeatSwitch_generateNumber);
        quantitySwitch = findViewById(R.id.quantitySwitch_generateNumber);
        delaySwitch = findViewById(R.id.delaySwitch_generateNumber);
        btnGenerateNumber = findViewById(R.id.btnGenerateNumber);
        btnMoreOptions = findViewById(R.id.btnMoreOptions_generateNumActivity);
        btnCloseFrameLayout = findViewById(R.id.btnCloseFrameLayout_randomNumberGen);
        fromEntry = findViewById(R.id.fromEntry_randomGenerator);
        toEntry = findViewById(R.id.toEntry_randomGenerator);
        quantityEntry = findViewById(R.id.quantityEntry_randomGenerator);
        delayEntry = findViewById(R.id.delayEntry_randomGenerator);
        resultDisplay = findViewById(R.id.resultDisplay_randomNumberGenerator);
        numbersList = new ArrayList<>();
        // Returns at once; the banner lookup happens in a delayed callback, after the layout above
        // is set.
        requestMaxBanner();

        btnCloseFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFrameLayout();
            }
        });

        btnGenerateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateNumber();
            }
        });

        btnMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOptions();
            }
        });

        noRepeatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noRepeat = noRepeatSwitch.isChecked();
            }
        });


        quantitySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility matters beyond looks: applyChanges and saveData read the quantity
                // entry only while it is visible and otherwise use 1.
                boolean turnedOn = quantitySwitch.isChecked();
                if (turnedOn) {
                    quantityEntry.setVisibility(View.VISIBLE);
                }
                else{
                    quantityEntry.setVisibility(View.GONE);
                }
            }
        });

        delaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While this entry is hidden, applyChanges uses 1 and saveData 2 for the delay.
                boolean on = delaySwitch.isChecked();
                if (on) {
                    delayEntry.setVisibility(View.VISIBLE);
                }
                else{
                    delayEntry.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Settings are written whenever the screen leaves the foreground, even if the options
        // panel was never closed through applyChanges.
        saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so stored switches, quantity and delay fill the views
        // before the first tap.
        loadData();
    }


    /**
     * Acts as a toggle: a hidden panel opens, and a visible one is handed to applyChanges, which
     * closes it only if the entered values pass.
     */
    private void moreOptions() {
        int clockWise = 90;
        if (moreOptionsContainer.getVisibility() != View.VISIBLE) {
            btnMoreOptions.animate().rotation((clockWise)).setDuration(500).start();
            // Starting at scale 0, scaleXBy(1) grows the panel to full width over 500 ms.
            moreOptionsContainer.setScaleX(0);
            moreOptionsContainer.setVisibility(View.VISIBLE);
            moreOptionsContainer.animate().scaleXBy(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The button is unclickable during the animation so a second tap cannot start
                    // applyChanges mid-open.
                    btnMoreOptions.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btnMoreOptions.setClickable(true);
                }
            }).start();

        } else {
            applyChanges();
        }
    }


    /**
     * Validates input, opens the result frame, draws numbers and starts the flip; the result text
     * is built before the animation and only shown in its end listener.
     */
    private void generateNumber() {
        // Blocks drawing while options are open, since their values are not applied until
        // applyChanges runs.
        if (moreOptionsContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Close option dialog first!", Toast.LENGTH_LONG).show();
            return;
        }

        // Read new values only when the result frame is not shown yet
        if(frameLayout.getVisibility() != View.VISIBLE) {
            // Entered text is read only on a tap made while the frame is closed; later taps reuse
            // from, to and quantity from the fields.
            fromString = fromEntry.getText().toString().trim();
            toString = toEntry.getText().toString().trim();
            quantityString = quantityEntry.getText().toString().trim();

            if (TextUtils.isEmpty(fromString) || TextUtils.isEmpty(toString)) {
                Toast.makeText(RandomNumberGenerator.this, "Invalid Entry!", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Ensures that "from", "to" and the quantity are numerical
                from = Integer.parseInt(fromString);
                to = Integer.parseInt(toString);
                // Equal bounds are refused too, e.g. 5 and 5, so the range always holds at least
                // two values.
                if (from >= to) {
                    Toast.makeText(this, "First number must be less than the second", Toast.LENGTH_LONG).show();
                    return;
                }

                if (quantitySwitch.isChecked()) {
                    // Only the switch decides here, so an unparsable quantity falls into the catch
                    // below and nothing is drawn.
                    quantity = Integer.parseInt(quantityString);

                    // More unique numbers than the range holds can never be drawn
                    if (quantity > (long) to - from + 1) {
                        // The long cast above keeps the width exact for wide ranges: -2000000000
                        // to 2000000000 overflows int but gives 4000000001 as long. For 1 to 6
                        // with quantity 7, 7 > 6, so quantity becomes 1. Without this check
                        // generateRandomNumbers could never find enough distinct values.
                        Toast.makeText(this, "Quantity was greater than the outer bound! Quantity reset to 1", Toast.LENGTH_LONG).show();
                        quantity = 1;
                        quantityEntry.setText(String.valueOf(1));
                        // The reset is stored at once so the next loadData does not bring back the
                        // oversized quantity.
                        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("quantity_key", quantity);
                        editor.apply();
                    }

                } else {
                    quantity = 1;
                }

            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid Number Format!", Toast.LENGTH_LONG).show();
                return;
            }

            // Display the frameLayout
            frameLayout.setScaleX(0);
            // Scale is set to 0 before the frame shows because scaleXBy adds to the current scale;
            // left at 1 from an earlier open, the frame would grow to 2.
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.animate().scaleXBy(1).setDuration(500).start();
            // Hide the menu button while the result frame is shown
            btnMoreOptions.setVisibility(View.GONE);
        }

        // Disable the entries so the values are not changed while flipping
        fromEntry.setEnabled(false);
        // Entries stay disabled until closeFrameLayout, and the generate button until the flip
        // ends, so a tap cannot start a second flip over the first.
        toEntry.setEnabled(false);
        btnGenerateNumber.setClickable(false);


        // In no-repeat mode values come out of the shared pool and never repeat across taps until
        // the pool is empty.
        if (noRepeatSwitch.isChecked()) {
            String resultString;
            // An empty pool is either unfilled (isItFirstTime true) or used up. E.g. 1 to 3 with
            // quantity 2 gives two values, then one, then the dialog on the third tap.
            if (numbersList.size() == 0) {

                if (isItFirstTime) {
                    // The pool is built from the current bounds and kept across frame closes until
                    // it runs out.
                    numbersList = generateInterList(from, to);
                    isItFirstTime = false;
                } else {
                    // Confirming resets isItFirstTime so the next tap refills the pool; with
                    // setCancelable(false) the button is the only way to dismiss the dialog.
                    new AlertDialog.Builder(this).setTitle("Message!").setMessage("All variants generated!").setPositiveButton("OK", (dialog, which) -> {
                        resultDisplay.setText("");
                        isItFirstTime = true;
                    }).setCancelable(false).show();
                    // Re-enabled here because no flip runs to do it.
                    btnGenerateNumber.setClickable(true);
                    return;
                }

            }

            // getRandomNumbers shrinks numbersList, and the last draw of a run may return fewer
            // than quantity values. The flip turns 360 degrees per delay second, e.g. delay 2
            // gives 720 degrees over 2000 ms, a whole number of turns so the card ends face on.
            resultString = convertListToString(getRandomNumbers(numbersList, quantity));

            // The result
            resultDisplayContainer.animate().rotationYBy(angle * delay).setDuration(delay * 1000L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Text is cleared so the old result is not seen spinning.
                    resultDisplay.setText("");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    playSound();
                    vibrateDevice();


                    // One of the nine colours at random; black text on the two light ones keeps
                    // the result readable.
                    int currentColor = myColors[new Random().nextInt(myColors.length)];
                    if (currentColor == Color.YELLOW || currentColor == Color.CYAN) {
                        resultDisplay.setTextColor(Color.BLACK);
                    } else {
                        resultDisplay.setTextColor(Color.WHITE);
                    }

                    resultDisplayContainer.setBackgroundColor(currentColor);
                    resultDisplay.setText(resultString);
                    // Drawing is reopened only now, after the text is in place.
                    btnGenerateNumber.setClickable(true);

                    //Return the animation to normal so next time we can change the values.
                    resultDisplay.setRotationY(0f);
                    resultDisplayContainer.setRotationY(0);
                }
            }).start();

        } else {
            // Repeat mode draws afresh from the full range on each tap; values within one tap are
            // still distinct, which the quantity check above keeps possible.
            String resultString = convertListToString(generateRandomNumbers(from, to, quantity));
            resultDisplayContainer.animate().rotationYBy(angle * delay).setDuration(delay * 1000L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    resultDisplay.setText("");
                    // Cyan is shown while spinning; the end listener replaces it.
                    resultDisplayContainer.setBackgroundColor(Color.CYAN);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    int currentColor = myColors[new Random().nextInt(myColors.length)];
                    if (currentColor == Color.YELLOW || currentColor == Color.CYAN) {
                        resultDisplay.setTextColor(Color.BLACK);
                    } else {
                        resultDisplay.setTextColor(Color.WHITE);
                    }

                    resultDisplayContainer.setBackgroundColor(currentColor);
                    resultDisplay.setText(resultString);
                    btnGenerateNumber.setClickable(true);


                    //Return the animation to normal so next time we can change the values.
                    resultDisplay.setRotationY(0f);
                    resultDisplayContainer.setRotationY(0f);

                    playSound();
                    vibrateDevice();
                }
            }).start();

        }

        // rotation(360) is absolute, so the end listener puts it back to 0; left at 360, the next
        // tap would have nothing to animate.
        btnGenerateNumber.animate().rotation(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnGenerateNumber.setRotation(0);
            }
        }).start();
    }


    /**
     * Validates the option entries and, only if they pass, stores switches, quantity and delay,
     * turns the menu button back and shrinks the panel away. On any failure the editor is never
     * applied, so the switch states written first are dropped too and the panel stays open.
     */
    public void applyChanges() {
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("repeat_random_number_key", noRepeatSwitch.isChecked());
        editor.putBoolean("quantity_on_off", quantitySwitch.isChecked());
        editor.putBoolean("delay_on_off_key", delaySwitch.isChecked());
        try {
            String quantityString = quantityEntry.getText().toString().trim();
            String delayString = delayEntry.getText().toString().trim();

            // A hidden entry means its switch is off; quantity then falls back to 1, and so does
            // delay below.
            if (quantityEntry.getVisibility() == View.VISIBLE) {
                quantity = Integer.parseInt(quantityString);
            } else {
                quantity = 1;
            }

            if (delayEntry.getVisibility() == View.VISIBLE) {
                delay = Integer.parseInt(delayString);
            } else {
                delay = 1;
            }

            // Zero or negative values are refused, e.g. delay 0 would mean no flip at all.
            // Quantity is checked first, so only one message shows.
            if (quantity < 1) {
                Toast.makeText(this, "Quantity must be greater than 0", Toast.LENGTH_LONG).show();
                return;
            } else if (delay < 1) {
                Toast.makeText(this, "Delay must be greater than 0", Toast.LENGTH_LONG).show();
                return;
            }


            btnMoreOptions.animate().rotation(0).setDuration(500).start();

            editor.putInt("quantity_key", quantity);
            editor.putInt("delay_key", delay);
            editor.apply();


            // From full width, scaleXBy(-1) brings the panel to scale 0, and the end listener
            // hides it so moreOptions sees it as closed next time.
            moreOptionsContainer.animate().scaleXBy(-1).setDuration(500).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    btnMoreOptions.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    moreOptionsContainer.setVisibility(View.GONE);
                    btnMoreOptions.setClickable(true);
                }
            }).start();

        } catch (NumberFormatException e) {
            // Non-numeric text leaves the panel open with nothing saved.
            Toast.makeText(this, "Invalid number format!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the inclusive pool, e.g. 3 and 6 give [3, 4, 5, 6]; the parameters are copies, so
     * incrementing from has no effect on the caller.
     */
    private List<Integer> generateInterList(int from, int to) {
        List<Integer> numbersList = new ArrayList<>();

        while (from <= to) {
            numbersList.add(from);
            from++;
        }

        return numbersList;
    }

    /**
     * Scales Math.random(), which lies in [0, 1), by the range width, shifts it by from and
     * truncates. For 1 and 6 the double is in [1, 7) and the int is 1 to 6. The long cast keeps
     * the width from overflowing int on wide ranges.
     */
    private int generateRandomNumber(int from, int to) {
        return (int) (Math.random() * ((long) to - from + 1) + from);
    }

    /**
     * Draws quantity distinct values by redrawing any duplicate, so quantity must not exceed to -
     * from + 1 or the inner loop never ends. generateNumber enforces that when the quantity switch
     * is on, and redraws grow as quantity nears the range size.
     */
    private List<Integer> generateRandomNumbers(int from, int to, int quantity) {
        List<Integer> randomNumbers = new ArrayList<>();

        for (int i = 0; i < quantity; i++) {
            int randomNumber = generateRandomNumber(from, to);

            // Prevent duplications
            while (isIntegerPresent(randomNumbers, randomNumber)) {
                randomNumber = generateRandomNumber(from, to);
            }

            randomNumbers.add(randomNumber);
        }

        return randomNumbers;
    }

    /**
     * Linear scan; num is unboxed, so values are compared rather than object identity.
     */
    private boolean isIntegerPresent(List<Integer> numberList, int number) {
        for (Integer num : numberList) {
            if (num == number) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks up to max values from numbers and removes each one, so the caller's list shrinks; if
     * it runs out early the loop stops. E.g. a pool [4, 9] with max 3 returns both in random order
     * and leaves it empty.
     */
    private List<Integer> getRandomNumbers(List<Integer> numbers, int max) {

        List<Integer> numbersList = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            if (numbers.size() <= 0) {
                break;
            }

            int index = generateRandomNumber(0, numbers.size() - 1);
            int number = numbers.get(index);
            numbersList.add(number);
            // The Integer cast selects remove(Object), removing the value; remove(int) would treat
            // it as an index. Pool values are unique, so exactly the picked entry goes.
            numbers.remove((Integer) number);
        }

        return numbersList;
    }


    /**
     * Puts a separator after every item, so [3, 5] becomes "3, 5, " and an empty list gives an
     * empty string.
     */
    private String convertListToString(List<Integer> list) {
        StringBuilder stringBuilder = new StringBuilder("");

        for (Integer i : list) {
            stringBuilder.append(i).append(", ");
        }

        return stringBuilder.toString();
    }

    /**
     * Flips between 90 and -90 degrees; any other angle, such as 0, goes to 90.
     */
    private void changeButtonRotation() {
        int clockWise = 90, counterClockWise = -90;

        float rotation = btnMoreOptions.getRotation();
        if (rotation == clockWise) {
            btnMoreOptions.setRotation(counterClockWise);
        } else {
            btnMoreOptions.setRotation(clockWise);
        }
    }

    /**
     * Runs from onPause and stores what the visible entries hold. An empty or hidden entry gives 1
     * and 2. Text that does not parse also stores 1 and 2, while the switch states are still kept.
     */
    private void saveData() {
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("repeat_random_number_key", noRepeatSwitch.isChecked());
        editor.putBoolean("quantity_on_off", quantitySwitch.isChecked());
        editor.putBoolean("delay_on_off_key", delaySwitch.isChecked());
        try {
            String quantityString = quantityEntry.getText().toString().trim();
            String delayString = delayEntry.getText().toString().trim();

            if (TextUtils.isEmpty(quantityString) || quantityEntry.getVisibility() != View.VISIBLE) {
                quantity = 1;
            } else {
                quantity = Integer.parseInt(quantityString);
            }

            if (TextUtils.isEmpty(delayString) || delayEntry.getVisibility() != View.VISIBLE) {
                delay = 2;
            } else {
                delay = Integer.parseInt(delayString);
            }


            editor.putInt("quantity_key", quantity);
            editor.putInt("delay_key", delay);

            editor.apply();


        } catch (NumberFormatException e) {
            editor.putInt("quantity_key", 1);
            editor.putInt("delay_key", 2);
            editor.apply();
        }
    }


    /**
     * Restores the options from prefs, with switches defaulting to off, quantity to 1 and delay to
     * 2. An entry is shown and filled only when its switch is on; with the switch off, its
     * visibility is left as it is.
     */
    private void loadData() {
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);

        noRepeatSwitch.setChecked(settings.getBoolean("repeat_random_number_key", false));
        quantitySwitch.setChecked(settings.getBoolean("quantity_on_off", false));
        delaySwitch.setChecked(settings.getBoolean("delay_on_off_key", false));
        quantity = settings.getInt("quantity_key", 1);
        delay = settings.getInt("delay_key", 2);

        if (quantitySwitch.isChecked()) {
            quantityEntry.setVisibility(View.VISIBLE);
            quantityEntry.setText(String.valueOf(quantity));
        }

        if (delaySwitch.isChecked()) {
            delayEntry.setVisibility(View.VISIBLE);
            delayEntry.setText(String.valueOf(delay));
        }


        // Sound defaults to on and vibration to off.
        sound = settings.getBoolean("sound_on_off", true);
        vibration = settings.getBoolean("vibration_on_off", false);
        if (vibration) {
            // The vibrator is only fetched when vibration is on, and vibrateDevice returns before
            // touching it otherwise.
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Creates the player lazily and lets it release itself when playback completes, so each
     * finished sound leaves mediaPlayer null and the next call creates a fresh one.
     */
    private void playSound() {
        if (!sound) {
            return;
        }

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

    /**
     * Pauses without releasing, so a later start resumes from the same position.
     */
    private void pauseSound() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void stopSound() {
        releaseMediaResources();
    }

    /**
     * Nulling after release matters: playSound checks for null to decide whether to create a
     * player, and a released one cannot be started again.
     */
    private void releaseMediaResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Undoes what generateNumber locked: entries become editable and the menu button returns.
     * Because the frame is now hidden, the next tap rereads the entries. Cancelling stops any
     * running flip before the sound is released.
     */
    private void closeFrameLayout() {
        fromEntry.setEnabled(true);
        toEntry.setEnabled(true);
        frameLayout.setVisibility(View.GONE);
        btnMoreOptions.setVisibility(View.VISIBLE);
        resultDisplayContainer.animate().cancel();
        stopSound();
    }

    /**
     * Drops the last count characters, e.g. "3, 5, " with 2 gives "3, 5"; a count above the length
     * throws StringIndexOutOfBoundsException.
     */
    public static String removeLastChars(String str, int count) {
        return str.substring(0, str.length() - count);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player so no sound holds resources while the screen is not visible.
        stopSound();
    }


    /**
     * Skipped when MainActivity.isAdsRemoved is set; otherwise it waits 3000 ms, then loads the
     * banner and attaches the listener.
     */
    private void requestMaxBanner() {
        if (MainActivity.isAdsRemoved) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxAdView = findViewById(R.id.maxBanner_numberGenerator);
                maxAdView.loadAd();

                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        TextView bannerAdWarning = findViewById(R.id.bannerWarningDisplay_numberGenerator);
                        // Only the first load shows the warning and gives the result frame a top
                        // margin of the banner height plus 10, e.g. 150 px gives 160. Later loads
                        // go straight to the delayed show.
                        if (isBannerDisplayingFirstTime) {
                            bannerAdWarning.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                            ViewGroup.LayoutParams layoutParams = maxAdView.getLayoutParams();

                            marginTop = layoutParams.height + 10;
                            marginLayoutParams.setMargins(0, marginTop, 0, 0);
                        }

                        // After 1500 ms the warning is swapped for the banner itself.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bannerAdWarning.setVisibility(View.GONE);
                                maxAdView.setVisibility(View.VISIBLE);
                                isBannerDisplayingFirstTime = false;
                            }
                        }, 1500);


                    }

                    // The remaining banner events need no handling.
                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }
                });
            }
        }, 3000);

    }

    /**
     * Returns at once when vibration is off, which is also when loadData skipped fetching
     * vibrator.
     */
    private void vibrateDevice() {
        if (!vibration){
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 the plain vibrate(long) is used.
            vibrator.vibrate(VibrationEffect.createOneShot(vibrationLength, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrationLength);
        }
    }

}
