/*
 * Adapts a Billing Library purchase query reply to a Kotlin Function1 callback, passing the
 * purchase list as its single argument.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Y9;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Response listener for queryPurchase API.
 */
public final class PurchasesResponseCallback implements PurchasesResponseListener {

    public final Y9 handler;
    public final Function1 callback;

    public PurchasesResponseCallback(Y9 handler, Function1 callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * The purchases found go to the callback.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // The BillingResult is not examined, so the callback receives whatever list the query
        // returned, including an empty one.
        callback.invoke(purchases);
    }
}
