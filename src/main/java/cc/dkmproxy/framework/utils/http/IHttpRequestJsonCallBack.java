/*
 * Receives the JSON result of an AKHttpApi request on the main thread.
 */
package cc.dkmproxy.framework.utils.http;

import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);
}
