/*
 * Stand-in for the game-center app (package com.meizu.gamecenter.service): its account service
 * and its game-bar service, as binders. install() shows the package as installed and routes the
 * SDK's binds to them, as the system would. Sign-in signs a new account in on this device; pay
 * answers unpaid unless a test's own call sets paying; exit answers that the player leaves.
 */
package com.meizu.gamecenter.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.online.model.model.MzBuyInfoExtend;

import java.util.HashMap;
import java.util.UUID;

public class GameCenterApp {
	public static final String PACKAGE = "com.meizu.gamecenter.service";
	/** The services of the last install. */
	public static AccountService account;
	public static GameBarService gameBar;

	public static void install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionName = "1.0";
		info.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(info);
		account = new AccountService();
		gameBar = new GameBarService();
		route(app, "com.meizu.account.auth.service", account);
		route(app, "com.meizu.gamecenter.gamebar.service", gameBar);
	}

	private static void route(Application app, String action, android.os.IBinder service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(PACKAGE),
				new ComponentName(PACKAGE, service.getClass().getName()), service);
	}

	public static class AccountService extends IAccountAuthService.Stub {
		/** Signed-in accounts by game package: uid, name, session. */
		private final HashMap<String, Bundle> accounts = new HashMap<String, Bundle>();
		/** Only a test's own call sets it: the player pays. */
		public boolean paying;

		public void init(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
			response.onResult(new Bundle());
		}

		public synchronized void requestLogin(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
			String pkg = bundle.getString("packageName");
			if (!accounts.containsKey(pkg)) {
				Bundle account = new Bundle();
				account.putString("uid", String.valueOf(accounts.size() + 1000));
				account.putString("name", "玩家" + (accounts.size() + 1000));
				account.putString("session", UUID.randomUUID().toString());
				accounts.put(pkg, account);
			}
			response.onResult(new Bundle(accounts.get(pkg)));
		}

		public synchronized void requestPay(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
			if (MzBuyInfoExtend.fromBundle(bundle) == null) {
				response.onError(1, "订单无效");
			} else if (!accounts.containsKey(bundle.getString("packageName"))) {
				response.onError(2, "请先登录");
			} else if (!paying) {
				response.onError(3, "未支付");
			} else {
				Bundle result = new Bundle();
				result.putString("msg", "支付成功");
				response.onResult(result);
			}
		}

		public void requestExit(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
			Bundle result = new Bundle();
			result.putInt("code", MzExitListener.CALLBACK_CODE_EXIT);
			result.putString("msg", "退出游戏");
			response.onResult(result);
		}
	}

	public static class GameBarService extends IMzGameBarService.Stub {
		public volatile boolean shown;
		public volatile boolean resumed;
		public volatile int gravity;

		public void init(Bundle bundle) {
			gravity = bundle.getInt("gamebar_gravity");
		}

		public void showGameBar(Bundle bundle) {
			shown = true;
		}

		public void hideGameBar(Bundle bundle) {
			shown = false;
		}

		/** The bar shows a snapshot of the game while it is in front. */
		public void onResume(Bundle bundle, IMzGameBarResponse response) throws RemoteException {
			resumed = true;
			response.onTakeSnapshot();
		}

		public void onPause(Bundle bundle) {
			resumed = false;
		}
	}
}
