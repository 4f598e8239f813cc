/*
 * Builds a pack event step by step and hands it to logPageEvent under the page name "Pack", with
 * the pack id as the only map entry and the action as the third argument.
 */
package app.stickers

import app.ui.extensions.logPageEvent

/**
 * Reports a user action on a pack as a page event: Tracker.report(Tracker.builder().pack(id).action("Detail").build()).
 */
object Tracker {
    class Event(val pack: String, val action: String)

    class Builder {
        /**
         * Both fields start empty, so an event built without pack() or action() reports empty
         * strings.
         */
        private var pack = ""
        private var action = ""

        fun pack(pack: String) = apply { this.pack = pack }

        fun action(action: String) = apply { this.action = action }

        fun build() = Event(pack, action)
    }

    @JvmStatic
    fun builder() = Builder()

    @JvmStatic
    fun report(event: Event) {
        logPageEvent("Pack", hashMapOf("pack" to event.pack), event.action)
    }
}
