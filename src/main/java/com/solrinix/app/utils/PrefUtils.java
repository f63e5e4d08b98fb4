/*
 * Stores and reads string values in the private "config" SharedPreferences file, under a set of
 * fixed key constants.
 */
package com.solrinix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    /**
     * All values share this file. Each key constant's text is itself the preference key, so
     * changing a constant's text loses the values stored under the old key.
     */
    private static final String PREF_CONFIG = "config";
    //关于我们
    public static final String KEY_GYWM = "关于我们";
    //用户协议
    public static final String KEY_YHXY = "用户协议";
    //隐私政策
    public static final String KEY_YSZC = "隐私政策";
    //反馈建议
    public static final String KEY_FKJY = "反馈建议";
    //我的钱包
    public static final String KEY_WDQB = "我的钱包";
    //系统公告
    public static final String KEY_XTGG = "系统公告";
    //客服
    public static final String KEY_KF = "客服";
    //充值
    public static final String KEY_CZ = "充值";
    //实名认证
    public static final String KEY_SMRZ = "实名认证";
    //未成年人
    public static final String KEY_WCNR = "未成年人";
    //红包优惠
    public static final String KEY_HBYH = "红包优惠";
    //上号帮助
    public static final String KEY_SHBZ = "上号帮助";
    //登号器
    public static final String KEY_DHQ = "登号器";
    //支付密码
    public static final String KEY_ZFMM = "支付密码";
    //待付款
    public static final String KEY_DFK = "待付款";
    //订单
    public static final String KEY_DD = "订单";
    //已预约
    public static final String KEY_YYY = "已预约";
    //租赁中
    public static final String KEY_ZLZ = "租赁中";
    //维权中
    public static final String KEY_WQZ = "维权中";
    //分享APP
    public static final String KEY_FXAPP = "分享APP";
    //帮助中心
    public static final String KEY_BZZX = "帮助中心";
    //登录密码
    public static final String KEY_DLMM = "登录密码";
    //账户中心
    public static final String KEY_ZHZX = "账户中心";
    //收藏
    public static final String KEY_SC = "收藏";
    public static void setPref(Context context, String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CONFIG,Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, while getPref sees the new value at once.
        sharedPreferences.edit().putString(key,value).apply();
    }
    public static String getPref(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CONFIG,Context.MODE_PRIVATE);
        // A key that was never set returns "about:blank" instead of null.
        return sharedPreferences.getString(key, "about:blank");
    }
}
