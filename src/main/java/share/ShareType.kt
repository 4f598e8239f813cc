/*
 * Lists the share destinations and turns each one into a new share target. createChannel looks the
 * constant up again by its label and builds a new target object on each call.
 */
package share

import logging.Logger
import mp.DiscordShareTarget
import mp.DownloadShareTarget
import mp.FacebookShareTarget
import mp.InstagramChatShareTarget
import mp.InstagramShareTarget
import mp.KakaoShareTarget
import mp.LineShareTarget
import mp.MessengerShareTarget
import mp.SmsShareTarget
import mp.TelegramShareTarget
import mp.TwitterImageShareTarget
import mp.WhatsAppShareTarget

/**
 * Every label matches its constant's name, and the valueOf lookup in createChannel depends on
 * that; a label that differed would throw IllegalArgumentException.
 */
enum class ShareType(private val label: String) {
    // Facebook Messenger
    FM("FM"),

    // Discord
    DSC("DSC"),

    // Facebook
    FB("FB"),

    // Instagram
    INS("INS"),

    // Instagram message
    INSPM("INSPM"),

    // Kakaotalk
    KAKAO("KAKAO"),

    // Line
    LINE("LINE"),

    // SMS
    MSG("MSG"),

    // Telegram
    TLG("TLG"),

    // Twitter
    TWT("TWT"),

    // Download
    NWD("NWD"),

    // Whatsapp
    WA("WA");

    /**
     * Nothing is cached; each call builds a new target instance.
     */
    fun createChannel(): ShareChannel {
        // Because every label equals its name, this always yields the constant the method was
        // called on.
        val value = ShareType.valueOf(this.label)
        Logger.debug("TAG", "share value = ${value.label}")
        // The when covers every constant without an else branch, so adding a new constant requires
        // a new branch here or the code will not compile.
        return when (value) {
            FM -> {
                MessengerShareTarget()
            }

            DSC -> {
                DiscordShareTarget()
            }

            FB -> {
                FacebookShareTarget()
            }

            INS -> {
                InstagramShareTarget()
            }

            INSPM -> {
                InstagramChatShareTarget()
            }

            KAKAO -> {
                KakaoShareTarget()
            }

            LINE -> {
                LineShareTarget()
            }

            MSG -> {
                SmsShareTarget()
            }

            TLG -> {
                TelegramShareTarget()
            }

            TWT -> {
                TwitterImageShareTarget()
            }

            WA -> {
                WhatsAppShareTarget()
            }

            NWD -> {
                DownloadShareTarget()
            }
        }
    }
}
