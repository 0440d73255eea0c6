/*
 * Orders any values by the GB2312 bytes of their string forms.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.nio.charset.Charset
import java.util.Comparator

class SpellComparator : Comparator<Any> {

    override fun compare(lhs: Any?, rhs: Any?): Int {
        try {
            // Encoding to GB2312 and decoding as ISO-8859-1 maps each byte to one char, so
            // compareTo follows GB2312 byte order; a null operand compares as "null".
            val str1 = String(
                lhs.toString().toByteArray(Charset.forName("GB2312")),
                Charset.forName("ISO-8859-1")
            )
            val str2 = String(
                rhs.toString().toByteArray(Charset.forName("GB2312")),
                Charset.forName("ISO-8859-1")
            )
            return str1.compareTo(str2)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any exception makes the two values compare as equal.
        return 0
    }
}
