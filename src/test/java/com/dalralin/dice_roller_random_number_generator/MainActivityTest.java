/*
 * Covers MainActivity from the launcher intent through its tool buttons, the settings panel, the
 * dialogs that lead to external intents, the remove-ads purchase and the timed interstitial ad.
 * The static isAdsRemoved flag and BillingClient's static ownedSkus set and
 * completePurchaseForTest flag outlive one test, so setUp resets them before each test, and
 * start() builds the activity only once a test has set them, since the owned-purchase check shows
 * its effect as soon as the activity is set up. Started intents are read back through the
 * activity's Robolectric shadow, one per getNextStartedActivity call.
 */
package com.dalralin.dice_roller_random_number_generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start and its main screen: tools, settings, the four dialogs, remove ads and the
 * interstitial ad. Also the command that starts the app: mvn -q test -Dtest=MainActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Product id marked as owned before start in the owned-at-start test, which only passes if the
     * app checks this same id.
     */
    static final String REMOVE_ADS = "remove_ads_random_generator";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        MainActivity.isAdsRemoved = false;
        BillingClient.ownedSkus.clear();
        BillingClient.completePurchaseForTest = false;
    }

    /**
     * Kept out of setUp so a test can set the billing state before the activity is created.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        Ui.click(activity.findViewById(id));
    }

    @Test
    public void launcherStartsMainActivityAndEachToolOpensWithItsLayout() {
        // The package manager's launch intent must name MainActivity, and the activity is then
        // built from that very intent.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The three arrays run in parallel: button i must start tool i, and that tool's layout
        // must contain view i, e.g. the dice button starts DiceRoller, whose layout holds
        // btnRollDice.
        int[] buttons = {R.id.btnGenerateNumber_activity, R.id.btnRandomNamePicker_activity,
                R.id.btnDiceRoller_activity, R.id.btnCoinToss_activity, R.id.btnCastLots_activity};
        Class<?>[] tools = {RandomNumberGenerator.class, RandomNamePicker.class, DiceRoller.class,
                TossTheCoin.class, CastLots.class};
        int[] views = {R.id.btnGenerateNumber, R.id.recyclerView_namePicker, R.id.btnRollDice,
                R.id.btnToss, R.id.btnOpenLots};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // Each call takes the next intent off the queue, so every pass reads only the intent
            // its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(tools[i].getName(), started.getComponent().getClassName());
            // The array holds Class<?> values, so building the activity needs this unchecked cast
            // to Class<Activity>.
            @SuppressWarnings("unchecked")
            Activity tool = Robolectric.buildActivity((Class<Activity>) tools[i], started).setup().get();
            assertNotNull(tool.findViewById(views[i]));
        }
    }

    @Test
    public void settingsShowSavedSwitchesAndApplySavesThem() {
        start();
        // Opening settings must hide the options, disable every child of buttonsContainer, and
        // show sound on and vibration off when nothing is saved.
        click(R.id.btnSettings);
        assertEquals(View.VISIBLE, activity.settingLayout.getVisibility());
        assertEquals(View.GONE, activity.optionsContainer.getVisibility());
        assertTrue(activity.soundSwitch.isChecked());
        assertFalse(activity.vibrationSwitch.isChecked());
        for (int i = 0; i < activity.buttonsContainer.getChildCount(); i++) {
            assertFalse(activity.buttonsContainer.getChildAt(i).isEnabled());
        }

        activity.soundSwitch.setChecked(false);
        activity.vibrationSwitch.setChecked(true);
        click(R.id.btnApplySettings);
        // Each fallback is the opposite of the expected value, so only values actually saved by
        // apply pass.
        assertFalse(Ui.prefs().getBoolean(Util.SOUND_ON_OFF, true));
        assertTrue(Ui.prefs().getBoolean(Util.VIBRATION_ON_OFF, false));
        assertEquals(View.GONE, activity.settingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.optionsContainer.getVisibility());
        for (int i = 0; i < activity.buttonsContainer.getChildCount(); i++) {
            assertTrue(activity.buttonsContainer.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void rateShareFeedbackAndMoreAppsStartTheirIntents() {
        start();
        click(R.id.btnRating);
        // Rating, feedback and more apps ask through a dialog first and act only on the positive
        // button; share starts its intent at once.
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent must target the store app's package with a details link carrying this
        // app's own id.
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(rate.getDataString().endsWith("details?id=" + BuildConfig.APPLICATION_ID));

        click(R.id.btnShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share wraps a plain-text ACTION_SEND in a chooser; the inner intent is read from
        // EXTRA_INTENT and its text must hold the app id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + BuildConfig.APPLICATION_ID));

        click(R.id.btnFeedback);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // Feedback also goes through a chooser, so the mail intent is taken from EXTRA_INTENT
        // before its recipient and subject are checked.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Random Generator Version:0.5", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(R.id.btnMoreApps);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("/store/apps/dev?id="));

        click(R.id.btnRating);
        // The negative button starts nothing, so the queue is empty and the next intent is null.
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeAdsPurchaseAnsweredUnpaidGrantsNothing() {
        start();
        assertFalse(MainActivity.isAdsRemoved);
        // The fallback is true, so this passes only if starting the activity saved false under
        // PREMIUM_VERSION.
        assertFalse(Ui.prefs().getBoolean(MainActivity.PREMIUM_VERSION, true));
        // With completePurchaseForTest off, the purchase ends unpaid and neither the flag nor the
        // saved value changes.
        click(R.id.btnRemoveAds);
        assertFalse(MainActivity.isAdsRemoved);
        assertFalse(Ui.prefs().getBoolean(MainActivity.PREMIUM_VERSION, true));
    }

    @Test
    public void removeAdsCompletedPurchaseIsAcknowledgedAndSaved() {
        start();
        // Set after start, so only the purchase from the click completes.
        BillingClient.completePurchaseForTest = true;
        click(R.id.btnRemoveAds);
        assertTrue(MainActivity.isAdsRemoved);
        assertTrue(Ui.prefs().getBoolean(MainActivity.PREMIUM_VERSION, false));

        // A second press after a completed purchase shows an already-purchased dialog instead of
        // buying again.
        click(R.id.btnRemoveAds);
        assertEquals("Already Purchased!", Ui.dialogTitle());
    }

    @Test
    public void purchaseOwnedAtStartRemovesAdsAndStopsTheInterstitial() {
        // Owned before the activity exists, so start alone must remove ads and save the premium
        // flag.
        BillingClient.ownedSkus.add(REMOVE_ADS);
        start();
        assertTrue(MainActivity.isAdsRemoved);
        assertTrue(Ui.prefs().getBoolean(MainActivity.PREMIUM_VERSION, false));
        // Even after idle(21), past the point where the next test sees the ad created, no
        // interstitial object is made.
        Ui.idle(21);
        assertNull(activity.maxInterstitialAd);
    }

    @Test
    public void interstitialIsRequestedAfter20sShownOnResumeAndRequestedAgainAfterItHides() {
        start();
        // The ad is still null after idle(19) and present after idle(2) more, bracketing the 20 in
        // the test name.
        Ui.idle(19);
        assertNull(activity.maxInterstitialAd);
        Ui.idle(2);
        MaxInterstitialAd first = activity.maxInterstitialAd;
        assertNotNull(first);

        // After a pause and resume the same object is kept through idle(59) and replaced by a new
        // instance after idle(2) more, so the next request builds a fresh MaxInterstitialAd.
        controller.pause().resume();
        Ui.idle(59);
        assertSame(first, activity.maxInterstitialAd);
        Ui.idle(2);
        assertNotSame(first, activity.maxInterstitialAd);
    }
}
