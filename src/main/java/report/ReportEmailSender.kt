/*
 * Builds a plain-text report body with the app name and version, the reported content, the user id
 * and a prompt. It then opens a chooser for an ACTION_SEND email to the configured feedback
 * address. The chooser uses a mailto selector, so only email apps are offered. Errors are logged
 * and the send is dropped.
 */
package report

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri

import app.config.ConfigLoader

import com.calrolin.common.utils.IoUtils
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R

import logging.Logger

import core.AppContext

object ReportEmailSender {
    /**
     * The result looks like
     * "App:\tname\tversion(code)\nContent:\tlink\nUID:\tid\n\n\ndescription\nlabel:\t". If a step
     * throws, the text built so far is returned.
     */
    private fun buildReportBody(content: String, description: String, label: String): String {
        val builder = StringBuilder()
        try {
            builder.append(formatLine("App"))
            // A null appName is appended as the text "null".
            builder.append(appName)
            builder.append("\t")
            builder.append(IoUtils.getVersionName(AppContext.get())).append("(").append(IoUtils.getVersionCode(AppContext.get()))
                .append(")")
                .append("\n")
            builder.append(formatLine("Content")).append(content).append("\n")
            builder.append(formatLine("UID")).append(UserManager.getInstance().getUserId())
                .append("\n")
            builder.append("\n")
                .append("\n").append(description)
                .append("\n")
            builder.append(formatLine(label))
        } catch (e: Exception) {
            Logger.error("ReportSendEmail", e)
        }
        return builder.toString()
    }

    /**
     * The getter locks on this object, so concurrent reads run one at a time.
     */
    @get:Synchronized
    val appName: String?
        get() {
            try {
                val context = AppContext.get()
                val packageManager = context.packageManager
                val packageInfo =
                    packageManager.getPackageInfo(context.packageName, 0)
                // If the app label is a literal rather than a resource, labelRes is 0, getString
                // throws, and the getter returns null.
                val labelRes = packageInfo.applicationInfo.labelRes
                return context.resources.getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    @SuppressLint("IntentReset")
    fun sendReportEmail(context: Context, link: String) {
        try {
            val email = ConfigLoader.getInstance().feedbackEmail
            val subject = context.getResources().getString(R.string.feedback) + " - " + context.resources.getString(R.string.report_section_10)
            val description = context.getResources().getString(R.string.wts_your_q)
            val label = context.getResources().getString(R.string.question)
            val emailContent = buildReportBody(link, description, label)
            // The mailto selector limits the chooser to apps that handle email addresses.
            var mailToIntent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:$email"))
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, emailContent)
            intent.selector = mailToIntent
            // The subject also serves as the chooser title.
            context.startActivity(Intent.createChooser(intent, subject))
            // The logged text includes the user id.
            Logger.debug("ReportSendEmail", "content = $emailContent \nemail = $email")
        } catch (e: Exception) {
            Logger.error("ReportSendEmail", e)
        }
    }

    private fun formatLine(label: String): String {
        return "$label:\t"
    }
}
