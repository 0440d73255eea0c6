/*
 * Runs one HTTP call with OkHttp and keeps its outcome on the request object: status code, parsed
 * body of type T and any error. execute works synchronously. By default buildRequest posts the
 * form builder's fields to the URL set with setUrl. When the cache duration is positive, CacheKit
 * may answer by URL instead of the network. runAsync and asLiveData run execute on the thread
 * kit's pool and then post a callback.
 */
package com.ixvoro.android.kit.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.view.log.LogFragment;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public abstract class BaseRequest<T> {

	protected static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
	/**
	 * Created on first need with 30-second connect, read and write timeouts, then shared by every
	 * request that has no client of its own.
	 */
	private static OkHttpClient sharedClient;
	private OkHttpClient client;
	private boolean running = false;
	private long cacheDuration = 0;
	private boolean cacheEnabled = true;
	private Request.Builder requestBuilder;
	private FormBody.Builder formBuilder;
	private int statusCode;
	private T data;
	private Throwable error;
	private Type dataType;

	protected BaseRequest() {
		// This type drives both parsing of the response body and decoding of cache entries.
		this.dataType = getKit().getTypeKit().getTypeArgument(this.getClass(), 0);
	}

	private StringBuilder buildLog(long startMs, Request request) {
		StringBuilder response = new StringBuilder();
		// startMs holds a System.nanoTime value, so dividing by 1,000,000 gives milliseconds; for
		// example, 2,500,000 ns is logged as 2.5ms.
		double ms = (System.nanoTime() - startMs) / 1000000.0d;
		response.append("\r\n").append("Request ").append(request.url()).append(" ").append(ms).append("ms").append("\r\n");
		response.append("Cache");
		final String json = getKit().getJsonKit().toJson(getData());
		// Data that serializes to fewer than 40,000 characters is pretty-printed, and longer text
		// is logged as is.
		response.append("\r\n").append(getKit().isNotNull(json) && json.length() < 40  * 1000 ? getKit().getJsonKit().prettify(json) : json);
		return response;
	}

	private long getCacheDuration() {
		return cacheDuration;
	}

	private OkHttpClient getClient() {
		if (client == null) {
			if (sharedClient == null) {
				sharedClient = newClientBuilder(30, TimeUnit.SECONDS).build();
			}
			return sharedClient;
		} else {
			return client;
		}
	}

	private boolean isCacheEnabled() {
		return cacheEnabled;
	}

	private void loadWithCache(long startMs, Request request) throws IOException {
		final String url = request.url().toString();
		// The full URL, query included, is the cache key, so form fields in a POST body do not
		// tell entries apart.
		T cacheResponse = getKit().getCacheKit().readCache(url, getDataType(), getCacheDuration());

		if (hasData(cacheResponse)) {
			// A cache hit reports status 200 without touching the network.
			setStatusCode(200);
			setData(cacheResponse);

			if (getKit().getLogKit().isEnabled() && isCacheEnabled()) {
				StringBuilder builder = buildLog(startMs, request);
				getKit().logMessage(builder.toString());
			}
		} else {
			loadFromNetwork(startMs, request);

			// Only non-null, non-empty results are written back.
			if (hasData(getData())) {
				getKit().getCacheKit().writeCache(url, getData());
			}
		}
	}

	private void loadFromNetwork(long startMs, Request request) throws IOException {
		Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
		setStatusCode(response.code());

		if (getKit().getLogKit().isEnabled() && isCacheEnabled()) {
			getKit().logMessage(LogFragment.formatRequest(startMs, request, response));
		}

		// The body is parsed for every status code.
		setData(parseResponse(response));
	}

	public LiveData<BaseRequest<T>> asLiveData() {
		final MutableLiveData liveData = new MutableLiveData<BaseRequest<T>>();
		runAsync(new Runnable() {
			@Override
			public void run() {
				// This runs only after execute has finished on the pool, when the thread kit posts
				// the task.
				liveData.setValue(BaseRequest.this);
			}
		});
		return liveData;
	}

	protected void runAsync(final Runnable task) {
		CoreKit.getInstance().getThreadKit().executeOnPool(new Runnable() {
			@Override
			public void run() {
				BaseRequest.this.execute();
				CoreKit.getInstance().getThreadKit().post(task);
			}
		});
	}

	public BaseRequest<T> execute() {
		setRunning(true);
		final long startMs = System.nanoTime();
		Request request = null;
		// Exceptions from building, sending or parsing are stored in error and logged with the
		// elapsed milliseconds. Either way running is reset and this is returned, so callers read
		// getData and getStatusCode afterwards.
		try {
			request = buildRequest();

			if (getCacheDuration() > 0) {
				loadWithCache(startMs, request);
			} else {
				loadFromNetwork(startMs, request);
			}

		} catch (Throwable err) {
			error = err;
			// When buildRequest itself failed there is no request to print, so the status code is
			// logged on its own.
			getKit().logError(err, request == null ? "getRequest error " + getStatusCode() : getStatusCode() + " " + request.toString(), (System.nanoTime() - startMs) / 1000000.0D);
		}
		setRunning(false);
		return this;
	}

	public int getStatusCode() {
		return statusCode;
	}

	protected FormBody.Builder getFormBuilder() {
		if (formBuilder == null) {
			formBuilder = new FormBody.Builder();
		}
		return formBuilder;
	}

	protected Request buildRequest() {
		// By default every request is a POST, with an empty form body when no fields were added;
		// subclasses can override this for other methods.
		return getRequestBuilder().post(getFormBuilder().build()).build();
	}

	protected Request.Builder getRequestBuilder() {
		if (requestBuilder == null) {
			requestBuilder = new Request.Builder();
		}
		return requestBuilder;
	}

	public T getData() {
		return data;
	}

	protected Type getDataType() {
		return dataType;
	}

	protected boolean hasData(T data) {
		// For example, null and an empty list give false, while a non-empty list or any other
		// non-null object gives true.
		return data != null && (!(data instanceof Collection) || !((Collection) data).isEmpty());
	}

	protected final CoreKit getKit() {
		return CoreKit.getInstance();
	}

	protected OkHttpClient.Builder newClientBuilder(long timeout, TimeUnit unit) {
		return new OkHttpClient.Builder().connectTimeout(timeout, unit)
		                .readTimeout(timeout, unit)
		                .writeTimeout(timeout, unit);
	}

	protected T parseResponse(Response response) throws IOException {
		ResponseBody body = response.body();
		// body.string() reads the whole body into memory, and a missing body gives null data.
		return body == null ? null : parseBody(body.string());
	}

	protected T parseBody(String body) {
		return getKit().isNotEmpty(body) ? getKit().getJsonKit().fromJson(body, getDataType()) : null;
	}

	protected void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	protected void setData(T data) {
		this.data = data;
	}

	void setRunning(boolean running) {
		this.running = running;
	}

	protected BaseRequest<T> setUrl(String url) {
		getRequestBuilder().url(url);
		return this;
	}
}
