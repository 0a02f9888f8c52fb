// Stand-in for the ad network SDK. No ads are fetched or shown: each call logs the place it names.
package com.ltad.core;

import android.content.Context;
import android.util.Log;

public class Adunion {
    static final String TAG = "Adunion";
    static Adunion instance;

    public static Adunion getInstance(Context context) {
        if (instance == null) {
            instance = new Adunion();
        }
        return instance;
    }

    public void linkTo(String place) {
        Log.d(TAG, "linkTo " + place);
    }

    public void showInterstitialAd(String place) {
        Log.d(TAG, "showInterstitialAd " + place);
    }
}
