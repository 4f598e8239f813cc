/*
 * Builds plain-text email bodies and opens a chooser to send them, for artist applications and for
 * user feedback. Both send paths build an ACTION_SEND intent carrying recipient, subject and text.
 * They set a mailto ACTION_SENDTO intent as its selector, so the chooser offers email apps. The
 * body builders share formatLabel, getAppVersionName and appName to add app, version and user id
 * details. Lookup failures are logged, not thrown.
 */
package feedback.mail

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import core.AppContext
import com.calrolin.common.utils.IoUtils
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import app.config.AppConfig
import logging.Logger

object EmailHelper {

    /**
     * Returns a Portuguese application template with blank lines to fill in, then a gap and a
     * footer with app name, version name and code, user id and content language. Returns null if
     * any lookup throws.
     */
    private fun buildArtistBody(): String? {
        try {
            val feedbackBuilder = "Caro Administrador,\n" +
                    "\n" +
                    "Estou escrevendo para me candidatar a ser um artista na sua plataforma.\n" +
                    "\n" +
                    "MMinhas contas de mídia social:\n" +
                    "\n" +
                    "- ID do Facebook:\n" +
                    "\n" +
                    "- ID do Instagram:\n" +
                    "\n" +
                    "- Outros IDs de mídia social (opcional):\n" +
                    "\n" +
                    "\n" +
                    "Revisaremos e responderemos por e-mail assim que possível após recebermos o e-mail.\n" +
                    "\n\n\n\n\n\n\n\n\n\n\n\n\n\n" +
                    formatLabel("Aplicativo") + appName + "\t" + getAppVersionName(AppContext.getContext()) + "(" +
                    IoUtils.getVersionCode(AppContext.getContext()) + ")\n" +
                    formatLabel("UID") + UserManager.getInstance().userId + "\n" +
                    formatLabel("Lang") + AppConfig.get().contentLang

            return feedbackBuilder
        } catch (e: Exception) {
            // With null here, sendArtistApplication still sends, passing null as the text.
            Logger.d("EmailHelper", e.message)
            return null
        }
    }

    /**
     * Lines of app, OS, device and user id. If a lookup throws, whatever was appended before it is
     * still returned.
     */
    private fun buildFeedbackHeader(): String {
        val feedbackBuilder = StringBuilder()
        try {
            feedbackBuilder.append(formatLabel("App"))
            feedbackBuilder.append(appName)
            feedbackBuilder.append("\t")
            feedbackBuilder.append(getAppVersionName(AppContext.getContext()))
            feedbackBuilder.append("(")
            feedbackBuilder.append(IoUtils.getVersionCode(AppContext.getContext()))
            feedbackBuilder.append(")")
            feedbackBuilder.append("\n")

            feedbackBuilder.append(formatLabel("OS"))
            feedbackBuilder.append("Android")
            feedbackBuilder.append("\t")
            feedbackBuilder.append(Build.VERSION.RELEASE)
            feedbackBuilder.append("\n")

            feedbackBuilder.append(formatLabel("Device"))
            feedbackBuilder.append(Build.BRAND)
            feedbackBuilder.append("\t")
            feedbackBuilder.append(Build.MODEL)
            feedbackBuilder.append("\n")

            feedbackBuilder.append(formatLabel("UID"))
            feedbackBuilder.append(UserManager.getInstance().userId)
            feedbackBuilder.append("\n")

            // Trailing blank lines separate the header from the user's text, which sendFeedback
            // appends directly after.
            feedbackBuilder.append("\n")
            feedbackBuilder.append("\n")

            feedbackBuilder.append("\n\n\n\n")
        } catch (e: Exception) {
            Logger.e("EmailHelper", e)
        }
        return feedbackBuilder.toString()
    }

    /**
     * Produces the label followed by a colon and a tab. For example, "OS" gives "OS:\t".
     */
    private fun formatLabel(label: String): String {
        val builder = StringBuilder()
        builder.append(label)
        builder.append(":\t")
        return builder.toString()
    }

    /**
     * Falls back to "unknown" only when the package is not found. Otherwise it returns
     * PackageInfo.versionName as it is, which may be null.
     */
    private fun getAppVersionName(context: Context): String? {
        val pm: PackageManager = context.getPackageManager()
        var versionName: String? = "unknown"
        try {
            versionName = pm.getPackageInfo(context.packageName, 0).versionName
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return versionName
    }

    /**
     * Resolves the label through its resource id. If labelRes is 0, getString throws and the
     * result is null.
     */
    val appName: String?
        @Synchronized get() {
            try {
                val context = AppContext.getContext()
                val pm = context.packageManager
                val packageInfo = pm.getPackageInfo(context.packageName, 0)
                val resId = packageInfo.applicationInfo.labelRes
                return context.resources.getString(resId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    fun sendArtistApplication(context: Context) {
        val mail = AppConfig.get().artistEmail
        Logger.d("EmailHelper", "mail:$mail")
        // Used only as the selector below: it limits the chooser to apps that handle mailto, while
        // the SEND intent carries the extras.
        val emailIntent = Intent(Intent.ACTION_SENDTO).setData(
            Uri.parse(
                "mailto:$mail"
            )
        )

        val intent = Intent(Intent.ACTION_SEND)
        // EXTRA_EMAIL expects an array of addresses.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(mail))
        intent.putExtra(
            android.content.Intent.EXTRA_SUBJECT, "Aplicação de Artista"
        )
        intent.putExtra(Intent.EXTRA_TEXT, buildArtistBody())
        intent.selector = emailIntent
        // Unlike sendFeedback, this has no try block, so an exception from startActivity reaches
        // the caller.
        context.startActivity(Intent.createChooser(intent, "Artist Application"))
    }

    fun sendFeedback(context: Context, emailContent: String) {
        try {
            val mail = AppConfig.get().feedbackEmail
            val subject = context.resources.getString(R.string.feedback)
            val header = buildFeedbackHeader()
            // The header comes first, so the device details precede the user's message.
            val fullContent =
                header + emailContent
            val emailIntent = Intent(Intent.ACTION_SENDTO).setData(
                Uri.parse(
                    "mailto:$mail"
                )
            )

            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(mail))
            intent.putExtra(
                android.content.Intent.EXTRA_SUBJECT, subject
            )
            intent.putExtra(Intent.EXTRA_TEXT, fullContent)
            intent.selector = emailIntent
            context.startActivity(Intent.createChooser(intent, subject))
            // Logs only after the chooser has started.
            Logger.d("EmailHelper", "content = $fullContent \nemail = $mail")
        } catch (e: Exception) {
            // Any failure, including from startActivity, is logged and not rethrown.
            Logger.e("EmailHelper", e)
        }
    }
}
