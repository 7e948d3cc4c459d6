/*
 * Singleton that turns request descriptions into Volley GsonRequests on a shared queue and fans
 * every answer out to all registered listeners. Each endpoint's ServiceMethod supplies the HTTP
 * method, URL and response class, and the request object, if any, goes along as the body argument.
 * A static header map built from the display metrics travels with each request, and later
 * getInstance calls refresh its width and height. Listeners receive the ServiceMethod with each
 * answer and must filter out the calls that are not theirs.
 */
package com.alsatra.network;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsatra.App;
import com.alsatra.R;
import com.alsatra.listener.ServiceListener;
import com.alsatra.network.request.BaseRequest;
import com.alsatra.network.response.BaseResponse;
import com.alsatra.network.volley.GsonRequest;
import com.alsatra.network.volley.VolleySingleton;
import com.alsatra.utility.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestService {
	// ======================================================================
	// Private Constants
	// ======================================================================

	private final String TAG = App.getInstance()
			.getApplicationContext().getResources()
			.getString(R.string.app_name);

	// ======================================================================
	// Private Variable
	// ======================================================================

	private static RestService instance;

	private RequestQueue mRequestQueue;

	private static int screenheight,screenwidth;
	private List<ServiceListener> mListeners;

	/**
	 * A single map is handed to each GsonRequest, and updateHeaders changes it in place rather
	 * than replacing it.
	 */
	private static Map<String, String> mHeaders;

	// ======================================================================
	// Constructors
	// ======================================================================

	private RestService(Context context) {
		// Safe to change from another thread (the push registration adds its listener on its
		// worker) while answers on the main thread copy it.
		mListeners = new CopyOnWriteArrayList<ServiceListener>();
		mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		// Volley's start() first stops any running dispatchers, so a queue that is already running
		// is restarted here.
		mRequestQueue.start();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;
		Log.d("test","scren resoulution:"+metrics.densityDpi);
		float screenDensity = metrics.density;
		Log.d("test", "ScreenDensity:"+screenDensity);
		Log.d("test", "ScreenWidth:"+screenwidth);
		// For example, a 1080 by 1920 display at density 3.0 yields ScreenDensity "3.0",
		// ScreenWidth "1080" and ScreenHeight "1920".
		mHeaders = new HashMap<String, String>();
		mHeaders.put("Content-Type", "application/json");
		mHeaders.put("DeviceType", "android");
		mHeaders.put("ScreenDensity", Float.toString(screenDensity));
		mHeaders.put("ScreenWidth", Integer.toString(screenwidth));
		mHeaders.put("ScreenHeight", Integer.toString(screenheight));

	}

	/**
	 * Update the headers with the screen resolution.
	 *
	 * @param context
	 *
	 * */
	private static void updateHeaders(Context context) {
		// Only width and height are refreshed, for example after a rotation swaps them, while
		// ScreenDensity keeps its first value. This needs mHeaders, which exists only after the
		// constructor has run.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;
		mHeaders.put("ScreenWidth", Integer.toString(screenwidth));
		mHeaders.put("ScreenHeight", Integer.toString(screenheight));
	}

	// ======================================================================
	// Public static Method
	// ======================================================================

	public static RestService getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton never holds an Activity.
			// updateHeaders is skipped on this first call because the constructor has just
			// measured the display.
			instance = new RestService(context.getApplicationContext());
		} else {
			updateHeaders(context.getApplicationContext());
		}
		return instance;
	}

	// ======================================================================
	// Public Method
	// ======================================================================
	/**
	 * Adds a service listener
	 * 
	 * @param listener
	 */
	public void addListener(ServiceListener listener) {
		// Null is ignored. The same listener added twice is stored twice and then receives each
		// answer twice.
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	/**
	 * Removes a service listener
	 * 
	 * @param listener
	 */
	public void removeListener(ServiceListener listener) {
		// Removes one occurrence; removing a listener that is not registered does nothing.
		mListeners.remove(listener);
	}

	/**
	 * Sends the requested service's message
	 * 
	 * @param requestObject
	 */
	public void send(final BaseRequest requestObject) {
		L.e(
				TAG,
				"Message sending: " + requestObject.getServiceMethod() + " : "
						+ requestObject);
		// Only queues the request; the answer arrives later through the listeners.
		mRequestQueue.add(generateGsonRequest(requestObject));
	}

	public void send(final ServiceMethod serviceMethod) {
		L.e(TAG, "Message sending: " + serviceMethod);
		// Used for endpoints without a body, since the request is built with a null request
		// object.
		mRequestQueue.add(generateGsonRequest(serviceMethod));
	}

	
	// ======================================================================
	// Private Method
	// ======================================================================

	private <T> GsonRequest<T> generateGsonRequest(final BaseRequest requestObject) {
		// getType() returns a Volley Request.Method constant, for example Method.POST for GCM.
		int method = requestObject.getServiceMethod().getType();
		String url = requestObject.getServiceMethod().getUrl();
		// This cast is unchecked: T is whatever class the ServiceMethod names. Each response is
		// later cast to BaseResponse, so a response class outside that hierarchy fails at dispatch
		// with a ClassCastException.
		Class<T> clazz = (Class<T>) requestObject.getServiceMethod()
				.getResponseClass();

		Response.Listener<T> successListener = new Response.Listener<T>() {

			@Override
			public void onResponse(T response) {
				// Iterates over an array snapshot, so a listener that removes itself mid-loop, as
				// the GCM registration listener does, does not change which listeners this answer
				// reaches.
				for (ServiceListener listener : mListeners.toArray(new ServiceListener[mListeners
						.size()])) {
					listener.onSuccessResponse(
							requestObject.getServiceMethod(),
							(BaseResponse) response);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				for (ServiceListener listener : mListeners.toArray(new ServiceListener[mListeners
						.size()])) {
					// Volley's error detail is dropped, and listeners always receive null as the
					// message.
					listener.onErrorResponse(
							requestObject.getServiceMethod(), null);
				}
			}
		};
		GsonRequest<T> volleyRequest = new GsonRequest<T>(method, url,
				requestObject, clazz, mHeaders, successListener, errorListener);
		return volleyRequest;
	}
	
	private <T> GsonRequest<T> generateGsonRequest(final ServiceMethod serviceMethod) {

		String url = serviceMethod.getUrl();
		Class<T> clazz = (Class<T>) serviceMethod.getResponseClass();

		Response.Listener<T> successListener = new Response.Listener<T>() {

			@Override
			public void onResponse(T response) {
				for (ServiceListener listener : mListeners.toArray(new ServiceListener[mListeners
						.size()])) {
					listener.onSuccessResponse(
							serviceMethod,
							(BaseResponse) response);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				for (ServiceListener listener : mListeners.toArray(new ServiceListener[mListeners
						.size()])) {
					listener.onErrorResponse(
							serviceMethod, null);
				}
			}
		};
		// Dispatch works the same as above, but the body argument is null.
		GsonRequest<T> volleyRequest = new GsonRequest<T>(serviceMethod.getType(), url,
				null, clazz, mHeaders, successListener, errorListener);
		return volleyRequest;
	}

	
}
