/*
 * Holds the WeChat app id, secret and OAuth base address as shared settings.
 */
package cc.dkmproxy.framework;

public class AkSDKConfig {
    public static String wx_appid = "";
    public static String wx_secret = "";
    public static String wx_api = "https://api.weixin.qq.com";
}
