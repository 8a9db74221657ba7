/*
 * Holds shared string constants: the SharedPreferences file name and its keys, network log and
 * message texts, and the notification channel id and name.
 */
package com.dalridex.app.utils;

/**
 * 常量：SharedPreferences 的文件名和键，网络提示语，通知渠道
 */
public class ConstantUtil {

    //SharedPreferences 文件名
    public static final String SPS_NAME = "cjjx_merchant";
    //登录令牌
    public static final String SPS_TOKEN = "token";
    //登录账号
    public static final String SPS_ACCOUNT = "account";
    //用户名
    public static final String SPS_UERNAME = "userName";
    //门店id
    public static final String SPS_SHOPID = "storeID";
    //用户id
    public static final String SPS_USERID = "userID";
    //是否接单
    public static final String SPS_ACCEPTING_OPEN = "acceptingOpen";
    //新订单提示音
    public static final String SPS_AUDIO = "audio";
    //WiFi下自动更新
    public static final String SPS_ISWIFIUPDATE = "isWifiUpdate";
    //已提示过的版本号
    public static final String SPS_BEFORE_NETVERSION = "beforeNetVersion";
    //非WiFi上传提醒
    public static final String SPS_WIFIREMIND = "wifiRemind";

    public static final String NET_NOT_CONNECTED = "网络未连接，请检查网络设置";
    /**
     * Log title used with NET_RESPONSE_FAILEMSG when a request fails outright, and with
     * NET_RESPONSE_ERRORMSG when a response status is not 2xx.
     */
    public static final String NET_RESPONSE_LOGTITLE = "okhttp";
    public static final String NET_RESPONSE_FAILEMSG = "请求失败";
    public static final String NET_RESPONSE_ERRORMSG = "服务器异常";

    public static final String NOTIFICATION_CHANNELID = "cjjx_merchant_order";
    public static final String NOTIFICATION_CHANNELNAME = "应用更新";
}
