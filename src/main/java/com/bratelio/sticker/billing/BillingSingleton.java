/*
 * Keeps one lazily created shared instance; isEnabled always reports false and onReset does
 * nothing.
 */
package com.bratelio.sticker.billing;

public class BillingSingleton {

    private static volatile BillingSingleton instance = null;

    public boolean isEnabled() {
        return false;
    }

    public void onReset() {
    }

    public static BillingSingleton getInstance() {
        if (instance != null) return instance;
        synchronized (BillingSingleton.class) {
            // Checked again under the lock so two threads that both pass the first check still
            // create only one instance.
            if (instance != null) return instance;
            instance = new BillingSingleton();
            return instance;
        }
    }
}
