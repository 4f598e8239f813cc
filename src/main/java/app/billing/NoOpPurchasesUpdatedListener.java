/*
 * Supplies one shared PurchasesUpdatedListener that discards every purchase update, for billing
 * setup that needs a listener but no reaction to purchases.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Shared singleton purchases-updated listener.
 */
public final class NoOpPurchasesUpdatedListener implements PurchasesUpdatedListener {
    public static final NoOpPurchasesUpdatedListener INSTANCE =
        new NoOpPurchasesUpdatedListener();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private NoOpPurchasesUpdatedListener() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

}
