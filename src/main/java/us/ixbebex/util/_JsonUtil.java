/*
 * Loads a JSON document from the web, a cache file or an app asset, parses it into a T through the
 * subclass, and keeps the result in memory so later requests are answered at once. getJson returns
 * the held result or goes to loadJsonAsync, which registers a one-shot callback and starts a
 * worker thread running loadJson only when none is already running. Results are posted to the main
 * looper and handed to a copy of every registered callback.
 */
package us.ixbebex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class _JsonUtil<T> {
	private final String TAG = _JsonUtil.class.getSimpleName();
	/**
	 * Last parsed result, set on the worker thread; while it is non-null, getJson skips loading
	 * until clear resets it.
	 */
	private T mBase;

	private List<JsonCallback<T>> mCallbacks = new ArrayList<JsonCallback<T>>();
	/**
	 * Non-null from the start of a background load until its result is posted to the main thread,
	 * so requests made meanwhile join that load instead of starting another thread.
	 */
	private Runnable runnable;

	protected abstract String getFormType();
	protected abstract String getLocalJsonPath(Context context);
	protected abstract boolean needsRefresh();
	protected abstract T parseJson(String jsonBody);
	protected abstract String loadJsonFromWeb(Context context) throws IOException;
	protected abstract void onJsonLoaded(T base);

	/**
	 * Dismisses the dialog on any error but on success only when closeDialogOnSuccess is set;
	 * errors go to a snackbar with the exception's localized message and never reach the UI
	 * callback.
	 */
	public void getJsonUi(
			final View snackBarParent, final ProgressDialog progressDialog,
			final boolean closeDialogOnSuccess, final JsonUiCallback<T> callback
	) {
		getJson(snackBarParent.getContext(), new JsonCallback<T>() {
			@Override
			public void onException(Exception ex) {
				if (progressDialog != null)
					progressDialog.dismiss();
				AlertUtil.showSnackBar(snackBarParent, ex.getLocalizedMessage());
			}
			@Override
			public void onSuccess(T base) {
				if (progressDialog != null && closeDialogOnSuccess)
					progressDialog.dismiss();
				callback.onSuccess(base);
			}
		});
	}

	public void getJson(final Context context, final JsonCallback<T> callback) {
		if (mBase != null)
			callback.onSuccess(mBase);
		else {
			loadJsonAsync(context, callback);
		}
	}

	public void addJsonCallback(final JsonCallback<T> callback) {
		mCallbacks.add(callback);
	}

	public void removeJsonCallback(final JsonCallback<T> callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Wraps the callback so it removes itself after its first result and answers at most one load,
	 * then starts a load only if none is running.
	 */
	public void loadJsonAsync(final Context context, final JsonCallback<T> callback) {
		addJsonCallback(new JsonCallback<T>() {
			@Override
			public void onException(Exception ex) {
				callback.onException(ex);
				removeJsonCallback(this);
			}
			@Override
			public void onSuccess(T base) {
				callback.onSuccess(base);
				removeJsonCallback(this);
			}
		});
		if (runnable == null)
			loadJsonAsync(context);
	}

	public void loadJsonAsync(final Context context) {
		runnable = new Runnable() {
			@Override
			public void run() {
				loadJson(context, new JsonCallback<T>() {
					@Override
					public void onException(final Exception ex) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Cleared before dispatch, so a callback that asks again from here
								// starts a fresh load rather than waiting on a finished one.
								runnable = null;
								// Iterates a copy because each one-shot wrapper removes itself
								// from mCallbacks while it is being called.
								ArrayList<JsonCallback<T>> listCopy = new ArrayList<JsonCallback<T>>(mCallbacks);
								for (JsonCallback<T> callback : listCopy) {
									callback.onException(ex);
								}
							}
						});
					}
					@Override
					public void onSuccess(final T base) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								runnable = null;
								ArrayList<JsonCallback<T>> listCopy = new ArrayList<JsonCallback<T>>(mCallbacks);
								for (JsonCallback<T> callback : listCopy) {
									callback.onSuccess(base);
								}
							}
						});
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	public void clear() {
		mBase = null;
	}

	/**
	 * This method is a synchronous method. It blocks the calling thread until finished.
	 *
	 * It will attempt in order :
	 * 		web API (only if {@link #needsRefresh()} is true)
	 * 		cache directory
	 * 		assets directory : {@link #getLocalJsonPath(Context)}
	 *
	 * @param callback called on success or exception
	 */
	private void loadJson(Context context, JsonCallback<T> callback) {
		Log.d(TAG, "loading json");

		String body;

		boolean useCache = !needsRefresh();
		// If getLocalJsonPath returns data, this is <cacheDir>/cache_data.json.
		String cacheUri = context.getCacheDir() + "/cache_" + getLocalJsonPath(context) + ".json";

		if (useCache) {
			try {
				Log.d(TAG, "loading from cache : " + cacheUri);
				body = IoUtil.readFile(cacheUri);
				onJsonLoaded(body, callback);
				return;
			} catch (FileNotFoundException e) {
				try {
					body = IoUtil.readAsset(getLocalJsonPath(context), context);
					onJsonLoaded(body, callback);
				} catch (IOException ex) {
					callback.onException(ex);
				}
				return;
			}
		}

		try {
			body = loadJsonFromWeb(context);
		} catch (IOException e) {
			Log.d(TAG, "exception loading from web : ", e);
			body = null;
		}

		if (body != null) {
			try {
				// Failure to write the cache is only printed; the downloaded body is still parsed
				// and delivered.
				IoUtil.writeFile(cacheUri, body);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			onJsonLoaded(body, callback);
		} else {
			try {
				Log.d(TAG, "loading from cache : " + cacheUri);
				body = IoUtil.readFile(cacheUri);
				onJsonLoaded(body, callback);
				return;
			} catch (FileNotFoundException e) {}
			try {
				body = IoUtil.readAsset(getLocalJsonPath(context), context);
				onJsonLoaded(body, callback);
			} catch (IOException e) {
				callback.onException(e);
			}
		}
	}

	/**
	 * Runs on the worker thread: stores the parsed result first, so getBase and getJson see it,
	 * then calls the subclass hook, then the callback.
	 */
	private void onJsonLoaded(String body, JsonCallback<T> callback) {
		mBase = parseJson(body);
		onJsonLoaded(mBase);
		callback.onSuccess(mBase);
	}

	public T getBase() {
		return mBase;
	}

	public interface JsonCallback<T> {
		void onException(Exception e);
		void onSuccess(T base);
	}

	public interface JsonUiCallback<T> {
		void onSuccess(T base);
	}
}
