/*
 * Runs a GET on a new thread and hands the parsed JSON reply to the callback on the main looper.
 * Parameters are URL-encoded and appended as a query string. Any failure ends in the catch: a null
 * map, an HTTP error status, an empty body or a non-JSON body.
 */
package cc.dkmproxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import cc.dkmproxy.framework.utils.http.IHttpRequestJsonCallBack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

//请求失败时回调空的JSONObject
public class AKHttpApi {

    public enum ProxySdkHttpMethod { GET }

    public void send(final ProxySdkHttpMethod method, final String url, final Map<String, String> params, final IHttpRequestJsonCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    StringBuilder query = new StringBuilder(url);
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Uses '?' before the first parameter and '&' after it, in the map's
                        // iteration order; e.g. base /sns/userinfo with two entries gives
                        // /sns/userinfo?k1=v1&k2=v2.
                        query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
                    conn.setRequestMethod(method.name());
                    try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                        // The \A delimiter makes next() return the whole body as one token. An
                        // empty body throws NoSuchElementException instead.
                        result = new JSONObject(in.useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    AKLogUtil.d("请求失败 " + url + " " + e);
                }
                final JSONObject jsObj = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(jsObj);
                    }
                });
            }
        }).start();
    }
}
