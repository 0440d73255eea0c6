/*
 * Converts objects to and from JSON with Gson set to write nulls, use lowercased field names as
 * keys, and format java.util.Date and Joda DateTime in this instance's time zone. toJson and
 * fromJson map null input to null and log any failure before returning null. prettify re-indents
 * JSON text with org.json. The two date adapters read either epoch milliseconds or text, and write
 * "" for a null date.
 */
package com.ixvoro.android.kit.core;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsonKit extends CoreKit {

	private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
	private Gson gson;
	/**
	 * Taken from the default zone when the kit is created, and handed to both date adapters each
	 * time a builder is made.
	 */
	private TimeZone timeZone = TimeZone.getDefault();

	JsonKit() {
	}

	private Gson getGson() {
		// While gson is null, each call builds a new Gson from buildGson.
		return gson == null ? buildGson().create() : gson;
	}

	public <T> T fromJson(String json, java.lang.reflect.Type typeOfT) {
		try {
			return isNull(json) ? null : getGson().fromJson(json, typeOfT);
		} catch (Throwable throwable) {
			logError(throwable, typeOfT, json);
			return null;
		}
	}

	/**
	 * Returned unbuilt so callers can add settings before calling create.
	 */
	public GsonBuilder buildGson() {
		GsonBuilder builder = new GsonBuilder();
		// Keys are the lowercased field names, e.g. field userName maps to key "username".
		// toLowerCase(Locale.ROOT) gives the same keys whatever the default locale.
		builder.serializeNulls().setFieldNamingStrategy(new LowerCaseFieldNaming());
		builder.registerTypeAdapter(Date.class, new DateAdapter(timeZone));
		builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter(timeZone));
		return builder;
	}

	public String prettify(String json) {
		// Only text wrapped in braces or brackets is re-indented by two spaces, and anything else,
		// or text that fails to parse, comes back unchanged. Removing every backslash also strips
		// the escape characters inside string values.
		if (isEmpty(json)) {
			return json;
		}
		try {
			if (json.startsWith("{") && json.endsWith("}")) {
				json = new JSONObject(json).toString(2).replace("\\", "");
			} else if (json.startsWith("[") && json.endsWith("]")) {
				json = new JSONArray(json).toString(2).replace("\\", "");
			}
		} catch (Throwable ignored) {

		}
		return json;
	}

	public String toJson(Object object) {
		try {
			return isNull(object) ? null : getGson().toJson(object);
		} catch (Throwable err) {
			logError(err, object);
			return null;
		}
	}

	private static class LowerCaseFieldNaming implements FieldNamingStrategy {
		@Override
		public String translateName(Field f) {
			return f.getName().toLowerCase(Locale.ROOT);
		}
	}

	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
		private final DateFormat dateFormat;

		DateAdapter(TimeZone timeZone) {
			this("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", timeZone);
		}

		/**
		 * If SimpleDateFormat rejects the given pattern, the pattern with the plain Z offset is
		 * used instead, in the same zone.
		 */
		DateAdapter(String format, TimeZone timeZone) {
			DateFormat formatter;
			try {
				formatter = new SimpleDateFormat(format, Locale.US);
				formatter.setTimeZone(timeZone);
			} catch (Throwable no) {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
				formatter.setTimeZone(timeZone);
			}

			this.dateFormat = formatter;
		}

		/**
		 * Synchronized because one SimpleDateFormat is shared by every call and that class is not
		 * thread-safe.
		 */
		@Override
		public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
			String dateString;
			try {
				JsonPrimitive primitive = json.getAsJsonPrimitive();
				// A numeric value is taken as epoch milliseconds.
				if (primitive.isNumber()) {
					long ms = primitive.getAsLong();
					return new Date(ms);
				}
				dateString = primitive.getAsString();
			} catch (Exception ignored) {
				dateString = null;
				CoreKit.getInstance().getLogKit().logError(ignored, json);
			}

			// An empty string reads back as null, which matches serialize writing "" for a null
			// date.
			if (dateString == null || dateString.length() == 0) {
				return null;
			}

			try {
				return dateFormat.parse(dateString);
			} catch (Throwable fata) {
				try {
					// Text the pattern cannot parse is retried with Gson's ISO 8601 parser before
					// the method gives up with a logged null.
					return ISO8601Utils.parse(dateString, new ParsePosition(0));
				} catch (Throwable no) {
					CoreKit.getInstance().getLogKit().logError(no, dateString);
					return null;
				}
			}
		}

		@Override
		public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
			if (date == null) {
				return new JsonPrimitive("");
			}

			try {
				return new JsonPrimitive(dateFormat.format(date));
			} catch (Throwable no) {
				// With millis set to true, ISO8601Utils writes the date in UTC with milliseconds.
				String fallbackFormat = ISO8601Utils.format(date, true);
				return new JsonPrimitive(fallbackFormat);
			}
		}
	}

	private static class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
		private final DateTimeFormatter formatter;

		DateTimeAdapter(TimeZone timeZone) {
			DateTimeFormatter formatter;
			try {
				// ZZ prints the offset with a colon, as in +01:00, while the single-Z fallback
				// prints +0100.
				formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withZone(DateTimeZone.forTimeZone(timeZone));
			} catch (Exception e) {
				formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(DateTimeZone.forTimeZone(timeZone));
			}

			this.formatter = formatter;
		}

		@Override
		public synchronized DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			try {
				JsonPrimitive primitive = json.getAsJsonPrimitive();
				return primitive.isNumber() ? new DateTime(primitive.getAsLong()) : new DateTime(primitive.getAsString());
			} catch (Throwable no) {
				CoreKit.getInstance().getLogKit().logError(no, json);
				return null;
			}
		}

		@Override
		public synchronized JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
			if (src == null) {
				return new JsonPrimitive("");
			}

			// The value is converted into the adapter's zone before it is formatted.
			String dateFormatAsString = formatter.print(src);
			return new JsonPrimitive(dateFormatAsString);
		}
	}
}
