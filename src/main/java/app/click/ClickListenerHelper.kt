/*
 * Builds click listeners that run an action only for a logged-in user, in fragment and activity
 * variants. Each click launches a coroutine in the owner's lifecycle scope. An authenticated user
 * gets the action at once. Otherwise a callbackFlow turns the login dialog's enabled-change
 * callbacks into values, conflates them, and feeds them to a collector that runs the action on
 * true.
 */
package app.click

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.nav.DialogCallbackAdapter
import com.calrolin.user.UserManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

object ClickListenerHelper {

    fun createFragmentClickListener(
        fragment: Fragment,
        loginPortal: String,
        collect: () -> Unit,
        operate: () -> Unit,
    ): View.OnClickListener {
        return View.OnClickListener { view -> launchLoginOnFragmentClick(collect, fragment, operate, loginPortal, view) }
    }

    // Runs operate at once when logged in; otherwise shows the login dialog and runs it after a positive result.
    private fun launchLoginOnFragmentClick(collect: () -> Unit, fragment: Fragment, operate: () -> Unit, loginPortal: String, view: View) {
        // Runs on every click, before the login check, whether or not the user is authenticated.
        collect()
        // Uses the view lifecycle, so the coroutine and any open dialog flow are cancelled when
        // the fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            if (UserManager.getInstance().isAuthenticated) {
                operate()
            } else {
                callbackFlow {
                    // If the fragment has no activity, a null manager is passed.
                    UserManager.showLoginDialog(fragment.activity?.supportFragmentManager, 0, loginPortal, object : DialogCallbackAdapter() {
                        override fun onEnabledChanged(enabled: Boolean) {
                            trySend(enabled)
                        }
                    })
                    // Keeps the flow open so later callbacks still arrive; nothing here closes the
                    // channel, so collection ends only when the scope is cancelled.
                    awaitClose()
                }.conflate().collect(LoginResultCollector(operate))
            }
        }
    }

    fun createActivityClickListener(
        activity: AppCompatActivity,
        loginPortal: String,
        operate: () -> Unit,
    ): View.OnClickListener {
        return View.OnClickListener { view -> launchLoginOnActivityClick(activity, operate, loginPortal, view) }
    }

    // Runs operate at once when logged in; otherwise shows the login dialog and runs it after a positive result.
    private fun launchLoginOnActivityClick(
        activity: AppCompatActivity,
        operate: () -> Unit,
        loginPortal: String,
        view: View
    ) {
        // Bound to the activity's lifecycle, not a view lifecycle.
        activity.lifecycleScope.launch {
            if (UserManager.getInstance().isAuthenticated) {
                operate()
            } else {
                callbackFlow {
                    UserManager.showLoginDialog(activity.supportFragmentManager, 0, loginPortal, object : DialogCallbackAdapter() {
                        override fun onEnabledChanged(enabled: Boolean) {
                            trySend(enabled)
                        }
                    })
                    awaitClose()
                }.conflate().collect(ActivityLoginResultCollector(operate))
            }
        }
    }
}
