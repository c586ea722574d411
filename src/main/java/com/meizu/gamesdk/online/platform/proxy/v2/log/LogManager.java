/*
 * Reports app activity events to a game log server. Callers get a process-wide instance holding
 * the application context and call sendActiveLog, which starts a background thread. For the
 * accepted event types that thread calls uploadLog, which gathers app and device details into
 * signed form parameters, posts them and logs any error the server reports.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meizu.gamesdk.update.UpdateHelper;
import com.meizu.gamesdk.utils.ChannelUtils;
import com.meizu.gamesdk.utils.DeviceUtils;
import com.meizu.gamesdk.utils.PackageUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
    private static final String TAG = "LogManager";
    
    /**
     * Creates the single instance on the first call; later calls return it and ignore their
     * context argument. Keeping the application context means the instance does not hold on to an
     * activity.
     */
    public static LogManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new LogManager(context.getApplicationContext());
        }
        return sInstance;
    }
    private static LogManager sInstance;
    private Context mContext;
    
    private LogManager(Context context){
        mContext = context;
    }
    
    /**
     * Every call starts a new thread, but only event types 1 and 6 are uploaded; any other type
     * ends without doing anything.
     */
    public final void sendActiveLog(final String packageName, final String appKey, final String appId, final int activeType) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                if(activeType == 1 || activeType == 6){
                    uploadLog(packageName, appKey, appId, activeType, "");
                }
            }
        }).start();
    }
    /**
     * Synchronized on the instance, so uploads started from several threads run one after another.
     */
    final synchronized void uploadLog(String packageName, String appKey, String appId, int activeType, String activeContent){
        String url = UpdateHelper.serverUrl("/game/log/createlog");
        ArrayList<Pair<String,String>>  params = new ArrayList<Pair<String,String>>();
        params.add(new Pair<String, String>("app_id", appId));
        // uid is always sent as 0.
        params.add(new Pair<String, String>("uid", String.valueOf(0)));
        params.add(new Pair<String, String>("app_package", packageName));
        String version = PackageUtils.getVersionName(packageName,mContext);
        params.add(new Pair<String, String>("version_name", version == null ? "":version));
        params.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getVersionCode(packageName, mContext))));
        params.add(new Pair<String, String>("active_content", activeContent));
        params.add(new Pair<String, String>("active_time", String.valueOf(System.currentTimeMillis())));
        String netType = DeviceUtils.getNetType(mContext);
        params.add(new Pair<String, String>("net_type", TextUtils.isEmpty(netType)?"":netType));
        params.add(new Pair<String, String>("actvie_type", String.valueOf(activeType)));
        String deviceType = DeviceUtils.getDeviceType();
        params.add(new Pair<String, String>("device_type", TextUtils.isEmpty(deviceType)?"":deviceType));
        String imei = DeviceUtils.getImei(mContext);
        params.add(new Pair<String, String>("imei", TextUtils.isEmpty(imei)?"":imei));
        String wifiMac = DeviceUtils.getWifiMac(mContext);
        params.add(new Pair<String, String>("wifi_mac", TextUtils.isEmpty(wifiMac)?"":wifiMac));
        String residence = DeviceUtils.getResidence();
        params.add(new Pair<String, String>("residence", TextUtils.isEmpty(residence)?"":residence));
        params.add(new Pair<String, String>("channel_no", ChannelUtils.getChannelNo(mContext)));
        params.add(new Pair<String, String>("sign_type", "md5"));
        // The signature is computed from the list as it stands here, before the sign pair itself
        // is added, so a parameter added after this line would not be covered by it.
        params.add(new Pair<String, String>("sign", UpdateHelper.sign(params, appKey)));
        // Network and other exceptions are caught and logged as warnings, so a failed upload never
        // reaches the calling thread.
        try {
            String response = UpdateHelper.post(url, params);
            if (!TextUtils.isEmpty(response)) {
                String msg = parseErrorMessage(response);
                if (msg != null) {
                    Log.e(TAG, msg);
                }
            } else {
                Log.e(TAG, "create log retrun null!");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
    /**
     * Returns null when the response has code 200, the server's message for any other code, and
     * the exception text when the body is not JSON or lacks code or message. For example,
     * {"code":500,"message":"x"} yields "x".
     */
    private static String parseErrorMessage(String json) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code != 200) {
                result = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
            result = e.getMessage();
        }
        return result;
    }
}
