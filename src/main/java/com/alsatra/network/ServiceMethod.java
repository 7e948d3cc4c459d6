/*
 * Lists the server endpoints. Each constant carries its Volley HTTP method, path name, three
 * flags, and the classes for its request body and response. RestService reads the type, URL and
 * response class to build each call. URLs join a base address with the path name, and the base can
 * be replaced through a system property.
 */
package com.alsatra.network;

import com.android.volley.Request.Method;
import com.alsatra.network.request.FavoritesRequest;
import com.alsatra.network.request.GcmRequest;
import com.alsatra.network.response.DynamicContentResponse;
import com.alsatra.network.response.GcmResponse;

public enum ServiceMethod {

	/**
	 * Main Screen Service
	 */
	MAIN(Method.GET, "main", false, true, false, null, DynamicContentResponse.class),
	/**
	 * Ingredients Service
	 */
	INGREDIENTS(Method.GET, "ingredients", false, true, false, null, DynamicContentResponse.class),
	/**
	 * Favorites Service
	 */
	FAVORITES(Method.POST, "favorites", false, true, false,
			FavoritesRequest.class, DynamicContentResponse.class),
	/**
	 * Daily Content Service
	 */
	DAILY(Method.GET, "daily", false, true, false,
			null, DynamicContentResponse.class),
	/**
	 * Register Push Id Service
	 */
	GCM(Method.POST, "register_gcmuser", false, false, false,
			GcmRequest.class, GcmResponse.class),

	/**
	 * Dynamic Content Service
	 */
	DYNAMIC_CONTENT(Method.GET, "", false, true, false, null, DynamicContentResponse.class);

	private final String BASE_URL = "http://www.recipes.example/api101/";
	private final String CACHE_URL = "http://images.recipes.example/api101/";
	private int type;
	private String name;
	private boolean isSsl;
	private boolean isLocker;
	private boolean isSpesificError;

	/**
	 * This is null for endpoints that send no body, such as MAIN and DAILY.
	 */
	private Class<?> requestClass;
	private Class<?> responseClass;

	private ServiceMethod(int type, String name, boolean isSsl,
			boolean isLocker, boolean isSpesificError, Class<?> requestClass, Class<?> responseClass) {
		this.type = type;
		this.name = name;
		this.isSsl = isSsl;
		this.isLocker = isLocker;
		this.isSpesificError = isSpesificError;
		this.requestClass = requestClass;
		this.responseClass = responseClass;
	}

	public int getType() {
		return type;
	}

	/**
	 * Each enum constant exists once per process, so every setter here changes that endpoint for
	 * all callers until the process ends.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * No separator is added, so a recipes.api value without a trailing slash runs straight into
	 * the path name. With the property unset, GCM resolves to BASE_URL followed by
	 * register_gcmuser, and DYNAMIC_CONTENT, whose name is empty, resolves to BASE_URL alone.
	 */
	public String getUrl() {
		// The system property recipes.api points the app at another server, such as the one in stubs/.
		return System.getProperty("recipes.api", BASE_URL) + name;
	}

	/**
	 * Always built from CACHE_URL, so the recipes.api override does not apply here.
	 */
	public String getUrlCache() {
		return CACHE_URL + name;
	}

	public boolean isSsl() {
		return isSsl;
	}

	public void setSsl(boolean isSsl) {
		this.isSsl = isSsl;
	}

	public boolean isLocker() {
		return isLocker;
	}

	public void setLocker(boolean isLocker) {
		this.isLocker = isLocker;
	}

	public Class<?> getRequestClass() {
		return requestClass;
	}

	public void setRequestClass(Class<?> requestClass) {
		this.requestClass = requestClass;
	}

	public Class<?> getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class<?> responseClass) {
		this.responseClass = responseClass;
	}

	public boolean isSpesificError() {
		return isSpesificError;
	}

	public void setIsSpesificError(boolean isSpesificError) {
		this.isSpesificError = isSpesificError;
	}

	
	
}
