// Stand-in for the Play billing service (IInAppBillingService), which can't be had here. It always
// answers that nothing is purchased; only a test's own call to setPurchasedForTest changes that.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class IInAppBillingService {
    private static boolean purchased;

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    /**
     * Answers RESPONSE_CODE 0 and the SKUs owned in INAPP_PURCHASE_ITEM_LIST (none, unless a test
     * said otherwise, in which case the SKU asked for is owned).
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String sku) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        ArrayList<String> owned = new ArrayList<>();
        if (purchased) {
            owned.add(sku);
        }
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
        return answer;
    }
}
