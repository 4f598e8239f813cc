package device.locale

/**
 * Gives the device language and time zone id as plain strings.
 */
interface LocaleInfo {

    fun getLanguage(): String

    /**
     * time zone id
     */
    fun getTimeZoneId(): String
}
