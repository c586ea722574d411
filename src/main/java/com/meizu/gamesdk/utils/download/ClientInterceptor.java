/*
 * Before each outgoing request is processed, this interceptor calls setCookie on the
 * HttpClientHelper it was constructed with.
 */
package com.meizu.gamesdk.utils.download;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ClientInterceptor implements HttpRequestInterceptor {

    private HttpClientHelper client = null;

    ClientInterceptor(HttpClientHelper client) {
        this.client = client;
    }

    @Override
    public final void process(HttpRequest request, HttpContext context) {

        client.setCookie();
    }

}
