/*
 * Maps event names to redaction keys using rules read from the app settings, so that an event
 * listed in a rule is reported under that rule's key instead of its own name. init loads the rules
 * into the shared map and turns redaction on only when at least one rule was stored. After that,
 * redactEventName consults the map through findRedactionKey. Each entry point returns early when
 * CrashShield reports it disabled, and hands any caught throwable to CrashShield.
 */
package app.analytics3

import com.facebook.FacebookSdk
import com.facebook.internal.a0_2
import com.facebook.internal.r0_2
import com.facebook.internal.w_2
import mb.CrashShield
import org.json.JSONArray
import org.json.JSONObject

object EventRedactor {
  private var enabled = false
  private var redactedEvents: MutableMap<String, HashSet<String>> = HashMap()

  @JvmStatic
  fun init() {
    if (CrashShield.isDisabled(EventRedactor::class.java)) {
      return
    }
    try {
      fetchRules()
      // An empty rule set leaves enabled false, so redactEventName returns every name unchanged.
      if (redactedEvents.isNotEmpty()) {
        enabled = true
      }
    } catch (t: Throwable) {
      CrashShield.handleThrowable(t, EventRedactor::class.java)
    }
  }

  private fun findRedactionKey(eventName: String): String? {
    if (CrashShield.isDisabled(this)) {
      return null
    }
    try {
      // Keys are scanned in HashMap order, so if one event name appears under two keys, which key
      // is returned is not fixed.
      for (key in redactedEvents.keys) {
        val s = redactedEvents[key]
        if (s != null && s.contains(eventName)) {
          return key
        }
      }
    } catch (t: Throwable) {
      CrashShield.handleThrowable(t, this)
    }
    return null
  }

  /**
   * Loads the redaction rules from the app settings; each rule maps a redaction key
   * to the set of event names it replaces.
   */
  private fun fetchRules() {
    if (CrashShield.isDisabled(this)) {
      return
    }
    try {
      val appID = FacebookSdk.getApplicationId()
      val settings: w_2 = a0_2.q(appID, false)
          ?: return
      // The map is replaced only once settings exist; when settings are null, the earlier map
      // stays.
      redactedEvents = HashMap()
      try {
        val configs: JSONArray = settings.k() ?: return
        if (configs.length() == 0) {
          return
        }
        val len: Int = configs.length()
        for (i in 0 until len) {
          val object1: JSONObject = configs.getJSONObject(i)
          val hasKey = object1.has("key")
          val hasValue = object1.has("value")
          if (hasKey && hasValue) {
            val key: String = object1.getString("key")
            val valueJson: JSONArray = object1.getJSONArray("value")
            if (key != null) {
              val value: HashSet<String>? = r0_2.m(valueJson)
              if (value != null) {
                redactedEvents[key] = value
              }
            }
          }
        }
      } catch (ex: Exception) {
        // A malformed entry ends parsing here, and the rules stored before it are kept.
        return
      }
    } catch (t: Throwable) {
      CrashShield.handleThrowable(t, this)
    }
  }

  /**
   * Returns the redaction key of the rule that lists this event name, or the event name
   * itself when redaction is off or no rule matches.
   */
  @JvmStatic
  fun redactEventName(eventName: String): String? {
    // When disabled, or after a caught throwable, the result is null rather than the event name.
    if (CrashShield.isDisabled(EventRedactor::class.java)) {
      return null
    }
    try {
      if (enabled) {
        val key: String? = findRedactionKey(eventName)
        return  key ?: eventName
      }
      return eventName
    } catch (t: Throwable) {
      CrashShield.handleThrowable(t, EventRedactor::class.java)
    }
    return null
  }
}
