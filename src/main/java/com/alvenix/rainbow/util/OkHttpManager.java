/*
 * Wraps one shared OkHttpClient for GET, JSON POST and file-upload requests, with a callback whose
 * generic type decides how the response body is decoded. Public static entry points build a
 * Request and hand it to enqueue. enqueue reads the body on OkHttp's thread, then posts either the
 * raw string or a Gson-decoded object to the main thread through mainHandler. Tags set on requests
 * let cancelRequests cancel queued and running calls. fetchString is the only blocking path and
 * returns the body directly.
 */
package com.alvenix.rainbow.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.alvenix.rainbow.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpManager {

	private Handler mainHandler;

	private Gson gson;

	private OkHttpClient client;

	private Map<String, String> cache = new HashMap<>();

	private static OkHttpManager instance;

	/**
	 * Subclasses must be anonymous or concrete with a type argument, e.g. new
	 * ResultCallback<User>(){}, because the decode type is read from the generic superclass.
	 */
	public abstract static class ResultCallback<T> {

		Type type;

		public ResultCallback() {
			// getClass() is the subclass, so its declared type argument is captured once at
			// construction and later used by enqueue for decoding.
			type = getTypeArgument(getClass());
		}

		static Type getTypeArgument(Class<?> clazz) {
			Type genType = clazz.getGenericSuperclass();

			// A raw subclass has no ParameterizedType superclass, so construction fails at once
			// instead of at decode time.
			if (genType instanceof Class) {
				throw new RuntimeException("Missing type parameter.");
			}
			ParameterizedType parameterizedType = (ParameterizedType) genType;

			Type type = parameterizedType.getActualTypeArguments()[0];
			// Canonicalizing gives Gson a Type it can compare and use directly in fromJson.
			return $Gson$Types.canonicalize(type);
		}

		public abstract void onError(Exception e);

		public abstract void onSuccess(T response);
	}

	private OkHttpManager() {
		client = new OkHttpClient();
		// set timeouts on a new builder of the client
		OkHttpClient.Builder builder = client.newBuilder();
		builder.connectTimeout(5L, TimeUnit.SECONDS);
		builder.readTimeout(30L, TimeUnit.SECONDS);
		builder.writeTimeout(30L, TimeUnit.SECONDS);
		client = builder.build();
		// Every success and error callback runs on the Android main thread through this handler.
		mainHandler = new Handler(Looper.getMainLooper());
		gson = new Gson();
	}

	public static OkHttpManager getInstance() {
		// Double-checked creation under the class lock, so concurrent first calls build one
		// instance.
		if (instance == null) {
			synchronized (OkHttpManager.class) {
				if (instance == null) {
					instance = new OkHttpManager();
				}
			}
		}
		return instance;
	}

	public static String fetchString(String url) throws IOException {
		// Blocks the calling thread until the whole body is read.
		return getInstance().requestString(url);
	}

	private void enqueue(final ResultCallback callback, Request request) {
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) {
				if (response != null) {
					try {
						// The body is read and logged before the status check, so a failed status
						// still consumes the body and then becomes an IOException delivered to
						// onError.
						String string = response.body().string();
						LogUtil.log("OkHttpClientManager", string);
						if (!response.isSuccessful()) {
							throw new IOException("Unexpected code " + response.code());
						}

						if (string != null) {

							// A String callback gets the raw body; any other type goes through
							// Gson, and malformed JSON is caught below and sent to onError.
							if (callback.type == String.class) {
								// 直接返回字符串
								deliverSuccess(string, callback);

							} else {
								deliverSuccess(gson.fromJson(string, callback.type), callback);
							}
						}
					} catch (Exception e) {
						deliverError(e, callback);
					}
				}
			}

			@Override
			public void onFailure(Call call, final IOException e) {

				// A failure whose message is exactly "Canceled" gets no toast and no callback, so
				// the callback never runs for such a call.
				if (e != null && e.getMessage() != null
						&& e.getMessage().equals("Canceled")) {
					// canceled requests are ignored
				} else {
					// Toasts are posted to the main thread, since this runs on OkHttp's thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(R.string.service_error);
						}
					});

					deliverError(e, callback);
				}
			}
		});
	}

	private void deliverError(final Exception e, final ResultCallback callback) {
		// A null callback is allowed; the result is then dropped on the main thread.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.onError(e);
				}
			}
		});
	}

	private void deliverSuccess(final Object result,
			final ResultCallback callback) {

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
	}

	/**
	 * The body is the content of the file at filePath with type application/octet-stream; the
	 * three-argument overload passes a null target.
	 */
	private void uploadFile(final Object target, String url,
			final ResultCallback callback, String filePath) {
		RequestBody body = RequestBody.create(
				MediaType.parse("application/octet-stream"), new File(filePath));
		// The tag is what cancelRequests compares with equals; a null tag makes the upload
		// impossible to cancel by tag.
		Request request = new Request.Builder().url(url).tag(target)
				.post(body).build();
		enqueue(callback, request);
	}

	public static void uploadFile(Object target, String url, String filePath,
			ResultCallback callback) {
		LogUtil.log("OkHttpClientManager", url);
		LogUtil.log("OkHttpClientManager", filePath);
		getInstance().uploadFile(target, url, callback, filePath);
	}

	/** POST of a JSON body; a non-null token goes in the "token" header, a non-null tag is what cancelRequests matches. */
	private void enqueuePost(Object tag, String url, String token, String json, ResultCallback callback) {
		LogUtil.log("OkHttpClientManager", url + " " + json);
		Request.Builder builder = new Request.Builder().url(url).tag(tag)
				.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
		// A null token sends no header at all, not an empty one.
		if (token != null) {
			builder.addHeader("token", token);
		}
		enqueue(callback, builder.build());
	}

	public static void postJson(String url, String json, ResultCallback callback) {
		getInstance().enqueuePost(null, url, null, json, callback);
	}

	public static void postWithToken(String url, String token, String json, ResultCallback callback) {
		getInstance().enqueuePost(null, url, token, json, callback);
	}

	public static void postRequest(Object tag, String url, String json, ResultCallback callback) {
		getInstance().enqueuePost(tag, url, null, json, callback);
	}

	public static void get(String url, ResultCallback callback) {
		getInstance().enqueueGet(url, callback);
	}

	private void uploadFileWithToken(String url, ResultCallback callback,
			String filePath, String token) {
		RequestBody body = RequestBody.create(
				MediaType.parse("application/octet-stream"), new File(filePath));
		Request request = new Request.Builder().addHeader("token", token)
				.url(url).post(body).build();
		enqueue(callback, request);
	}

	public static void uploadFileWithToken(String url, String token,
			String filePath, ResultCallback callback) {
		LogUtil.log("OkHttpClientManager", url);
		LogUtil.log("OkHttpClientManager", filePath);
		// Any null argument makes the upload silently do nothing, with no callback.
		if (token == null || url == null || filePath == null)
			return;
		getInstance().uploadFileWithToken(url, callback, filePath, token);
	}

	public static void uploadFile(String url, String filePath,
			ResultCallback callback) {
		LogUtil.log("OkHttpClientManager", url);
		LogUtil.log("OkHttpClientManager", filePath);
		getInstance().uploadFile(null, url, callback, filePath);
	}

	private Response executeSync(String url) throws IOException {
		LogUtil.log("OkHttpClientManager", url);
		Request request = new Request.Builder().url(url).build();
		// Synchronous execute; IOExceptions go straight to the caller of fetchString.
		return client.newCall(request).execute();
	}

	private void enqueueGet(String url, ResultCallback callback) {
		LogUtil.log("OkHttpClientManager", url);
		Request request = new Request.Builder().url(url).build();
		enqueue(callback, request);
	}

	private String requestString(String url) throws IOException {
		Response response = executeSync(url);
		// Returns the body whatever the status code; no isSuccessful check is made on this path.
		return response.body().string();
	}

	/** 根据 给定的 tag 取消网络请求 */
	public void cancelRequests(Object tag) {
		if (tag != null) {
			if (client != null) {
				// Both the queued and the running lists are scanned, so a tagged call is cancelled
				// whether or not it has started.
				synchronized (client.dispatcher().getClass()) {
					for (final Call call : client.dispatcher().queuedCalls()) {
						if (tag.equals(call.request().tag())) {
							call.cancel();
						}
					}
					for (final Call call : client.dispatcher().runningCalls()) {
						if (tag.equals(call.request().tag())) {
							call.cancel();
						}
					}
				}
			}
		}
	}
}
