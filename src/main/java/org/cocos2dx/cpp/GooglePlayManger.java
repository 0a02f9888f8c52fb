/*
 * Runs in-app purchases through an IabHelper. setAppActivity builds the helper and starts its
 * asynchronous setup; when setup succeeds it marks billing as usable and queries the inventory.
 * pay maps a game item ID to a store SKU and launches the purchase flow. That flow's listener
 * consumes the purchase, maps the SKU back to the item ID, and reports it to native code through
 * PayManger.buyItemByResult. setAppActivity must run before pay, onActivityResult or any dialog,
 * because each of them uses appActivity and mHelper; the activity must forward onActivityResult
 * here, and onDestroy releases the helper.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class GooglePlayManger {
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	/**
	 * Created lazily by getInstance; PayManger reaches this class only through that method.
	 */
	public static GooglePlayManger actInstance;
	/**
	 * Context for the helper, the purchase flow and every dialog; it stays null until
	 * setAppActivity runs.
	 */
	public AppActivity appActivity;
	/**
	 * Set by the setup callback; while it is false, pay shows a notice instead of buying. It is
	 * still false while setup is running, so a pay call made then is refused too.
	 */
	private boolean iap_is_ok = false;
	static final String TAG = "Hindu Pet Saga";

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// A failed purchase only shows an error alert; nothing is reported to native code.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}

			Log.d(TAG, "Purchase successful.");
			// Consuming lets the same SKU be bought again; the call is asynchronous, so the item
			// is granted below without waiting for mConsumeFinishedListener.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            String skuID = purchase.getSku();
			// Example: SKU "injoygame_towerdefence_004" gives item "3"; a SKU not in the table
			// gives "".
			String itemID = getItemIDByPayCode(skuID);

			// The result argument is always an empty string here, so native code can tell the
			// purchase apart only by its item ID.
			PayManger.buyItemByResult("", itemID);

            showMessage("pay success", " purchase succeeded " + getItemNameBySku(skuID));

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only a failure needs handling, because the purchase was already granted in
		// mPurchaseFinishedListener.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (!result.isSuccess()) {
				complain("Error while consuming: " + result);
			}
		}
	};

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Checks the query only for failure; the inventory's contents are not read.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};

    /**
     * Not synchronized; it returns Object, so callers cast the result to GooglePlayManger.
     */
    public static Object getInstance() {
        if (null == actInstance) {
            actInstance = new GooglePlayManger();
        }
        return actInstance;
    }

    /**
     * Returns before setup finishes, so iap_is_ok turns true some time after this call.
     */
    public void setAppActivity(AppActivity aAppActivity) {
        appActivity = aAppActivity;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(appActivity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure the inventory query is skipped and pay stays disabled until setup is
                // run again.
                if (!result.isSuccess()) {
                    iap_is_ok = false;
                    complain("Problem setting up in-app billing: " + result);
                    return;
                } else {
                    iap_is_ok = true;
                }

                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Example: pay("3") starts the flow for SKU "injoygame_towerdefence_004"; an ID outside "3" to
     * "19" is passed on as the SKU "".
     */
    void pay(String itemID) {
        if(iap_is_ok) {
            mHelper.launchPurchaseFlow(appActivity, getPayCodeByItemID(itemID),
                    RC_REQUEST, mPurchaseFinishedListener);
        }
        else {
            showMessage("Tips", "Google Play Initializing failed,Currently unable to pay, please make sure your area supports Google Play pay or restart the game to try again");
        }
    }

    /**
     * Exact inverse of getPayCodeByItemID over the same 17 pairs (item IDs "3" to "19");
     * compareTo()==0 acts as an equality test, and any other code yields "".
     */
    public String getItemIDByPayCode(final String paycode)
    {
        if(paycode.compareTo("injoygame_towerdefence_004")==0)
        {
            return "3";
        }
        else if(paycode.compareTo("injoygame_towerdefence_006")==0)
        {
            return "4";
        }
        else if(paycode.compareTo("injoygame_towerdefence_017")==0)
        {
            return "5";
        }
        else if(paycode.compareTo("injoygame_towerdefence_016")==0)
        {
            return "6";
        }
        else if(paycode.compareTo("injoygame_towerdefence_015")==0)
        {
            return "7";
        }
        else if(paycode.compareTo("injoygame_towerdefence_005")==0)
        {
            return "8";
        }
        else if(paycode.compareTo("injoygame_towerdefence_014")==0)
        {
            return "9";
        }
        else if(paycode.compareTo("injoygame_towerdefence_009")==0)
        {
            return "10";
        }
        else if(paycode.compareTo("injoygame_towerdefence_008")==0)
        {
            return "11";
        }
        else if(paycode.compareTo("injoygame_towerdefence_007")==0)
        {
            return "12";
        }
        else if(paycode.compareTo("injoygame_towerdefence_010")==0)
        {
            return "13";
        }
        else if(paycode.compareTo("injoygame_towerdefence_011")==0)
        {
            return "14";
        }
        else if(paycode.compareTo("injoygame_towerdefence_012")==0)
        {
            return "15";
        }
        else if(paycode.compareTo("injoygame_towerdefence_013")==0)
        {
            return "16";
        }
        else if(paycode.compareTo("injoygame_towerdefence_001")==0)
        {
            return "17";
        }
        else if(paycode.compareTo("injoygame_towerdefence_002")==0)
        {
            return "18";
        }
        else if(paycode.compareTo("injoygame_towerdefence_003")==0)
        {
            return "19";
        }
        return "";
    }

    /**
     * Table lookup; a null itemID throws NullPointerException at the first compareTo, and an
     * unknown ID returns "".
     */
    public String getPayCodeByItemID(final String itemID)
    {
        if(itemID.compareTo("3")==0)
        {
            return "injoygame_towerdefence_004";
        }
        else if(itemID.compareTo("4")==0)
        {
            return "injoygame_towerdefence_006";
        }
        else if(itemID.compareTo("5")==0)
        {
            return "injoygame_towerdefence_017";
        }
        else if(itemID.compareTo("6")==0)
        {
            return "injoygame_towerdefence_016";
        }
        else if(itemID.compareTo("7")==0)
        {
            return "injoygame_towerdefence_015";
        }
        else if(itemID.compareTo("8")==0)
        {
            return "injoygame_towerdefence_005";
        }
        else if(itemID.compareTo("9")==0)
        {
            return "injoygame_towerdefence_014";
        }
        else if(itemID.compareTo("10")==0)
        {
            return "injoygame_towerdefence_009";
        }
        else if(itemID.compareTo("11")==0)
        {
            return "injoygame_towerdefence_008";
        }
        else if(itemID.compareTo("12")==0)
        {
            return "injoygame_towerdefence_007";
        }
        else if(itemID.compareTo("13")==0)
        {
            return "injoygame_towerdefence_010";
        }
        else if(itemID.compareTo("14")==0)
        {
            return "injoygame_towerdefence_011";
        }
        else if(itemID.compareTo("15")==0)
        {
            return "injoygame_towerdefence_012";
        }
        else if(itemID.compareTo("16")==0)
        {
            return "injoygame_towerdefence_013";
        }
        else if(itemID.compareTo("17")==0)
        {
            return "injoygame_towerdefence_001";
        }
        else if(itemID.compareTo("18")==0)
        {
            return "injoygame_towerdefence_002";
        }
        else if(itemID.compareTo("19")==0)
        {
            return "injoygame_towerdefence_003";
        }
        return "";
    }

    /**
     * Gives the display name for the success dialog, covering the same 17 SKUs as the ID tables;
     * any other SKU gives "unknown items".
     */
    public String getItemNameBySku(final String skuID) {
        if(skuID.compareTo("injoygame_towerdefence_006")==0)
        {
            return "380 diamonds";
        }
        else if(skuID.compareTo("injoygame_towerdefence_005")==0)
        {
            return "70 diamonds";
        }
        else if(skuID.compareTo("injoygame_towerdefence_009")==0)
        {
            return "Agate Gift";
        }
        else if(skuID.compareTo("injoygame_towerdefence_013")==0)
        {
            return "Calling treasure chest item";
        }
        else if(skuID.compareTo("injoygame_towerdefence_008")==0)
        {
            return "Coral gift";
        }
        else if(skuID.compareTo("injoygame_towerdefence_010")==0)
        {
            return "Enhance damage item";
        }
        else if(skuID.compareTo("injoygame_towerdefence_007")==0)
        {
            return "First pay's pearl gift";
        }
        else if(skuID.compareTo("injoygame_towerdefence_012")==0)
        {
            return "Full-screen damage item";
        }
        else if(skuID.compareTo("injoygame_towerdefence_004")==0)
        {
            return "Infinite strength";
        }
        else if(skuID.compareTo("injoygame_towerdefence_011")==0)
        {
            return "Life full revival item";
        }
        else if(skuID.compareTo("injoygame_towerdefence_003")==0)
        {
            return "The fourth stage unlock";
        }
        else if(skuID.compareTo("injoygame_towerdefence_001")==0)
        {
            return "The second stage unlock";
        }
        else if(skuID.compareTo("injoygame_towerdefence_002")==0)
        {
            return "The third stage unlock";
        }
        else if(skuID.compareTo("injoygame_towerdefence_015")==0)
        {
            return "120 Diamonds";
        }
        else if(skuID.compareTo("injoygame_towerdefence_016")==0)
        {
            return "180 Diamonds";
        }
        else if(skuID.compareTo("injoygame_towerdefence_014")==0)
        {
            return "20 Diamonds";
        }
        else if(skuID.compareTo("injoygame_towerdefence_017")==0)
        {
            return "250 Diamonds";
        }
        return "unknown items";
    }

	/**
	 * The activity must forward its results here. When handleActivityResult returns false the
	 * result was not the helper's, so it goes back to the activity's own handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper, so hand it to the activity
			appActivity.onActivityResultSelf(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Once this runs mHelper is null, so pay and onActivityResult can't run until setAppActivity
	 * builds a new helper.
	 */
	protected void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Logs at error level and also shows the message to the user through alert.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

    /**
     * Titled dialog whose OK button only closes it; it is used for the success and unavailable
     * messages.
     */
    private void showMessage(String title, String msg) {
        new AlertDialog.Builder(appActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

	/**
	 * Untitled dialog used by complain for error messages.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(appActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
}
