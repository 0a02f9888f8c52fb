// Stand-in for the carrier payment SDK. The carrier's service is not rebuilt here: start-up is
// logged, and the exit screen ends the game by finishing the activity it is given.
package com.joymeng.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PaymentJoy {
    static final String TAG = "PaymentJoy";
    static PaymentJoy instance;

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static PaymentJoy getInstance(Context context, Object listener) {
        if (instance == null) {
            instance = new PaymentJoy();
        }
        return instance;
    }

    public void preEntryShare(Activity activity, String a, String b, String c, Object listener) {
        Log.d(TAG, "exit");
        activity.finish();
    }
}
