/*
 * Serves as the launcher screen. Its buttons open five generator activities, show rate, share,
 * feedback and more-apps dialogs, and toggle an in-place settings panel whose sound and vibration
 * switches persist to the "prefs" SharedPreferences file. It also sells a one-time in-app product
 * through Google Play Billing and shows AppLovin MAX interstitial ads. The static isAdsRemoved
 * flag ties these together: the restore query in checkProducts and acknowledgement in
 * verifyPayment set it, while the ad request, the ad display and the remove-ads button read it.
 * onCreate must call checkProducts before building the main billing client, because checkProducts
 * assigns the billingClient field that the later client then replaces.
 */
package com.dalralin.dice_roller_random_number_generator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references found in onCreate; the billing and ad callbacks below touch these fields,
 * so they rely on onCreate having run first.
 */
public class MainActivity extends AppCompatActivity {

    Button btnApplySettings;
    LinearLayout btnTossCoin, btnDiceRoller, btnGenerateNumber, btnRandomNamePicker, btnCastLots;
    ImageView btnRating, btnShare, btnFeedback, btnMoreApps, btnRemoveAds, btnSettings;
    /**
     * Parent whose direct children are disabled while the settings panel is open and re-enabled
     * when it closes.
     */
    LinearLayout buttonsContainer;
    LinearLayout optionsContainer;
    SwitchCompat soundSwitch, vibrationSwitch;
    /**
     * Panel shown in place of optionsContainer; the two swap visibility in openSettings and
     * applySettings.
     */
    FrameLayout settingLayout;
    /**
     * Key in the "prefs" file recording ownership of the ad-free product: written true after
     * acknowledgement or restore, and false when the restore query returns no purchases.
     */
    public static final String PREMIUM_VERSION = "premium_version";
    /**
     * Static, so the value is shared by every instance of this activity in the process; it reads
     * false until a billing callback sets it.
     */
    static boolean isAdsRemoved;
    /**
     * Null until the first request after SDK start-up; showMaxInterstitialAd skips showing while
     * it is null.
     */
    MaxInterstitialAd maxInterstitialAd;
    /**
     * Delay in milliseconds, 60 * 1000 = 60000, between an interstitial being closed and the next
     * one being requested.
     */
    long interstitialInterval = 60 * 1000;// 60 sec

    /**
     * Assigned twice in onCreate: first by checkProducts for the restore query, then replaced by
     * the client whose listener handles new purchases; the methods below use that second client.
     */
    BillingClient billingClient;
    /**
     * Product id used both to query details and to recognise owned purchases by their first SKU.
     */
    String ITEM_SKU_REMOVE_ADS_ID = "remove_ads_random_generator";
    /**
     * Kept between calls; getProducts appends to it on each successful billing setup.
     */
    List<String> skuList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonsContainer = findViewById(R.id.buttonsContainer_mainActivity);
        settingLayout = findViewById(R.id.settingsLayout);
        optionsContainer = findViewById(R.id.optionsContainer_mainActivity);
        btnApplySettings = findViewById(R.id.btnApplySettings);

        btnGenerateNumber = findViewById(R.id.btnGenerateNumber_activity);
        btnRandomNamePicker = findViewById(R.id.btnRandomNamePicker_activity);
        btnDiceRoller = findViewById(R.id.btnDiceRoller_activity);
        btnTossCoin = findViewById(R.id.btnCoinToss_activity);
        btnCastLots = findViewById(R.id.btnCastLots_activity);

        btnRating = findViewById(R.id.btnRating);
        btnShare = findViewById(R.id.btnShare);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnRemoveAds = findViewById(R.id.btnRemoveAds);
        btnSettings = findViewById(R.id.btnSettings);

        soundSwitch = findViewById(R.id.soundSwitch);
        vibrationSwitch = findViewById(R.id.vibrationSwitch);

        // Starts SDK initialisation; the first interstitial request follows 20 seconds after
        // initialisation completes.
        initializeMax();

