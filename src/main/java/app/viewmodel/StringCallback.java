/*
 * Callback that returns a single string result.
 */
package app.viewmodel;

public interface StringCallback {

    void onResult(String result);
}
