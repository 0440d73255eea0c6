/*
 * Serializes objects through one shared Gson instance that writes Joda DateTime values as epoch
 * milliseconds and reads them back from a long. Both parsing methods catch every exception, log a
 * warning and return null, so callers get null instead of an exception on bad input.
 */
package com.ixvoro.android.commonlib.capture

import com.ixvoro.android.hsint.core.util.log.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.Reader
import java.lang.reflect.Type

import org.joda.time.DateTime

/** Тонкая обёртка над Gson, используемая функцией-расширением [toJson]. */
object JsonManager {
    /**
     * Built once, when the object is first initialised, and shared by every call.
     */
    private val defaultGson = createGson()

    private fun createGson(): Gson = GsonBuilder()
            .registerTypeAdapter(object : TypeToken<DateTime>() {}.type, DateTimeAdapter())
            .create()

    fun toJson(src: Any): String = defaultGson.toJson(src)

    fun <T> fromString(src: String, cls: Class<T>): T? {
        return try {
            defaultGson.fromJson(src, cls)
        } catch (ex: Exception) {
            Logger.warn("JsonManager", ex)
            null
        }
    }

    /**
     * Takes a reflective Type rather than a Class, so generic targets such as lists can be parsed.
     */
    fun <T> fromReader(src: Reader, type: Type): T? {
        return try {
            defaultGson.fromJson(src, type)
        } catch (ex: Exception) {
            Logger.warn("JsonManager", ex)
            null
        }
    }

    private class DateTimeAdapter : TypeAdapter<DateTime>() {
        /**
         * A null date writes a JSON null. Otherwise the value is written as epoch milliseconds,
         * the form read below.
         */
        override fun write(out: JsonWriter?, date: DateTime?) {
            if (date != null) {
                out?.value(date.millis)
            } else {
                out?.nullValue()
            }
        }

        override fun read(reader: JsonReader?): DateTime {
            // Expects a numeric token. For example, 1000 becomes one second after the epoch, in
            // the default time zone.
            val ticks = reader?.nextLong()
            return DateTime(ticks)
        }
    }
}
