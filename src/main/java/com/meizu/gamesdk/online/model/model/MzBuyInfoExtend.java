/*
 * Wraps an MzBuyInfo together with a separate app id and app key, and carries all of them in one
 * Bundle. toBundle writes the order under the same keys MzBuyInfo uses, plus appid and appkey.
 * fromBundle reads them back and yields an instance only when the result passes validation.
 */
package com.meizu.gamesdk.online.model.model;

import android.os.Bundle;
import android.text.TextUtils;

public class MzBuyInfoExtend {

    private MzBuyInfo mBuyInfo;
    private String mAppid;
    private String mAppkey;

    /**
     * Nothing is validated here. toBundle dereferences buyInfo, so it must be non-null before
     * toBundle is called.
     */
    public MzBuyInfoExtend(MzBuyInfo buyInfo, String appId, String appKey) {
        mBuyInfo = buyInfo;
        mAppid = appId;
        mAppkey = appKey;
    }

    public static MzBuyInfoExtend fromBundle(Bundle bundle) {
        MzBuyInfo info = new MzBuyInfo();
        info.setOrderId(bundle.getString("orderId"))
                .setCpUserInfo(bundle.getString("cpInfo"))
                .setOrderAmount(bundle.getString("amount"))
                .setCreateTime(bundle.getLong("createTime"))
                .setProductId(bundle.getString("productId"))
                .setProductSubject(bundle.getString("productSubject"))
                .setProductBody(bundle.getString("productBody"))
                .setProductUnit(bundle.getString("productUnit"))
                .setBuyCount(bundle.getInt("buyCount"))
                .setPerPrice(bundle.getString("perPrice"))
                .setSignType(bundle.getString("signType"))
                .setSign(bundle.getString("sign"))
                .setAppid(bundle.getString("orderAppid"))
                .setUserUid(bundle.getString("orderUid"))
                .setPayType(bundle.getInt("payType"));
        // Read from the keys appid and appkey, which are separate from orderAppid, the order's own
        // app id. Nothing here requires the two ids to match.
        String appId = bundle.getString("appid");
        String appKey = bundle.getString("appkey");
        // Returns null when appid or appkey is missing or empty, or when any field that
        // isInfoValid checks is missing, so callers must handle a null result.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || !info.isInfoValid()){
            return null;
        }
        return new MzBuyInfoExtend(info, appId, appKey);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mBuyInfo.getOrderId());
        bundle.putString("cpInfo", mBuyInfo.getCpUserInfo());
        bundle.putString("amount", mBuyInfo.getOrderAmount());
        bundle.putLong("createTime", mBuyInfo.getCreateTime());
        bundle.putString("productId", mBuyInfo.getProductId());
        bundle.putString("productSubject", mBuyInfo.getProductSubject());
        bundle.putString("productBody", mBuyInfo.getProductBody());
        bundle.putString("productUnit", mBuyInfo.getProductUnit());
        bundle.putInt("buyCount", mBuyInfo.getBuyCount());
        bundle.putString("perPrice", mBuyInfo.getPerPrice());
        bundle.putString("signType", mBuyInfo.getSignType());
        bundle.putString("sign", mBuyInfo.getSign());
        bundle.putString("orderAppid", mBuyInfo.getAppid());
        bundle.putString("orderUid", mBuyInfo.getUserUid());
        bundle.putInt("payType", mBuyInfo.getPayType());
        // Written last, under keys that MzBuyInfo.fromBundle does not read, so passing this Bundle
        // to it recovers just the order.
        bundle.putString("appid", mAppid);
        bundle.putString("appkey", mAppkey);
        return bundle;
    }

    public MzBuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getAppkey() {
        return mAppkey;
    }
}
