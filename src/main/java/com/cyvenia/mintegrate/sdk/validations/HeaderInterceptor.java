/*
 * Adds every entry of the owning client's header map to each outgoing request, reading the map
 * when the request is made rather than copying it at construction.
 */
package com.cyvenia.mintegrate.sdk.validations;

import java.util.Map;

import retrofit.RequestInterceptor;

class HeaderInterceptor implements RequestInterceptor {
    final BaseOnlineClient owner;

    HeaderInterceptor(BaseOnlineClient client) {
        owner = client;
    }

    @Override
    public void intercept(RequestFacade request) {
         
        for (Map.Entry<String, String> entry : owner.headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
