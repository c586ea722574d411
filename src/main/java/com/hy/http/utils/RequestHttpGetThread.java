/*
 * Runs one HTTP GET on its own thread with Apache's DefaultHttpClient and hands the result to a
 * RequestHttpListener. The Message passed on carries a Bundle with the URL, an outcome code, an
 * error cause, a custom tag and, on success, the body bytes. run() reads the URL, timeouts and
 * cookies once and then shuts the client down, so those must be set before start(). The listener
 * is called on this worker thread, not on the thread that started it.
 */
package com.hy.http.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class RequestHttpGetThread extends Thread {
	/** http请求回调 */
	private RequestHttpListener requestHttpListener = null;
	/** 地址 */
	private String urlPath = "";
	/** 请求方法-GET POST */
	private String requestMethod = "GET";
	/** 连接时间 */
	private int connectTimeout = 15 * 1000;
	/** 下载数据时间 */
	private int readTimeout = 15 * 1000;
	/** 错误信息返回类型 */
	private int errorType = HttpConst.ERROR_NO;
	/* 设置用户自定义的字段 */
	private int customTag = -1;

	/**
	 * Each constructor creates a fresh client, and run() shuts it down, so one instance serves
	 * exactly one request.
	 */
	private DefaultHttpClient httpClient = null;

	/**
	 * 构造函数，使用默认的请求方法[GET]
	 * @param requestHttpListener 请求回调
	 * @param urlPath 请求地址
	 */
	public RequestHttpGetThread(RequestHttpListener requestHttpListener, String urlPath) {
		this.httpClient = new DefaultHttpClient();
		this.requestHttpListener = requestHttpListener;
		this.urlPath = urlPath;
	}
	/**
	 * 构造函数，使用默认的请求方法[GET]
	 * @param requestHttpListener 请求回调
	 * @param urlPath 请求地址
	 * @param paramsList 请求参数
	 */
	public RequestHttpGetThread(RequestHttpListener requestHttpListener, String urlPath, ArrayList<KeyValue<String, Object>> paramsList) {
		this.httpClient = new DefaultHttpClient();
		this.requestHttpListener = requestHttpListener;
		// Builds "url?k1=v1&k2=v2&" with a trailing '&' and each value URL-encoded; a null value
		// throws NullPointerException and an empty list leaves just the '?'.
		this.urlPath = urlPath + "?";
		for (KeyValue<String, Object> param : paramsList) {
			this.urlPath += param.getKey() + "=" + Uri.encode(param.getValue().toString()) + "&";
		}
	}
	/**
	 * 获取饼干数据
	 * @return cookie存储，httpClient为空时返回null
	 */
	public CookieStore getCookieStore(){
		CookieStore cookieStore = null;
		if (this.httpClient != null){
			cookieStore =  this.httpClient.getCookieStore();
		}
		return cookieStore;
	}
	/**
	 * Setting a store taken from another instance's getCookieStore() before start() makes this
	 * request send those cookies.
	 */
	public void setCookieStore(CookieStore cookieStore){
		if (this.httpClient != null){
			 this.httpClient.setCookieStore(cookieStore);
		}
	}

	/**
	 * GET方式获取数据
	 */
	private void httpClientGetData() {
		try {
			// urlPath is parsed as it stands; an unencoded character such as a space in the base
			// URL raises URISyntaxException, which ends up reported as ERROR_OTHER.
			URI encodeUri = new URI( urlPath);
			// 继承 org.apache.http.client.methods.HttpRequestBase
			HttpGet httpGet = new HttpGet(encodeUri);

			// 设置连接超时和 Socket 超时
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			// The timeout fields are read here, so changing them after the thread starts has no
			// effect on this request.
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 底层网络连接资源,用于HttpEntity data的数据访问
			HttpEntity httpEntity = httpResponse.getEntity();
			// 返回码
			int code = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 counts as success; every other code, redirects included, is reported
			// as ACTION_FAIL with ERROR_RESPONSE.
			switch (code) {
			case HttpStatus.SC_OK:
				// A 200 without an entity counts as ACTION_FAIL, yet errorType remains ERROR_NO,
				// so the listener sees a failure with no cause.
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					// The whole body is buffered in memory before the listener gets it.
					while ((length = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}
					baos.flush();
					// The listener runs before the streams close, and a runtime exception it
					// throws falls into the catch blocks below, which then send a second, failed
					// result.
					sendMsg(HttpConst.ACTION_SUCCESS, baos.toByteArray());
					baos.close();
					inputStream.close();
				} else {
					sendMsg(HttpConst.ACTION_FAIL, null);
				}
				break;
			default:
				Log.e(HttpConst.HTTP_LOG, getClass().getSimpleName() + "  Request Lose--------------------->" + code);
				errorType = HttpConst.ERROR_RESPONSE;
				sendMsg(HttpConst.ACTION_FAIL, null);
				break;
			}
		} catch (SocketTimeoutException e) {
			Log.e(HttpConst.HTTP_LOG, getClass().getSimpleName() + "  SocketTimeoutException--------------------->" + e.toString());
			// SocketTimeoutException extends IOException, so this catch must come first to keep
			// timeouts reported as ERROR_TIME_OUT rather than ERROR_IO.
			errorType = HttpConst.ERROR_TIME_OUT;
			sendMsg(HttpConst.ACTION_FAIL, null);
		} catch (IOException e) {
			Log.e(HttpConst.HTTP_LOG, getClass().getSimpleName() + "  IOException--------------------->" + e.toString());
			errorType = HttpConst.ERROR_IO;
			sendMsg(HttpConst.ACTION_FAIL, null);
		} catch (Exception e) {
			Log.e(HttpConst.HTTP_LOG, getClass().getSimpleName() + "  Exception--------------------->" + e.toString());
			errorType = HttpConst.ERROR_OTHER;
			sendMsg(HttpConst.ACTION_FAIL, null);
		}
	}

	@Override
	public void run() {
		// Thread.run() does nothing here because no Runnable was passed to the Thread constructor.
		super.run();
		try {
			httpClientGetData();
		} finally {
			// Runs even after an exception, releasing the client's connections; the client cannot
			// serve another request afterwards.
			httpClient.getConnectionManager().shutdown();	// 关闭连接
		}
	}

	/**
	 * 发送消息
	 *
	 * @param action 操作结果
	 * @param dataArr
	 *            返回数据，非空时存入Bundle
	 */
	private void sendMsg(int action, byte[] dataArr) {
		// With no listener the result is dropped, and a Message sent from here carries data only
		// in its Bundle, leaving what, arg1 and arg2 at 0.
		if (requestHttpListener != null) {
			Bundle bundle = new Bundle();

			bundle.putString(HttpConst.FILE_URL, urlPath);
			bundle.putInt(HttpConst.ACTION_RESULT, action);
			bundle.putInt(HttpConst.ERROR_TYPE, errorType);
			bundle.putInt(HttpConst.CUSTOM_TAG, customTag);

			if (dataArr != null)
				bundle.putByteArray(HttpConst.DATA_ARR, dataArr);

			Message msg = new Message();
			msg.setData(bundle);

			requestHttpListener.requestHttp(msg);
		}
	}

	public RequestHttpListener getRequestHttpListener() {
		return requestHttpListener;
	}

	public void setRequestHttpListener(RequestHttpListener requestHttpListener) {
		this.requestHttpListener = requestHttpListener;
	}

	public String getUrlPath() {
		return urlPath;
	}

	/**
	 * This replaces the whole URL, including any query string the constructor built from
	 * paramsList.
	 */
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getTag() {
		return customTag;
	}

	/**
	 * The tag is echoed back unchanged under CUSTOM_TAG in every result, so a listener can tell
	 * requests apart; it is -1 if never set.
	 */
	public void setTag(int tag) {
		this.customTag = tag;
	}

}
