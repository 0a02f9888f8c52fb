// Stand-in for a Google Play purchase: the SKU that was bought.
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
