/*
 * Plain string key and value pair that can only be created within app.store.
 */
package app.store;

public class Entry {
    public String key;
    public String value;

    Entry() {
    }
}
