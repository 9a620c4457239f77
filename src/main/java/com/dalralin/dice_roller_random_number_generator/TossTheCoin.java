/*
 * Animates a coin toss and shows a head or tail result. Each tap on the toss button draws the
 * result first, spins the button once and flips the coin image five turns over three seconds,
 * swapping head and tail images every tenth of progress before settling on the drawn side. The
 * sound and vibration settings are read once in onCreate from shared preferences. The toss sound
 * plays during the flip and is released at the end or in onStop, and the device vibrates at the
 * end. A banner ad is requested three seconds after creation unless MainActivity.isAdsRemoved is
 * set.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.concurrent.atomic.AtomicBoolean;

public class TossTheCoin extends AppCompatActivity {

    ImageView btnToss, coinImageView;

    // media player
    MediaPlayer mediaPlayer;

    // vibrator
    Vibrator vibrator;

    // banner ads
    MaxAdView maxAdView;

    /**
     * Stays true until the first banner is shown, so the warning text appears only on the first
     * load.
     */
    boolean isBannerDisplayingFirstTime = true;

    // quick settings toggle
    boolean sound = true, vibration = false;
    /**
     * Vibration length in milliseconds.
     */
    long vibrationLength = 200;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toss_the_coin);

        coinImageView = findViewById(R.id.coinImageView);
        btnToss = findViewById(R.id.btnToss);


        // max ads
        requestMaxBanner();

        // sound and vibration status check
        SharedPreferences sharedPreferences = getSharedPreferences(Util.PREFS,MODE_PRIVATE);
        sound = sharedPreferences.getBoolean(Util.SOUND_ON_OFF,true);
        vibration = sharedPreferences.getBoolean(Util.VIBRATION_ON_OFF,false);

        // The vibrator is only fetched when vibration is on; vibrateDevice returns before using it
        // when vibration is off.
        if (vibration)
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        // animation
        btnToss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toss();
            }
        });

    }

    private int generateRandomNumber(int firstNumber, int lastNumber){

        // Math.random() lies in [0,1). It is scaled by the range size and shifted, then truncated.
        // For example, with 1 and 100, 0.0 gives 1 and 0.999 gives 100.9, which truncates to 100,
        // so both ends are included.
        return (int)(Math.random()*((lastNumber - firstNumber) + 1) + firstNumber);
    }

    private void toss(){

        // Drawn once before the animation, so the last animation frames and the end listener show
        // the same side: 1 to 50 is head and 51 to 100 is tail, an even split.
        final int randomNumber = generateRandomNumber(1, 100);

        // An AtomicBoolean is used as a mutable holder because the lambda can only capture
        // effectively final locals. It stays true if no update frame landed in the last tenth of
        // the animation.
        final AtomicBoolean isLastConditionSkipped = new AtomicBoolean(true);

        final TextView resultDisplay = findViewById(R.id.resultDisplay_coinToss);
        // Cleared so the previous result is not shown while the coin spins.
        resultDisplay.setText("");

        playTossSound();


        // Configure the animation
        btnToss.animate()
                .rotation(360f) // Rotate of 360 degrees
                .setDuration(500) // Duration of the animation in milliseconds
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        btnToss.setRotation(0f); // Reset the initial rotation
                    }
                })
                .start();

        // 1800 degrees is five full turns around the Y axis in 3000 ms.
        coinImageView.animate()
                .rotationYBy(1800F)
                .setDuration(3000)
                .setUpdateListener(animation -> {
                    // The fraction from 0 to 1 is scaled to 0 to 100, and each band of ten
                    // alternates the image. For example, a fraction of 0.35 gives 35, which shows
                    // tail. From 90 up, the drawn result is shown instead.
                    float value = animation.getAnimatedFraction() * 100;

                    if (value >= 0 && value < 10) // head
                        coinImageView.setImageResource(R.drawable.head);
                    else if (value >=10 && value < 20) // tail
                        coinImageView.setImageResource(R.drawable.tail);
                    else if (value >=20 && value < 30) // head
                        coinImageView.setImageResource(R.drawable.head);
                    else if (value >=30 && value < 40) // tail
                        coinImageView.setImageResource(R.drawable.tail);
                    else if (value >=40 && value < 50) // head
                        coinImageView.setImageResource(R.drawable.head);
                    else if (value >=50 && value < 60) // tail
                        coinImageView.setImageResource(R.drawable.tail);
                    else if (value >= 60 && value < 70) // head
                        coinImageView.setImageResource(R.drawable.head);
                    else if (value >= 70 && value < 80) // tail
                        coinImageView.setImageResource(R.drawable.tail);
                    else if (value >= 80 && value < 90) // head
                        coinImageView.setImageResource(R.drawable.head);
                    else {

                        // show the result
                        isLastConditionSkipped.set(false);

                        if (randomNumber <= 50) // head
                            coinImageView.setImageResource(R.drawable.head);
                        else
                            coinImageView.setImageResource(R.drawable.tail);

                    }

                }).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // show the result
                        if (randomNumber <= 50) // head
                            resultDisplay.setText("Head");
                        else
                            resultDisplay.setText("Tail");


                        // show the result image
                        if (isLastConditionSkipped.get()){// true only when no condition above is true
                            if (randomNumber <= 50) // head
                                coinImageView.setImageResource(R.drawable.head);
                            else
                                coinImageView.setImageResource(R.drawable.tail);
                        }

                        // Re-enabled here after onAnimationStart disabled it, so a new toss cannot
                        // begin while a flip is running.
                        btnToss.setClickable(true);
                        stopTossSound();

                        // vibrate device
                        vibrateDevice();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        btnToss.setClickable(false);
                    }
                })
                .start();
    }

    private void playTossSound(){

        // With sound off no player is created, so the stop and release calls later find it null
        // and do nothing.
        if (!sound)
            return;

        // The player is created on first use. Its completion listener releases it and sets the
        // field to null, so the next toss creates a fresh one.
        if (mediaPlayer == null){
            mediaPlayer = MediaPlayer.create(this, R.raw.toss_coin);

            // Add a listener for the end of playback so you can release resources
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseMediaResources();
                }
            });
        }

        // Start audio playback
        mediaPlayer.start();
    }

    private void pauseTossSound(){
        if (mediaPlayer != null){
            mediaPlayer.pause();
        }
    }

    private void stopTossSound(){
        // Stopping releases the player instead of pausing it, so playback always restarts from the
        // beginning on the next toss.
        releaseMediaResources();
    }

    private void releaseMediaResources(){
        if (mediaPlayer != null){
            mediaPlayer.release();
            // Set to null after release so later calls skip release and playTossSound builds a new
            // player.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        // Releases the sound when the screen is no longer visible, so it does not keep playing in
        // the background.
        super.onStop();

        // In case the activity is stopped, stop the audio as well
        stopTossSound();
    }


    // max ads
    private void requestMaxBanner(){

        // When MainActivity's static flag says ads are removed, the banner is never requested and
        // its view stays as laid out.
        if (MainActivity.isAdsRemoved)
            return;

        // The Handler is tied to the calling thread's looper, here the main thread, so the delayed
        // view work runs on the UI thread three seconds after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                maxAdView = findViewById(R.id.maxBanner_tossCoin);
                maxAdView.loadAd();

                // After each load the banner view is made visible 1500 ms later. On the first load
                // the warning text is shown during that wait and then hidden.
                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        TextView bannerAdWarningDisplay = findViewById(R.id.bannerWarningDisplay_tossCoin);

                        if (isBannerDisplayingFirstTime)
                            bannerAdWarningDisplay.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                bannerAdWarningDisplay.setVisibility(View.GONE);
                                maxAdView.setVisibility(View.VISIBLE);

                                isBannerDisplayingFirstTime = false;
                            }
                        }, 1500);
                    }

                    // A failed load is ignored, so the banner simply stays in its layout state.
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
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }
                });

            }
        },3000);
    }

    private void vibrateDevice(){
        if (!vibration)
            return;

        // Create a VibrationEffect instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For Android 8.0 (API level 26) and up
            vibrator.vibrate(VibrationEffect.createOneShot(vibrationLength, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // For versions below Android 8.0
            vibrator.vibrate(vibrationLength);
        }

    }
}
