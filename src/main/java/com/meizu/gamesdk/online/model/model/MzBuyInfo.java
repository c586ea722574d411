/*
 * Holds one purchase order as plain fields and moves it to and from an Android Bundle. Setters
 * return the same instance so calls can chain, as fromBundle does. toBundle and fromBundle use one
 * matching set of keys, so a Bundle written by one is read back by the other with the same values.
 * isInfoValid checks only the identity and signature fields, not the amount or product details.
 */
package com.meizu.gamesdk.online.model.model;

import android.os.Bundle;
import android.text.TextUtils;

public class MzBuyInfo {

    private String mAppid;
    private String mUid;
    private String mOrderId;
    /**
     * Amounts and prices are kept as strings and passed through unchanged; no parsing or format
     * check happens in this class.
     */
    private String mAmount;
    private long mCreateTime;
    private String mSignType;
    private String mSign;
    private String mProductId;
    private String mProductSubject;
    private String mProductBody;
    private String mProductUnit;
    private int mBuyCount;
    private String mPerPrice;
    private String mCpUserInfo;
    /**
     * Stored and copied as a bare int; its meaning is left to whoever reads it, and 0 is the
     * default.
     */
    private int mPayType;

    /**
     * Every String starts as "" and every number as 0, so getters return "" rather than null until
     * a setter or fromBundle replaces a value.
     */
    public MzBuyInfo() {
        mAppid = "";
        mUid = "";
        mOrderId = "";
        mAmount = "";
        mCreateTime = 0;
        mSignType = "";
        mSign = "";
        mProductId = "";
        mProductSubject = "";
        mProductBody = "";
        mProductUnit = "";
        mBuyCount = 0;
        mPerPrice = "";
        mCpUserInfo = "";
        mPayType = 0;
    }

    /**
     * Requires orderId, sign, signType, appid and uid to be non-empty; TextUtils.isEmpty treats
     * null and "" alike. Amount, product fields, count and price are not checked, so an order
     * whose amount is still "" can pass. Example: all five set except sign, which is left at its
     * default "", gives false.
     */
    public boolean isInfoValid(){
        if(!TextUtils.isEmpty(mOrderId) &&
                !TextUtils.isEmpty(mSign) &&
                !TextUtils.isEmpty(mSignType) &&
                    !TextUtils.isEmpty(mAppid) &&
                !TextUtils.isEmpty(mUid)
                ){
            return true;
        }
        return false;
    }

    public MzBuyInfo setAppid(String appId){
        mAppid = appId;
        return this;
    }

    public MzBuyInfo setUserUid(String uid) {
        mUid = uid;
        return this;
    }

    public MzBuyInfo setOrderId(String orderId) {
        mOrderId = orderId;
        return this;
    }

    public MzBuyInfo setCpUserInfo(String cpCustomInfo) {
        mCpUserInfo = cpCustomInfo;
        return this;
    }

    public MzBuyInfo setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public MzBuyInfo setOrderAmount(String amount) {
        mAmount = amount;
        return this;
    }

    public MzBuyInfo setCreateTime(long time) {
        mCreateTime = time;
        return this;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getUserUid() {
        return mUid;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getCpUserInfo() {
        return mCpUserInfo;
    }

    public String getOrderAmount() {
        return mAmount;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getSignType() {
        return mSignType;
    }

    public String getSign() {
        return mSign;
    }

    public int getPayType() {
        return mPayType;
    }

    public String getProductId() {
        return mProductId;
    }

    public MzBuyInfo setProductId(String mProductId) {
        this.mProductId = mProductId;
        return this;
    }

    public String getProductSubject() {
        return mProductSubject;
    }

    public MzBuyInfo setProductSubject(String mProductSubject) {
        this.mProductSubject = mProductSubject;
        return this;
    }

    public String getProductBody() {
        return mProductBody;
    }

    public MzBuyInfo setProductBody(String mProductBody) {
        this.mProductBody = mProductBody;
        return this;
    }

    public String getProductUnit() {
        return mProductUnit;
    }

    public MzBuyInfo setProductUnit(String mProductUnit) {
        this.mProductUnit = mProductUnit;
        return this;
    }

    public int getBuyCount() {
        return mBuyCount;
    }

    public MzBuyInfo setBuyCount(int mBuyCount) {
        this.mBuyCount = mBuyCount;
        return this;
    }

    public String getPerPrice() {
        return mPerPrice;
    }

    public MzBuyInfo setPerPrice(String mPerPrice) {
        this.mPerPrice = mPerPrice;
        return this;
    }

    public MzBuyInfo setSignType(String signType) {
        mSignType = signType;
        return this;
    }

    public MzBuyInfo setSign(String sign) {
        mSign = sign;
        return this;
    }

    /**
     * Appid, uid and cp info go under the keys orderAppid, orderUid and cpInfo rather than their
     * field names. fromBundle and MzBuyInfoExtend read and write those same keys.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("orderAppid", getAppid());
        bundle.putString("orderUid", getUserUid());
        bundle.putString("orderId", getOrderId());
        bundle.putString("amount", getOrderAmount());
        bundle.putLong("createTime", getCreateTime());
        bundle.putString("signType", getSignType());
        bundle.putString("sign", getSign());
        bundle.putString("productId", getProductId());
        bundle.putString("productSubject", getProductSubject());
        bundle.putString("productBody", getProductBody());
        bundle.putString("productUnit", getProductUnit());
        bundle.putInt("buyCount", getBuyCount());
        bundle.putString("perPrice", getPerPrice());
        bundle.putString("cpInfo", getCpUserInfo());
        bundle.putInt("payType", getPayType());
        return bundle;
    }

    /**
     * Bundle.getString returns null for an absent key, and getLong and getInt return 0. A missing
     * entry therefore replaces the "" default with null, so after a partial Bundle some getters
     * may return null, and isInfoValid gives false if any of its five fields is absent.
     */
    public static MzBuyInfo fromBundle(Bundle bundle) {
        MzBuyInfo info = new MzBuyInfo();
        info.setAppid(bundle.getString("orderAppid"))
                .setUserUid(bundle.getString("orderUid"))
                .setOrderId(bundle.getString("orderId"))
                .setOrderAmount(bundle.getString("amount"))
                .setCreateTime(bundle.getLong("createTime"))
                .setSignType(bundle.getString("signType"))
                .setSign(bundle.getString("sign"))
                .setProductId(bundle.getString("productId"))
                .setProductSubject(bundle.getString("productSubject"))
                .setProductBody(bundle.getString("productBody"))
                .setProductUnit(bundle.getString("productUnit"))
                .setBuyCount(bundle.getInt("buyCount"))
                .setPerPrice(bundle.getString("perPrice"))
                .setCpUserInfo(bundle.getString("cpInfo"))
                .setPayType(bundle.getInt("payType"));
        return info;
    }
}
