/*
 * Single entry object that native game code calls to reach Android services. Static native methods
 * carry purchase results and music state back to native code. Other methods buy items, show a
 * waiting dialog, derive a device ID, read total memory, and open ads, feedback and share screens.
 * setAppActivity must run first: it fixes the pay mode to Google Play, sets up GooglePlayManger
 * and PaymentJoy, and builds the progress dialog. buyItem goes to the UI thread and calls
 * GooglePlayManger.pay, and onActivityResult and onDestroy are forwarded only in Google Play mode.
 * The static helpers read actInstance.appActivity, so they need getInstance and setAppActivity to
 * have run.
 */
package org.cocos2dx.cpp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.joymeng.PaymentSdkV2.PaymentJoy;
import com.ltad.core.Adunion;
import com.umeng.fb.FeedbackAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class PayManger {


    /**
     * Static methods use this instance to reach the activity.
     */
    public static PayManger actInstance;
    /**
     * E_PAY_GOOGLE is the only value assigned, in setAppActivity; onDestroy and onActivityResult
     * forward only when it holds.
     */
    public Pay_Mode payMode;
    public AppActivity appActivity;
    /**
     * Built once in setAppActivity and shared by startWaiting and stopWaiting.
     */
    public ProgressDialog dialog;
    enum Pay_Mode {
        E_PAY_ALIPAY,
        E_PAY_EGAME,
        E_PAY_UNIPAY,
        E_PAY_MM,
        E_PAY_CM,
        E_PAY_GOOGLE,

    }

    public static Object getInstance() {
        if (null == actInstance) {
            actInstance = new PayManger();
        }
        return actInstance;
    }

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private PayManger() {

    }

    public void setAppActivity(AppActivity aAppActivity) {
        appActivity = aAppActivity;

        payMode = Pay_Mode.E_PAY_GOOGLE;
        GooglePlayManger googlePay = (GooglePlayManger)GooglePlayManger.getInstance();
        googlePay.setAppActivity(appActivity);

        // Goes through actInstance rather than this; they are the same object when the instance
        // came from getInstance.
        dialog = new ProgressDialog(actInstance.appActivity);
        dialog.setOwnerActivity(actInstance.appActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("请耐心等待...");

        PaymentJoy.onCreate(appActivity);
    }

    /**
     * Implemented natively; GooglePlayManger calls it after a successful purchase with the bought
     * item ID.
     */
    public static native void buyItemByResult(String iPayResult,String itemID);
    public static native void setMusicOn(Boolean musicOn);


    /**
     * Holds the requested ID until the posted Runnable reads it, so a second buyItem before that
     * Runnable runs replaces the first ID.
     */
    public String iapIdentifierID;
    /**
     * Only iapIdentifier is used; name, desc and price are ignored.
     */
    public void buyItem(String iapIdentifier,String name,String desc,String price)
    {
        iapIdentifierID = iapIdentifier;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GooglePlayManger googlePay = (GooglePlayManger)GooglePlayManger.getInstance();
                googlePay.pay(iapIdentifierID);
            }

        });
    }

    /**
     * Returns whatever WifiInfo reports, which may be null, and logs the value either way.
     */
    public String getMacID()
    {
        WifiManager wifi = (WifiManager) appActivity.getSystemService(Context.WIFI_SERVICE); // 获取WifiManager
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        if (macAddress == null)
        {
            Log.e("获取android mac地址失败","0000000");
        }
        Log.e("获取android mac地址 " + macAddress, "00000000");
        return macAddress;
    }

    /**
     * The ID is cached in shared preferences: the first call derives it and stores it, and later
     * calls return the stored value. The lock on AppActivity.class stops two first calls from each
     * storing a different ID.
     */
    public String getUDID()
    {
        final String PREFS_FILE = "gank_device_id.xml";
        final String PREFS_DEVICE_ID = "gank_device_id";

        synchronized (AppActivity.class)
        {
            final SharedPreferences prefs = appActivity.getSharedPreferences(PREFS_FILE, 0);
            final String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null)
            {
                return id;
            }

            final String androidId = Settings.Secure.getString(appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            try
            {

                // Any ANDROID_ID other than this one fixed value is hashed into a name-based UUID,
                // so the same ID always gives the same UUID.
                if (!"9774d56d682e549c".equals(androidId))
                {
                    final String uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
                    return uuid;
                }
                else
                {
                    // With the excluded ANDROID_ID, the telephony device ID is tried next; if it
                    // is null a random UUID is used, which lasts only as long as the preferences
                    // file.
                    final String deviceId = ((TelephonyManager) appActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (deviceId != null)
                    {
                        final String uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
                        return  uuid;
                    }
                    else
                    {
                        final String uuid = UUID.randomUUID().toString();
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
                        return  uuid;
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
    public static void showFeedback()
    {
        FeedbackAgent agent = new FeedbackAgent(actInstance.appActivity);
        agent.startFeedbackActivity();
    }

    public void startWaiting()
    {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing() == false) {
                    dialog.show();
                }
            }
        });
    }

    public void stopWaiting()
    {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing() == true) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * get the total memory size in MB
     *
     * **/

    public static int getUsedPercentValue() {
        // Reads the first line of /proc/meminfo, keeps only its digits and converts kB to MB.
        // Example: "MemTotal: 2048000 kB" becomes 2048000, and 2048000/1024 = 2000. It returns
        // 1024 if reading fails.
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            int totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
                    "\\D+", ""));
            return totalMemorySize / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1024;
    }


    public static void ucShowAds()
    {

    }

    public static void ucHideAds()
    {

    }

    public static void chinamobleexitGmae(){
        // Calls PaymentJoy's preEntryShare with empty strings and a null final argument; needs
        // setAppActivity to have run.
        PaymentJoy.getInstance(actInstance.appActivity, null).preEntryShare(actInstance.appActivity, "", "", "", null);
    }

    public static void chinamobleShareGame(){
        // Each Adunion call here passes a fixed placement key, "gamescore", "moregame", or one of
        // the interstitial keys below.
        Adunion.getInstance(actInstance.appActivity).linkTo("gamescore");
    }

    public static void chinamobleMoreGame(){
        Adunion.getInstance(actInstance.appActivity).linkTo("moregame");
    }

    public static void showGameLoginAds()
    {
        // Shows the interstitial ad for the "gamestart" placement; the other show methods differ
        // only in the key.
        Adunion.getInstance(actInstance.appActivity).showInterstitialAd("gamestart");
    }

    public static void showPauseGameAds()
    {
        Adunion.getInstance(actInstance.appActivity).showInterstitialAd("gamepause");
    }


    public static void showGameGiftAds()
    {
        Adunion.getInstance(actInstance.appActivity).showInterstitialAd("gamegift");
    }

    public static void showGameExitAds()
    {
        Adunion.getInstance(actInstance.appActivity).showInterstitialAd("gameexit");
    }

    public static void showGameBannerAds()
    {

    }

    public static void hideGameBannerAds()
    {

    }

    /**
     * Frees the billing helper only in Google Play mode.
     */
    public void onDestroy()
    {
        if(payMode == Pay_Mode.E_PAY_GOOGLE) {
            GooglePlayManger googlePay = (GooglePlayManger)GooglePlayManger.getInstance();
            googlePay.onDestroy();
        }

    }

    /**
     * Forwards only in Google Play mode; GooglePlayManger sends any result the helper doesn't
     * claim back to the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(payMode == Pay_Mode.E_PAY_GOOGLE) {
            GooglePlayManger googlePay = (GooglePlayManger)GooglePlayManger.getInstance();
            googlePay.onActivityResult(requestCode,resultCode,data);
        }
    }
}
