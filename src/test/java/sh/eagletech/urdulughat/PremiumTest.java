/*
 * Checks ads and the paid flag for MainActivity and MeaningActivity. While premium is 0, banners
 * sit in each page's container and a shared interstitial is shown on resume and on clear; while it
 * is 1, none appear. It also drives the remove-ads menu item under set network states, and feeds
 * billing results straight into onPurchasesUpdated, reading the flag back from the database. The
 * assertions fix how the ad and billing calls behave here: an interstitial loads again once
 * closed, and a started purchase comes back as cancelled by the user.
 */
package sh.eagletech.urdulughat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The application context opens the same database file as the activities do.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void premium() {
        // Sets the flag before any activity starts, so the activities see a premium user from the
        // beginning.
        new Database(context).updatePre(1);
    }

    void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi get the same state, and the DetailedState of the same name.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        }
    }

    static boolean hasBanner(Activity activity, int container) {
        FrameLayout frame = activity.findViewById(container);
        // Exactly one child, and that child an AdView, counts as a banner.
        return frame.getChildCount() == 1 && frame.getChildAt(0) instanceof AdView;
    }

    @Test
    public void unpaidUsersSeeBannersAndAnInterstitialOnResumeAndOnClear() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(hasBanner(activity, R.id.main_ad_container));
        assertTrue(hasBanner(MeaningActivityTest.open("امید"), R.id.mean_container));

        // The static field is shared across activities.
        InterstitialAd ad = MainActivity.mInterstitialAd;
        ad.show();
        assertTrue("loaded again once closed", ad.isLoaded());
        int[] shown = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        // The clear shows the loaded interstitial once, which the listener counts as one close.
        activity.clear_btn.performClick();
        assertEquals(1, shown[0]);
        controller.pause().resume();
        // With the listener replaced, the ad stays unloaded after the clear's close, so the resume
        // skips it until loadAd is called.
        assertEquals("not shown while not loaded", 1, shown[0]);
        ad.loadAd(new AdRequest.Builder().build());
        controller.pause().resume();
        assertEquals(2, shown[0]);
    }

    @Test
    public void premiumUsersSeeNoAds() {
        premium();
        // Cleared because the static field outlives an earlier test's activity; for a premium user
        // it must stay null after start.
        MainActivity.mInterstitialAd = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().clear_btn.performClick();
        controller.pause().resume();
        assertFalse(hasBanner(controller.get(), R.id.main_ad_container));
        assertNull(MainActivity.mInterstitialAd);
        assertFalse(hasBanner(MeaningActivityTest.open("امید"), R.id.mean_container));
    }

    @Test
    public void removeAdsRunsTheBillingFlowWhichTheStoreAnswersUnpaid() {
        network(NetworkInfo.State.DISCONNECTED);
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.click(MainActivityTest.menu(activity), R.id.menu_ads);
        // Without a network, the item does nothing, not even a toast.
        assertNull("nothing without a network", ShadowToast.getTextOfLatestToast());

        network(NetworkInfo.State.CONNECTED);
        MainActivityTest.click(MainActivityTest.menu(activity), R.id.menu_ads);
        // The store answers the flow as cancelled, so premium stays 0.
        assertEquals("Purchase Cancelled by User", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Database(context).getPre());

        premium();
        MainActivity premiumUser = MainActivityTest.start();
        MainActivityTest.click(MainActivityTest.menu(premiumUser), R.id.menu_ads);
        // A premium user gets the message without any billing flow.
        assertEquals("You are Already Premium User", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithoutAMobileRadioStartsAndRunsTheBillingFlowOverWifi() {
        network(NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device without a mobile radio; a connected wifi alone
        // must be enough to start the flow.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.click(MainActivityTest.menu(activity), R.id.menu_ads);
        assertEquals("Purchase Cancelled by User", ShadowToast.getTextOfLatestToast());
    }

    void purchase(MainActivity activity, int responseCode, Purchase purchase) {
        // A single purchase is wrapped in a list, and without one a null list is passed.
        activity.onPurchasesUpdated(new BillingResult(responseCode), purchase == null ? null : List.of(purchase));
    }

    @Test
    public void aPurchaseOrAnOwnedItemMakesTheUserPremiumAndAPendingOneDoesNot() {
        MainActivity activity = MainActivityTest.start();
        // PURCHASED + 1 is a state other than PURCHASED, so the OK result must not grant premium
        // or toast.
        int pending = Purchase.PurchaseState.PURCHASED + 1;
        purchase(activity, BillingClient.BillingResponseCode.OK, new Purchase("token", pending, false));
        assertEquals(0, new Database(context).getPre());
        assertNull(ShadowToast.getTextOfLatestToast());

        purchase(activity, BillingClient.BillingResponseCode.OK, new Purchase("token", Purchase.PurchaseState.PURCHASED, false));
        assertEquals("Congratulations: You are now the Premium User", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new Database(context).getPre());

        new Database(context).updatePre(0);
        // ITEM_ALREADY_OWNED with no purchase list still sets the flag back to 1 after it was
        // reset to 0.
        purchase(activity, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        assertEquals(1, new Database(context).getPre());
    }
}
