/*
 * Receives the type the login dialog reports and passes it to a LoginReturnTask on the UI thread,
 * which acts on the refresher's fragment.
 */
package app.feed;

import app.util2.ThreadUtils;

import app.nav.DialogCallbackAdapter;

class LoginListener extends DialogCallbackAdapter {

    final UserRefresher refresher;

    LoginListener(UserRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onType(String type) {
        ThreadUtils.runOnUiThread(new LoginReturnTask(this, type), 0, 0);
    }
}
