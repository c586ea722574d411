package com.meizu.gamesdk.utils.download;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An http client with the given user agent that keeps its own cookies from one request to the
 * next.
 */
final class HttpClientHelper {

    /**
     * One client and one context per helper, so cookies from one request go with the next.
     */
    private DefaultHttpClient mClient = new DefaultHttpClient();
    private HttpContext mContext = new BasicHttpContext();
    private CookieStore mCookieStore = new BasicCookieStore();

    private HttpClientHelper(String userAgent) {
        HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
        // Added at index 0, ahead of the client's other request interceptors.
        mClient.addRequestInterceptor(new ClientInterceptor(this), 0);
    }

    static HttpClientHelper create(String userAgent) {
        return new HttpClientHelper(userAgent);
    }

    /**
     * Every request shares mContext, and with it the cookie store once setCookie has run.
     */
    HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request, mContext);
    }

    /**
     * Puts this client's cookies in the request's context, before the cookies are added to it.
     */
    void setCookie() {
        mContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);
    }

    /**
     * Closes the client's connections; the helper can't send after this.
     */
    void shutdown() {
        mClient.getConnectionManager().shutdown();
    }
}
