/*
 * Builds a fingerprint of the app's own signing certificates: it reads them from the package
 * manager, SHA-1 hashes each one, Base64-encodes each digest and joins them with colons, returning
 * an empty string on lookup or algorithm failure.
 */
package app.signature

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@SuppressLint("PackageManagerGetSignatures", "Deprecated")
object SignatureHasher {
    /**
     * 获取app的签名混淆
     */
    @JvmStatic
    fun signatureHash(ctx: Context): String {
        return try {
            val flags = PackageManager.GET_SIGNATURES
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, flags)
            val signatures = packageInfo.signatures
            val builder = StringBuilder()
            val incr = MessageDigest.getInstance("SHA1")
            // Calling digest() resets the MessageDigest, so each signature is hashed on its own.
            // Base64.DEFAULT also ends each encoded part with a newline, which comes before its
            // colon.
            signatures.forEach {
                incr.update(it.toByteArray())
                builder.append(Base64.encodeToString(incr.digest(), Base64.DEFAULT))
                builder.append(":")
            }
            // This drops the colon after the last part. With no signatures the builder stays empty
            // and the result is "".
            if (builder.isNotEmpty()) {
                builder.setLength(builder.length - 1)
            }
            builder.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: NoSuchAlgorithmException) {
            ""
        }
    }
}
