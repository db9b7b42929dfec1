/*
 * The single-object counterpart of CustomDateGsonListRequest: it takes the target class instead of
 * a Type and overrides the same three hooks to use DataManager's custom Gson and F1WebService's
 * timeouts. F1WebService uses it for responses that are one JSON object, such as static info,
 * session results, weather and wrapper objects.
 */
package com.gm.racing.data.ws;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.gi.webservicelibrary.net.GsonRequest;
import com.gm.racing.manager.DataManager;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.util.Map;

public class CustomDateGsonRequest<T extends AbstractEntity> extends GsonRequest<T> {

    /**
     * This constructor takes no URL, so it declares no MalformedURLException.
     */
    public CustomDateGsonRequest(Class<T> classOfT) {
        super(classOfT);
    }

    public CustomDateGsonRequest(String url, boolean useCache, Class<T> classOfT) throws MalformedURLException {
        super(url, useCache, classOfT);
    }

    public CustomDateGsonRequest(String url, Class<T> classOfT) throws MalformedURLException {
        super(url, classOfT);
    }

    public CustomDateGsonRequest(String url, Map<String, String> headerParams, boolean useCache, Class<T> classOfT) throws MalformedURLException {
        super(url, headerParams, useCache, classOfT);
    }

    public CustomDateGsonRequest(String url, Map<String, String> headersParams, Class<T> classOfT) throws MalformedURLException {
        super(url, headersParams, classOfT);
    }

    @Override
    protected Gson getGsonInstance() {
        // This is the same Gson instance the list request uses, so one instance serves both
        // request kinds.
        return DataManager.INSTANCE.getCustomGsonInstance();
    }

    @Override
    public int getTimeOutConnection() {
        return F1WebService.TIMEOUT_CONNECTION;
    }

    @Override
    public int getTimeOutSocket() {
        return F1WebService.TIMEOUT_SOCKET;
    }

}