        // *********** MAIN ACTIVITY BUTTONS CLICK HERE **********//
        btnGenerateNumber.setOnClickListener(view -> {
            // Each of the five tiles opens its generator as a new activity on top of this one, so
            // returning from it resumes this screen and triggers onPostResume.
            Intent i = new Intent(MainActivity.this, RandomNumberGenerator.class);
            startActivity(i);
        });

        btnRandomNamePicker.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, RandomNamePicker.class);
            startActivity(i);
        });

        btnDiceRoller.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, DiceRoller.class);
            startActivity(i);
        });

        btnTossCoin.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, TossTheCoin.class);
            startActivity(i);
        });

        btnCastLots.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, CastLots.class);
            startActivity(i);
        });

        // purchase remove ads; the real handler is set once the product details are loaded
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            // Until that swap happens a tap does nothing, which also covers a failed billing
            // connection or a query that finds no matching product.
            @Override
            public void onClick(View view) {

            }
        });


        // ************* PAYMENT GATEWAY INIT *********** //
        checkProducts();
        // Replaces the client that checkProducts just assigned; only this one reports new
        // purchases through the listener below, and connectGooglePlayBilling and the purchase flow
        // use it.
        billingClient = BillingClient.newBuilder(getApplicationContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Cancelled flows, errors and a null list leave state untouched; every
                        // returned purchase is verified, so several purchases in one update are
                        // each handled.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases!= null){
                            for(Purchase purchase: purchases){
                                verifyPayment(purchase);
                            }
                        }
                    }
                }).enablePendingPurchases().build();


        // connect API
        connectGooglePlayBilling();


        // ******** OTHER FEATURES INIT ************* //
        // Button Click Events
        btnRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedback();
            }
        });
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreApps();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        btnApplySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySettings();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every return to this screen, including after closing a generator activity, so
        // each return triggers a show attempt.
        showMaxInterstitialAd();
    }




    // ******** REMOVE ADS GOOGLE PLAY INITIALIZATION AND PAYMENT HANDLING *************

    private void connectGooglePlayBilling() {
        // Asynchronous: the listener fires later, either when setup finishes or when the service
        // connection is lost.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects by calling this method again, which in turn re-queries the products
                // once setup succeeds.
                connectGooglePlayBilling();
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Product details are fetched only after a successful setup; any other response
                // leaves the remove-ads button with its empty handler.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    getProducts();
                }
            }
        });
    }

    /**
     * Runs after every successful billing setup, including after reconnects, and wires the
     * remove-ads button to the queried product.
     */
    private void getProducts() {

        // Appends the single product id to the shared list that forms the query.
        skuList.add(ITEM_SKU_REMOVE_ADS_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Details arrive asynchronously; the real button handler is swapped in only from this
        // callback.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList!= null){
                    for (SkuDetails skuDetails: skuDetailsList ){
                        String sku = skuDetails.getSku();


                        // Only the matching product gets a handler; the SkuDetails captured here
                        // is the one later passed to the purchase flow.
                        if(sku.equals(ITEM_SKU_REMOVE_ADS_ID)){
                            btnRemoveAds.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the static flag at tap time, not when the handler was
                                    // set, so a restore or purchase finishing later is reflected.
                                    if(isAdsRemoved){
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setTitle("Already Purchased!")
                                                .setMessage("Thanks for purchasing premium version!\nEnjoy Ad-free Random generator\n\nIf you want to further support the developer, " +
                                                        "click on the button at the top to support the developer! Thanks "+ "\u2764")

                                                .setNegativeButton("OK", null)
                                                .setCancelable(false)
                                                .show();
                                    }else {
                                        // Otherwise opens the Play purchase sheet; the result
                                        // comes back through the PurchasesUpdatedListener set in
                                        // onCreate, not here.
                                        launchPurchaseFlow(skuDetails);
                                    }
                                }
                            });

                        }



                    }
                }
            }
        });

    }

    private void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();
        // Returns without the outcome, which is delivered later to onPurchasesUpdated.
        billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

    }

    /**
     * Only items in the PURCHASED state count; pending or other states fall through with no
     * change.
     */
    private void verifyPayment(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            // An already acknowledged purchase is skipped entirely, so this path does not set the
            // flag for it; checkProducts covers owned purchases at launch.
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        // Ad-free state is recorded only after Play confirms the acknowledgement;
                        // a failed acknowledgement leaves both the preference and the flag
                        // unchanged.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                            // apply writes asynchronously; the in-memory flag set next is what the
                            // ad methods actually read.
                            editor.putBoolean(PREMIUM_VERSION, true).apply();
                            isAdsRemoved = true;
                        }
                    }
                });

            }
        }
    }


    /**
     * Restores ownership at launch by asking Play for owned in-app purchases and syncing the flag
     * and preference to the answer.
     */
    private void checkProducts() {
        // A separate client used only for this restore; its purchase listener is empty because no
        // purchase flow is launched through it.
        billingClient = BillingClient.newBuilder(MainActivity.this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {

                })
                .build();

        // Local copy keeps this client for the callbacks, since onCreate reassigns the field right
        // after this method returns.
        BillingClient finalBillingClient = billingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // One editor is shared by the query callback so all writes go out in a single
                    // apply.
                    SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();

                    finalBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult1, list) -> {
                        // An empty result means nothing is owned, so the flag and preference are
                        // reset to false, clearing a premium state that no longer appears in the
                        // query.
                        if(list.size() == 0){
                            editor.putBoolean(PREMIUM_VERSION, false);
                            isAdsRemoved = false;
                        }
                        else {
                            for (Purchase purchase : list){
                                // Only the first SKU of each purchase is checked. Example: one
                                // purchase whose first SKU equals ITEM_SKU_REMOVE_ADS_ID sets
                                // true; purchases of other products alone leave both the
                                // preference and the flag as they were.
                                String sku = purchase.getSkus().get(0);
                                if(sku.equals(ITEM_SKU_REMOVE_ADS_ID)){
                                    editor.putBoolean(PREMIUM_VERSION, true);
                                    isAdsRemoved = true;
                                }
                            }
                        }

                        // Committed in every branch, even when no key was put.
                        editor.apply();
                    });
                }

            }

            // No reconnect here; if the connection drops before setup, no restore happens for this
            // launch.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }






    // ********** CONTACT, SHARE AND RATES OPTIONS ********** //

    private void shareApp() {
        // STEP 1 : CREATE AN INTENT AND SPECIFY THE ACTION : SEND
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // STEP 2 : SPECIFY HOW YOU DESCRIBE THE INFO YOU SEND : IN MIME TYPE FORMAT,
        shareIntent.setType("text/plain");
        // STEP 3 : PUT THE INFORMATION LIKE THE SUBJECT AND TEXT
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Subject Here");
        // Plain-text body carrying the store listing link; the chooser below lets the user pick
        // any app that accepts ACTION_SEND text.
        String app_url = "Here is the best Random Generator, download it for free" +
                "\nhttps://play.google.com/store/apps/details?id=com.dalralin.dice_roller_random_number_generator";
        shareIntent.putExtra(Intent.EXTRA_TEXT,app_url);
        // STEP 4 : START THE INTENT
        startActivity(Intent.createChooser(shareIntent,"Share via"));
    }

    private void feedback() {
        // Stays null if the package lookup fails, in which case string concatenation makes the
        // mail subject end with the text null.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the dialog's anonymous listener can capture it.
        final String version = versionName;
        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this)
                .setTitle("Feedback")
                .setMessage("Please give us feedback, your feedback is very important to us!\n If you want any improvement in the app please tell us now!")
                .setPositiveButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent FeedbackIntent = new Intent(Intent.ACTION_SEND);
                        FeedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        FeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Random Generator Version:" + version);
                        FeedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
                        FeedbackIntent.putExtra(Intent.EXTRA_CC, new String[]{"cc@mail.example"});
                        FeedbackIntent.setType("text/html");
                        // Pins the send intent to that one package, so other mail apps are not
                        // offered in the chooser.
                        FeedbackIntent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(FeedbackIntent, "Send mail"));

                    }
                })
                .setNegativeButton("Later", null);
        ad.show();
    }

    private void rating() {
        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this)
                .setTitle("Rate us!")
                .setMessage("Please rate this app, your feedback is very important to us!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalralin.dice_roller_random_number_generator"));
                        webIntent.setPackage("com.android.vending");     // This will ensure the  Intent launches the Play Store and therefore launch the correct app.
                        startActivity(webIntent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Later", null);
        ad.show();
    }

    private void moreApps() {
        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this)
                .setTitle("More Apps!")
                .setMessage("Please try our other apps!")
                .setPositiveButton("More apps", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                        webIntent.setPackage("com.android.vending");     // This will ensure the  Intent launches the Play Store and therefore launch the correct app.
                        startActivity(webIntent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Later", null);
        ad.show();
    }



    // ****** ADS CODE INITIALIZATION APPLOVIN ********* //
    private void initializeMax(){
        // Selects MAX mediation on the shared SDK instance before initialisation starts.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
                // Waits 20000 ms, 20 seconds, after SDK start-up before the first ad request; the
                // Handler posts to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMaxInterstitial(MainActivity.this);
                    }
                },20000);
            }
        });
    }

    //----------------- Max Interstitial Ads --------------------//
    private void requestMaxInterstitial(Activity activity) {
        // Checked on every request, including the repeating ones, so once the flag turns true the
        // reload cycle stops at its next step.
        if(isAdsRemoved){
            return;
        }
        // A new ad object replaces the previous one on each cycle, and this field is the one
        // showMaxInterstitialAd uses.
        maxInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", activity);
        maxInterstitialAd.loadAd();

        // Only onAdHidden drives the reload cycle; the other callbacks are empty, so a failed load
        // or display schedules no new request.
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // After the user closes an ad, the next request is scheduled interstitialInterval
                // later, 60000 ms, so a new ad is loaded at least a minute after the last one was
                // dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMaxInterstitial(activity);
                    }
                },interstitialInterval);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
    }

    private void showMaxInterstitialAd(){
        // Premium users get no ad from here, even if one was loaded before the flag flipped.
        if(isAdsRemoved){
            return;
        }
        // Null until the first request runs, which is 20 seconds after SDK initialisation, so
        // resumes before then show nothing.
        if(maxInterstitialAd != null){
            maxInterstitialAd.showAd();
        }
    }


    // ********** SETTINGS OPTIONS **************//
    private void openSettings(){
        // Settings are shown in place of the options row inside this activity rather than on a new
        // screen.
        optionsContainer.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
        // fetch prefs
        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        // Defaults apply when no value has been saved yet: sound on, vibration off.
        boolean soundIsOn = preferences.getBoolean("sound_on_off",true);
        boolean vibrationIsOn = preferences.getBoolean("vibration_on_off", false);

        soundSwitch.setChecked(soundIsOn);
        vibrationSwitch.setChecked(vibrationIsOn);

        // Disables every direct child of buttonsContainer while the panel is open; applySettings
        // re-enables them.
        disableButtons();
    }


    /**
     * Saves both switch states through one editor, then restores the options row and re-enables
     * the buttons disabled by openSettings.
     */
    private void applySettings(){
        // SAVE THE SETTINGS AND APPLY
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putBoolean("sound_on_off", soundSwitch.isChecked());
        editor.putBoolean("vibration_on_off", vibrationSwitch.isChecked());
        editor.apply();

        settingLayout.setVisibility(View.GONE);
        optionsContainer.setVisibility(View.VISIBLE);
        enableButtons();
    }


    /**
     * Touches only direct children; views nested inside them keep their own enabled state.
     */
    private void enableButtons(){
        for(int i=0; i<buttonsContainer.getChildCount(); i++){
            View button = buttonsContainer.getChildAt(i);
            button.setEnabled(true);
        }
    }

    /**
     * Mirror of enableButtons; both iterate the same container, so every view disabled here is
     * re-enabled there.
     */
    private void disableButtons(){
        for(int i=0; i<buttonsContainer.getChildCount(); i++){
            View button = buttonsContainer.getChildAt(i);
            button.setEnabled(false);
        }
    }
    // ----- END FUNCTIONS --------//

}
