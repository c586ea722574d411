/*
 * Checks that the account-auth binder proxies deliver each call unchanged. A service proxy wraps a
 * local Stub and a response proxy wraps the shared response stub. What arrives is recorded as
 * strings and compared with the calls made, including a null bundle and a null callback.
 */
package com.meizu.account;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBinderTest {
	/**
	 * A shared log of arrivals. JUnit makes a new test instance for each method, so each test
	 * starts with an empty list.
	 */
	final List<String> calls = new ArrayList<String>();

	/**
	 * Each callback appends a line naming the call and its argument, so one equality check covers
	 * both order and values.
	 */
	final IAccountAuthResponse.Stub response = new IAccountAuthResponse.Stub() {
		public void onResult(Bundle result) { calls.add("result " + result.getString("uid")); }
		public void onError(int code, String error) { calls.add("error " + code + " " + error); }
		public void onStartIntent(Bundle bundle) { calls.add("intent " + bundle); }
	};

	@Test
	public void serviceProxyWritesWhatStubReads() throws Exception {
		IAccountAuthService service = new AccountAuthServiceProxy(new IAccountAuthService.Stub() {
			public void requestLogin(Bundle b, IAccountAuthResponse r) { record("login", b, r); }
			public void requestPay(Bundle b, IAccountAuthResponse r) { record("pay", b, r); }
			public void requestExit(Bundle b, IAccountAuthResponse r) { record("exit", b, r); }
			public void init(Bundle b, IAccountAuthResponse r) { record("init", b, r); }
		});
		Bundle bundle = new Bundle();
		bundle.putString("packageName", "p");
		service.requestLogin(bundle, response);
		service.requestPay(bundle, response);
		service.requestExit(bundle, null);
		service.init(null, response);
		// Example: requestExit with a null callback records "exit p false", because r == response
		// is false; init with a null bundle records "init null true".
		assertEquals(List.of("login p true", "pay p true", "exit p false", "init null true"), calls);
	}

	void record(String name, Bundle b, IAccountAuthResponse r) {
		// The callback is compared by identity, so true means the very same response object came
		// through.
		calls.add(name + " " + (b == null ? null : b.getString("packageName")) + " " + (r == response));
	}

	@Test
	public void responseProxyWritesWhatStubReads() throws Exception {
		IAccountAuthResponse proxy = new AccountAuthResponseProxy(response);
		Bundle result = new Bundle();
		result.putString("uid", "42");
		proxy.onResult(result);
		proxy.onError(3, "no");
		proxy.onStartIntent(null);
		// onStartIntent(null) yields "intent null", since string concatenation prints null.
		assertEquals(List.of("result 42", "error 3 no", "intent null"), calls);
	}
}
