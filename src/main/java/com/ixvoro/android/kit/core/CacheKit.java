/*
 * Caches values as JSON rows in the default DataSourceManager table, keyed by a hash of the
 * caller's key, with a 16-entry LruCache of decoded objects in front. writeCache stamps the
 * current time. storeEntry then updates or inserts the row, purges old rows and fills memory.
 * readCache checks memory first and falls back to the database, accepting only rows no older than
 * the requested duration. Failures are logged and reported as false or null.
 */
package com.ixvoro.android.kit.core;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.ixvoro.android.kit.tool.sqlite.DataSource;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unused")
public class CacheKit extends CoreKit {
	private final LruCache<String, Pair<Long, ?>> memoryCache = new LruCache<>(16);

	CacheKit() {
	}

	private String toCacheKey(String key) {
		// The fixed prefix plus the key is MD5-hashed to hex, and that hex string becomes the
		// row's column_type.
		return getCodecKit().hashString("com.ixvoro.android.kit.cache" + key);
	}

	static CacheKit getCacheInstance() {
		return InstanceHolder.instance;
	}

	private boolean storeEntry(String key, Object data, long time) {
		try {
			String cacheKey = toCacheKey(key);
			List<DataSource> existing = getDatabaseKit().select("column_type =? LIMIT 1", cacheKey);
			// An existing row for the key is updated rather than a second row being added.
			DataSource cache = existing.isEmpty() ? null : existing.get(0);

			if (cache == null) {
				cache = new DataSource();
			}

			cache.type = cacheKey;
			cache.time = time;
			cache.text31 = getJsonKit().toJson(data);
			boolean saved = getDatabaseKit().save(Collections.singleton(cache));

			// drop entries older than twelve months
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, -12);
			// Both bounds are strict, so rows with a time of 0 or below are left in place.
			getDatabaseKit().delete(" column_time >? AND column_time <? ", 0, calendar.getTimeInMillis());
			memoryCache.put(cacheKey, Pair.create(time, data));
			return saved;
		} catch (Throwable ignored) {
			logError(ignored, key, data);
		}

		// Storing failed and was only logged.
		return false;
	}

	public <T> T readCache(String key, Type typeOfT) {
		return readCache(key, typeOfT, Integer.MAX_VALUE);
	}

	public <T> T readCache(String key, Type typeOfT, final long cacheDuration) {
		// A zero or negative duration means nothing may be read, so null is returned at once.
		if (cacheDuration <= 0) {
			return null;
		}

		try {
			T data;
			String cacheKey = toCacheKey(key);
			Pair<Long, T> mem = (Pair<Long, T>) memoryCache.get(cacheKey);
			if (mem != null && mem.first != null && mem.second != null) {
				// Example: a duration of 60000 at now 1,000,000 gives a limit of 940,000, so an
				// entry written at 950,000 is returned. Math.max holds the limit at 0 when the
				// duration exceeds now, as with the Integer.MAX_VALUE default. A stale memory hit
				// returns null without asking the database.
				long limit = Math.max(System.currentTimeMillis() - cacheDuration, 0);
				return mem.first.compareTo(limit) > 0 ? mem.second : null;
			}

			long now = System.currentTimeMillis();
			long limit = Math.max(now - cacheDuration, 0);
			List<DataSource> caches = getDatabaseKit().select("column_type =? AND column_time >=? AND column_time <=? LIMIT 1", cacheKey, limit, now);

			DataSource cache = caches.isEmpty() ? null : caches.get(0);
			data = cache != null ? getJsonKit().fromJson(cache.text31, typeOfT) : null;

			if (data != null) {
				// The memory entry keeps the row's write time, so a later read with a shorter
				// duration still finds it stale.
				memoryCache.put(cacheKey, Pair.create(cache.time, data));
			}
			return data;
		} catch (Throwable ignored) {
			logError(ignored, key);
		}

		return null;
	}

	public <T> List<T> readList(final String key, final Class<T> elementType) {
		return readList(key, elementType, Integer.MAX_VALUE);
	}

	public <T> List<T> readList(final String key, final Class<T> elementType, final long cacheDuration) {
		// TypeToken builds the List of elementType that Gson needs, and any failure is logged and
		// yields null.
		return callSafely(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				Type listType = TypeToken.getParameterized(List.class, elementType).getType();
				return readCache(key, listType, cacheDuration);
			}
		});
	}

	public boolean writeCache(String key, Object content) {
		return storeEntry(key, content, System.currentTimeMillis());
	}

	private static class InstanceHolder {
		private static final CacheKit instance = new CacheKit();
	}
}
