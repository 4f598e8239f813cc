/*
 * Provides RSA key generation, block-wise RSA/ECB/PKCS1 encryption and decryption, and Base64
 * helpers for the test-mode handshake. Keys travel as encoded byte arrays, X.509 for public and
 * PKCS#8 for private, and are rebuilt through KeyFactory on each call. The methods print and
 * swallow their errors, returning null (or an empty string when encoding), so callers check the
 * result instead of catching.
 */
package app.debug

import android.text.TextUtils
import android.util.Base64
import core.AppContext
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * rsa 加密、解密
 */
object RsaCrypto {
    /**
     * 读取原始PublicKey
     */
    private fun readRawResource(resId: Int): ByteArray? {
        try {
            // The whole raw resource is read into one buffer sized by available(); any failure
            // yields null.
            AppContext.getContext().resources.openRawResource(resId).use { inputStream ->
                val bs = ByteArray(inputStream.available())
                inputStream.read(bs)
                return bs
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * base64 编码信息
     */
    fun encodeBase64(bs: ByteArray?): String {
        // A null input gives an empty string, and so does an encoding failure.
        if (bs == null) return ""
        var result = ""
        try {
            result = Base64.encodeToString(bs, Base64.DEFAULT)
            // Base64.DEFAULT wraps lines and ends with a newline; trimming removes the trailing
            // one before the text is used as a query argument.
            result = result.trim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 生成RSA私钥、公钥
     *
     * @return 私钥,公钥
     */
    fun generateKeyPair(): Pair<ByteArray, ByteArray>? {
        try {
            val keyPairGen = KeyPairGenerator.getInstance("RSA")
            // A new 2048-bit pair is made on every call; the pair is ordered private then public,
            // matching the inputs of decryptRsa and encryptRsa.
            keyPairGen.initialize(2048)
            val keyPair = keyPairGen.generateKeyPair()
            val privateKey = keyPair.private
            val publicKey = keyPair.public
            return privateKey.encoded to publicKey.encoded
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 解密
     */
    fun decryptRsa(privateKeyData: ByteArray?, encryptData: ByteArray?): ByteArray? {
        // Either input being null returns null without touching the cipher; an empty array skips
        // the loop and returns an empty result.
        if (privateKeyData == null) return null
        if (encryptData == null) return null
        try {
            val keySpec = PKCS8EncodedKeySpec(privateKeyData)
            val keyFactory = KeyFactory.getInstance("RSA")
            val key = keyFactory.generatePrivate(keySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            val out = ByteArrayOutputStream()
            // Ciphertext is cut into 256-byte blocks, one RSA output block for a 2048-bit key, and
            // each block is decrypted on its own. For example, 512 bytes decrypt at offsets 0 and
            // 256, after which remaining becomes 0.
            val maxBlockSize = 256 // 2048 位密钥的解密块大小
            var offSet = 0
            var remaining = encryptData.size
            var block: ByteArray
            while (remaining > 0) {
                block = if (remaining > maxBlockSize) {
                    cipher.doFinal(encryptData, offSet, maxBlockSize)
                } else {
                    cipher.doFinal(encryptData, offSet, remaining)
                }
                out.write(block)
                // offSet always advances by the full block size, so remaining reaches zero or less
                // after the last block and the loop ends.
                offSet += maxBlockSize
                remaining = encryptData.size - offSet
            }
            out.close()
            return out.toByteArray()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun encryptRsa(publicKeyData: ByteArray?, encryptData: ByteArray?): ByteArray? {
        if (publicKeyData == null) return null
        if (encryptData == null) return null
        try {
            val keySpec = X509EncodedKeySpec(publicKeyData)
            val keyFactory = KeyFactory.getInstance("RSA")
            val key = keyFactory.generatePublic(keySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val out = ByteArrayOutputStream()
            // Plaintext is cut into chunks of at most 245 bytes, which is 256 minus 11 bytes of
            // PKCS#1 padding for a 2048-bit key. For example, 300 bytes become chunks of 245 and
            // 55, giving two ciphertext blocks joined in order.
            val maxBlockSize = 245 // 2048 位密钥在 PKCS1 填充下的最大加密块
            var offSet = 0
            var remaining = encryptData.size
            var block: ByteArray
            while (remaining > 0) {
                block = if (remaining > maxBlockSize) {
                    cipher.doFinal(encryptData, offSet, maxBlockSize)
                } else {
                    cipher.doFinal(encryptData, offSet, remaining)
                }
                out.write(block)
                offSet += maxBlockSize
                remaining = encryptData.size - offSet
            }
            out.close()
            return out.toByteArray()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun decodeBase64(base64: String): ByteArray? {
        // Null or empty text returns null, and so does text that is not valid Base64.
        if (TextUtils.isEmpty(base64))
            return null
        var byte: ByteArray? = null
        try {
            byte = Base64.decode(base64, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return byte
    }

    /**
     * 使用默认公钥加密
     */
    fun encryptWithRawKey(rawKeyId: Int, encryptData: ByteArray?): ByteArray? {
        // Loads the raw resource as the public key and encrypts with it; if the resource cannot be
        // read, the null key makes the result null.
        return encryptRsa(readRawResource(rawKeyId), encryptData)
    }
}
