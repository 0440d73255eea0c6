/*
 * Builds an HMAC-SHA256 authorization header value from an app id, a millisecond timestamp and a
 * random 16-character nonce. getAuthorization drives the flow: it sets the shared nonce,
 * buildOriginalString sets the shared timestamp and joins the sorted fields, and sign turns that
 * string into a Base64 MAC. The header then repeats the same timestamp and nonce next to the
 * signature, so all three come from one pass.
 */
package com.ixvoro.android.hsint.core.domain.model

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.util.Collections
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.lang3.RandomStringUtils

class Authorization {
    companion object {
        private const val HASH_ALGORITHM = "HmacSHA256"
        /**
         * Written by buildOriginalString and read back by getAuthorization, so the header carries
         * the exact time that was signed.
         */
        private var timestamp = ""
        /**
         * Generated anew by getAuthorization, so each request carries its own nonce.
         */
        private var nonce = ""
        private var appId = "YOUR_APP_ID"
        private var apiSecret = "YOUR_API_SECRET"

        @Throws(SignatureException::class)
        private fun sign(original: String?, secret: String?): String? {
            // Returns the Base64 text of the MAC; a null original or secret fails at its !! with a
            // NullPointerException, which is not caught here.
            var hmacResult: String? = ""
            try {
                val signingKey = SecretKeySpec(
                    secret!!.toByteArray(StandardCharsets.UTF_8),
                    HASH_ALGORITHM
                )
                val mac: Mac = Mac.getInstance(signingKey.algorithm)
                mac.init(signingKey)
                val bytes: ByteArray = mac.doFinal(original!!.toByteArray(StandardCharsets.UTF_8))
                // Base64.DEFAULT ends the text with a newline: the 32-byte MAC becomes 44
                // characters plus that newline, which the trim in getAuthorization removes.
                hmacResult = Base64.encodeToString(bytes, Base64.DEFAULT)
            } catch (e: NoSuchAlgorithmException) {
                // Both checked failures are rethrown as SignatureException, the only exception
                // getAuthorization catches.
                throw SignatureException("error building signature, no such algorithm in device $HASH_ALGORITHM")
            } catch (e: InvalidKeyException) {
                throw SignatureException("error building signature, invalid key $HASH_ALGORITHM")
            }
            return hmacResult
        }

        private fun buildOriginalString(appId: String): String {
            timestamp = System.currentTimeMillis().toString()
            val fieldsList = ArrayList<String>()
            fieldsList.add(appId)
            fieldsList.add(timestamp)
            fieldsList.add(nonce)
            // The join order comes from SpellComparator rather than insertion order, so the signed
            // string depends on how that comparator ranks the three values.
            Collections.sort(fieldsList, SpellComparator())
            val sb = StringBuffer()
            for (i in fieldsList.indices) {
                sb.append(fieldsList[i])
            }
            return sb.toString()
        }

        // Synchronized, so the shared timestamp and nonce stay this header's until it is built.
        @Synchronized
        fun getAuthorization(): String {
            var result = ""
            try {
                nonce = RandomStringUtils.randomAlphanumeric(16)
                val original = buildOriginalString(appId)
                val signature = sign(original, apiSecret)
                result = "key=$appId,timestamp=$timestamp,nonce=$nonce,signature=$signature"
            } catch (e: SignatureException) {
                e.printStackTrace()
            }
            // Trims characters at or below space from both ends, like String.trim: the first pass
            // moves startIndex past leading ones, then endIndex walks back over trailing ones. If
            // signing failed, result is empty, endIndex is -1, the loop is skipped and an empty
            // string is returned.
            var startIndex = 0
            var endIndex = result.length - 1
            var startFound = false
            while (startIndex <= endIndex) {
                val index = if (startFound) endIndex else startIndex
                val match = result[index].toInt() <= ' '.toInt()
                if (!startFound) {
                    if (!match) {
                        startFound = true
                    } else {
                        startIndex += 1
                    }
                } else {
                    if (!match) {
                        break
                    }
                    endIndex -= 1
                }
            }
            return result.subSequence(startIndex, endIndex + 1).toString()
        }
    }
}
