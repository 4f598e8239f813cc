/*
 * Fixed pairing of a Store and a key, obtainable only through Builder because the constructor is
 * private. build throws a RuntimeException when no store was set but accepts a null key.
 */
package app.store;

public class StoreKey {
    private Store store;
    private String key;


    private StoreKey() {
    }

    public String getKey() {
        return key;
    }

    public Store getStore() {
        return store;
    }


    public static class Builder {
        private Store store;
        private String key;

        public Builder setStore(Store store) {
            this.store = store;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Each call returns a new StoreKey, so one Builder can produce several.
         */
        public StoreKey build() {
            StoreKey handle = new StoreKey();
            if (store == null) {
                throw new RuntimeException("source cannot be null");
            }
            handle.store = store;
            handle.key = key;
            return handle;
        }
    }
}
