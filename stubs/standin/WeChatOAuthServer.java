/*
 * Stand-in for WeChat's OAuth web service, which can't be had here: an HTTP server on 127.0.0.1 that
 * exchanges its users' codes (once each) for tokens and gives the profile for a token it issued.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatOAuthServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    public WeChatOAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addUser(String code, String openid, String nickname, String headimgurl) throws JSONException {
        users.put(code, new JSONObject().put("openid", openid).put("nickname", nickname).put("headimgurl", headimgurl));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = (pair + "=").split("=");
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            JSONObject user;
            // Unlike WeChat's service, this ignores appid, secret and grant_type: any known code
            // gets a token.
            if (path.equals("/sns/oauth2/access_token") && (user = users.remove(query.get("code"))) != null) {
                String token = UUID.randomUUID().toString();
                // Tokens here never expire, though the answer gives expires_in.
                tokens.put(token, user);
                answer = new JSONObject().put("access_token", token).put("expires_in", 7200)
                        .put("openid", user.getString("openid")).put("scope", "snsapi_userinfo");
            } else if (path.equals("/sns/userinfo") && (user = tokens.get(query.get("access_token"))) != null
                    && user.getString("openid").equals(query.get("openid"))) {
                answer = user;
            } else {
                answer = new JSONObject().put("errcode", 40029).put("errmsg", "invalid code or credential");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
