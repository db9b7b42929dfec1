/*
 * A list request that parses responses with DataManager's shared custom Gson and uses
 * F1WebService's connection and socket timeouts in place of the superclass's own. F1WebService
 * builds it with a TypeToken type so that Gson knows the element class of the list.
 */
package com.gm.racing.data.ws;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.gi.webservicelibrary.net.GsonListRequest;
import com.gm.racing.manager.DataManager;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public class CustomDateGsonListRequest<T extends List<? extends AbstractEntity>> extends GsonListRequest<T> {


    /**
     * The constructors only forward to GsonListRequest. The ones that take a URL declare
     * MalformedURLException; the type-only one takes no URL.
     */
    public CustomDateGsonListRequest(String url, boolean useCache, Type typeToken) throws MalformedURLException {
        super(url, useCache, typeToken);
    }

    public CustomDateGsonListRequest(String url, Map<String, String> headersParams, boolean useCache, Type typeToken) throws MalformedURLException {
        super(url, headersParams, useCache, typeToken);
    }

    public CustomDateGsonListRequest(String url, Map<String, String> headersParams, Type typeToken) throws MalformedURLException {
        super(url, headersParams, typeToken);
    }

    public CustomDateGsonListRequest(String url, Type typeToken) throws MalformedURLException {
        super(url, typeToken);
    }

    public CustomDateGsonListRequest(Type typeToken) {
        super(typeToken);

    }

    @Override
    protected Gson getGsonInstance() {
        // Every list request shares this one Gson from DataManager, so any change to that instance
        // affects every list response.
        return DataManager.INSTANCE.getCustomGsonInstance();
    }

    @Override
    public int getTimeOutConnection() {
        // The values 5000 and 8000 are passed on as given, and the superclass decides their unit.
        return F1WebService.TIMEOUT_CONNECTION;
    }

    @Override
    public int getTimeOutSocket() {
        return F1WebService.TIMEOUT_SOCKET;
    }


}
