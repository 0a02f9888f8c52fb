/*
 * Drives AppActivity under Robolectric with the stubbed SDKs and checks PayManger's side of the
 * game: billing setup, purchases routed through onActivityResult, item tables, device identifiers,
 * the waiting dialog, the memory reading, SDK calls and teardown. Two shadows replace the native
 * game callback and the base Activity result handler with recorders that keep static lists.
 * start() therefore clears both lists before each test builds a fresh activity. The billing, ad,
 * carrier and feedback stubs answer or log at once, so each test can assert right after its call.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Both shadows apply to every test here; replacing Activity.onActivityResult lets a test see which
 * results reach the base handler, which AppActivity calls only through onActivityResultSelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppActivityTest.GameSide.class, AppActivityTest.OwnResult.class})
public class AppActivityTest {

    /** Plays the C++ game's part: records what PayManger tells it. */
    @Implements(PayManger.class)
    public static class GameSide {
        /**
         * Static, so it outlives each activity; each entry is the result and the item ID joined by
         * a bar, e.g. an empty result for item 5 gives "|5".
         */
        static final List<String> bought = new ArrayList<>();

        @Implementation
        protected static void buyItemByResult(String iPayResult, String itemID) {
            bought.add(iPayResult + "|" + itemID);
        }
    }

    /** Records the results that reach the Activity's own onActivityResult. */
    @Implements(Activity.class)
    public static class OwnResult extends ShadowActivity {
        /**
         * Static like bought, so start() must clear it or codes from an earlier test would leak
         * into the next.
         */
        static final List<Integer> requestCodes = new ArrayList<>();

        @Implementation
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            requestCodes.add(requestCode);
        }
    }

    ActivityController<AppActivity> controller;
    AppActivity activity;
    PayManger pay;

    @Before
    public void start() {
        GameSide.bought.clear();
        OwnResult.requestCodes.clear();
        // setup() runs create, start and resume, so AppActivity.onCreate has already registered
        // the activity with PayManger before any test body runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // PayManger is a process-wide singleton, so the same object may carry over between tests,
        // but each new onCreate replaces its activity, as the first test checks.
        pay = (PayManger) PayManger.getInstance();
    }

    // Matches whole messages only, so a log line with extra text around the expected one does not
    // count.
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void startSetsUpBillingWaitingDialogAndCarrierSdk() {
        assertSame(activity, pay.appActivity);
        assertSame(activity, pay.dialog.getOwnerActivity());
        assertFalse(pay.dialog.isShowing());
        assertTrue(logged(GooglePlayManger.TAG, "Query inventory was successful."));
        assertTrue(logged("PaymentJoy", "onCreate " + activity));
    }

    // Starts a purchase and returns the store intent that the billing stub opened; the request
    // code must be RC_REQUEST, since the stub's handleActivityResult refuses any other code.
    private Intent buy(String itemID) {
        pay.buyItem(itemID, "name", "desc", "1.99");
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePlayManger.RC_REQUEST, store.requestCode);
        return store.intent;
    }

    @Test
    public void paidPurchaseTellsTheGameAndNamesTheItem() {
        Intent store = buy("5");
        // Item ID 5 maps to this SKU in GooglePlayManger's table; the stub copies the SKU into the
        // intent's "sku" extra.
        assertEquals("injoygame_towerdefence_017", store.getStringExtra("sku"));
        // RESULT_OK makes the stub report a paid Purchase, which must reach the game as an empty
        // result with item 5 and then bring up the success dialog naming 250 Diamonds.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("|5"), GameSide.bought);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pay success", shadowOf(shown).getTitle().toString());
        assertEquals(" purchase succeeded 250 Diamonds", shadowOf(shown).getMessage().toString());
    }

    @Test
    public void canceledPurchaseTellsTheGameNothing() {
        // Any result other than RESULT_OK makes the stub report failure with no Purchase, so
        // nothing may reach the game; null data is fine because the stub ignores it.
        shadowOf(activity).receiveResult(buy("5"), Activity.RESULT_CANCELED, null);
        assertTrue(GameSide.bought.isEmpty());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Error: Error purchasing"));
    }

    @Test
    public void itemTablesAgree() {
        GooglePlayManger google = (GooglePlayManger) GooglePlayManger.getInstance();
        List<String> skus = new ArrayList<>();
        // Item IDs 3 to 19 must each map to a distinct non-empty SKU that maps back to the same ID
        // and has a known name.
        for (int i = 3; i <= 19; i++) {
            String sku = google.getPayCodeByItemID(String.valueOf(i));
            assertFalse(sku.isEmpty() || skus.contains(sku));
            skus.add(sku);
            assertEquals(String.valueOf(i), google.getItemIDByPayCode(sku));
            assertNotEquals("unknown items", google.getItemNameBySku(sku));
        }
        // A SKU outside the table maps back to an empty item ID and to the name "unknown items".
        assertEquals("", google.getItemIDByPayCode("injoygame_towerdefence_018"));
        assertEquals("unknown items", google.getItemNameBySku("injoygame_towerdefence_018"));
    }

    @Test
    public void otherResultsReachTheActivityItself() {
        // Code 42 is not RC_REQUEST, so the billing stub declines it and the result must end at
        // the base Activity handler.
        activity.startActivityForResult(new Intent("pick"), 42);
        shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        assertEquals(List.of(42), OwnResult.requestCodes);
    }

    @Test
    public void macAddressComesFromWifiManager() {
        // Robolectric's WifiManager returns the connection info set here, so getMacID must return
        // exactly this address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", pay.getMacID());
    }

    @Test
    public void deviceIdIsKeptUuidOfAndroidId() {
        // The ID is a name-based UUID of the ANDROID_ID's UTF-8 bytes; changing ANDROID_ID
        // afterwards must leave it unchanged, so the first value is kept.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String expected = UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, pay.getUDID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        assertEquals(expected, pay.getUDID());
    }

    @Test
    public void badAndroidIdFallsBackToTelephonyDeviceId() {
        // This ANDROID_ID is expected to be rejected, so the ID falls back to the telephony device
        // ID, hashed the same way.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
        String expected = UUID.nameUUIDFromBytes("359881030314356".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, pay.getUDID());
    }

    @Test
    public void waitingDialogShowsAndDismisses() {
        pay.startWaiting();
        assertTrue(pay.dialog.isShowing());
        pay.stopWaiting();
        assertFalse(pay.dialog.isShowing());
    }

    @Test
    public void memorySizeIsMemTotalInMegabytes() throws Exception {
        String line;
        // Reads the first line of /proc/meminfo on the machine running the test and keeps only its
        // digits, e.g. "MemTotal: 16384000 kB" gives 16384000 / 1024 = 16000 MB; integer division
        // drops the remainder.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"))) {
            line = br.readLine();
        }
        assertEquals(Integer.parseInt(line.replaceAll("\\D+", "")) / 1024, PayManger.getUsedPercentValue());
    }

    @Test
    public void feedbackAdsAndLinksReachTheirSdks() {
        // Each static call reaches an SDK stub that only logs, so the checks below look for those
        // exact log lines.
        PayManger.showFeedback();
        PayManger.showGameLoginAds();
        PayManger.showPauseGameAds();
        PayManger.showGameGiftAds();
        PayManger.showGameExitAds();
        PayManger.chinamobleShareGame();
        PayManger.chinamobleMoreGame();
        assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));
        // The four ad calls must use exactly these place names; their order is not checked.
        for (String place : new String[] {"gamestart", "gamepause", "gamegift", "gameexit"}) {
            assertTrue(place, logged("Adunion", "showInterstitialAd " + place));
        }
        assertTrue(logged("Adunion", "linkTo gamescore"));
        assertTrue(logged("Adunion", "linkTo moregame"));
    }

    @Test
    public void exitThroughCarrierSdkFinishesTheGame() {
        // The carrier stub finishes whatever activity it is given, so this passes only if the exit
        // path hands it the current activity.
        PayManger.chinamobleexitGmae();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDisposesBillingHelper() {
        Intent store = buy("5");
        GooglePlayManger google = (GooglePlayManger) GooglePlayManger.getInstance();
        // Kept from before teardown so the helper can still be checked after mHelper is cleared.
        com.example.android.trivialdrivesample.util.IabHelper helper = google.mHelper;
        controller.pause().stop().destroy();
        assertNull(google.mHelper);
        // dispose must drop the purchase started by buy: the stub clears its listener, so even
        // this valid store result is refused.
        assertFalse(helper.handleActivityResult(GooglePlayManger.RC_REQUEST, Activity.RESULT_OK, store));
    }
}
