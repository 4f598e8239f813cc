package app.billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Shared singleton purchases-updated listener.
 */
public final class NoOpPurchasesUpdatedListener implements PurchasesUpdatedListener {
    /**
     * The private constructor makes this the only instance; share it.
     */
    public static final NoOpPurchasesUpdatedListener INSTANCE =
        new NoOpPurchasesUpdatedListener();

    private NoOpPurchasesUpdatedListener() {
    }

}
