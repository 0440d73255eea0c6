/*
 * Base class and shared entry point of the kit family. Most getters hand out one instance per kit
 * class from a synchronized registry that is filled on first request. CacheKit, ExecutorKit,
 * LogKit and the database manager come from their own static accessors instead. The application
 * context lives only on the CoreKit singleton: init stores it once, and getAppContext on any kit
 * reads it from there.
 */
package com.ixvoro.android.kit.core;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.ixvoro.android.kit.tool.sqlite.DataSourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class CoreKit {

	/**
	 * Keyed by exact class. The map is static, so every kit instance reads and fills the same map,
	 * one thread at a time.
	 */
	private static final HashMap<Class<? extends CoreKit>, CoreKit> instances = new HashMap<>();
	private Context appContext = null;

	CoreKit() {
	}

	public static CoreKit getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Synchronized so two threads asking for the same class cannot each create an instance.
	 * newInstance needs a no-argument constructor reachable from here, and any creation failure is
	 * rethrown as a RuntimeException.
	 */
	private static synchronized <T extends CoreKit> T getOrCreate(Class<T> key) {
		try {
			//noinspection unchecked
			T instance = (T) instances.get(key);

			if (instance == null) {
				instance = key.newInstance();
				instances.put(key, instance);
			}

			return instance;
		} catch (Exception e) {
			throw new RuntimeException("Cannot create an instance of " + key, e);
		}
	}

	public static void init(Context context) {
		// Only the first non-null context is kept, and later calls are ignored.
		if (getInstance().getAppContext() == null) {
			getInstance().setAppContext(context);
		}
	}

	public TypeKit getTypeKit() {
		return getOrCreate(TypeKit.class);
	}

	/**
	 * A null context falls back to the application context.
	 */
	final Context resolveContext(Context context) {
		return isNull(context) ? getAppContext() : context;
	}

	public <T> T callSafely(Callable<T> callable) {
		return callSafely(callable, null);
	}

	public <T> T callSafely(Callable<T> callable, T fallback) {
		try {
			return callable.call();
		} catch (Throwable any) {
			// Catching Throwable turns Errors as well as exceptions into a logged fallback value.
			logError(any);
			return fallback;
		}
	}

	final void setAppContext(Context context) {
		this.appContext = context;
	}

	public HexKit getHexKit() {
		return getOrCreate(HexKit.class);
	}

	public DateKit getDateKit() {
		return getOrCreate(DateKit.class);
	}

	public ToastKit getToastKit() {
		return getOrCreate(ToastKit.class);
	}

	public UiKit getUiKit() {
		return getOrCreate(UiKit.class);
	}

	public LocaleKit getLocaleKit() {
		return getOrCreate(LocaleKit.class);
	}

	public <V> LiveData<V> callAsLiveData(Callable<V> callable) {
		return getThreadKit().callAsLiveData(callable);

	}

	public CacheKit getCacheKit() {
		return CacheKit.getCacheInstance();
	}

	public CodecKit getCodecKit() {
		return getOrCreate(CodecKit.class);
	}

	public DataSourceManager getDatabaseKit() {
		return DataSourceManager.getDefault();
	}

	public ExecutorKit getThreadKit() {
		return ExecutorKit.getExecutorInstance();
	}

	public FileKit getFileKit() {
		return getOrCreate(FileKit.class);
	}

	public final Context getAppContext() {
		// Reading through getInstance means every subclass sees the context stored by init rather
		// than its own field.
		return getInstance().appContext;
	}

	public BitmapKit getBitmapKit() {
		return getOrCreate(BitmapKit.class);
	}

	public IoKit getIoKit() {
		return getOrCreate(IoKit.class);
	}

	public boolean isEmpty(CharSequence charSequence) {
		return charSequence == null || charSequence.length() == 0;
	}

	public boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public boolean isEmptyArray(Object[] objects) {
		return objects == null || objects.length == 0;
	}

	public boolean isNotEmpty(CharSequence charSequence) {
		return !isEmpty(charSequence);
	}

	public boolean isNotEmptyCollection(Collection<?> collection) {
		return !isEmptyCollection(collection);
	}

	public boolean isNotEmptyArray(Object[] objects) {
		return !isEmptyArray(objects);
	}

	public boolean isNotNull(Object o) {
		return !isNull(o);
	}

	public JsonKit getJsonKit() {
		return getOrCreate(JsonKit.class);
	}

	public String logError(Throwable err, Object... contents) {
		return getLogKit().logError(err, contents);
	}

	public String logMessage(Object... contents) {
		return getLogKit().logMessage(contents);
	}

	public LogKit getLogKit() {
		return LogKit.getLogInstance();
	}

	public ClipboardKit getClipboardKit() {
		return getOrCreate(ClipboardKit.class);
	}

	public boolean isNull(Object o) {
		return o == null;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the JVM creates the singleton
	 * lazily and exactly once.
	 */
	private static class InstanceHolder {
		private static final CoreKit instance = new CoreKit();
	}
}
