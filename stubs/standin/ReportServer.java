/*
 * Stand-in for the crash-report service, which can't be had here: a small HTTP server on 127.0.0.1
 * that takes the user-info upload POSTs (a JSON array of records), keeps and prints each record and
 * answers success; a malformed body gets an error.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportServer {
    private final HttpServer server;
    public final List<JSONObject> records = new CopyOnWriteArrayList<>();

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "{\"code\":0}";
        try {
            JSONArray body = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            List<JSONObject> received = new ArrayList<>();
            for (int i = 0; i < body.length(); i++) {
                received.add(body.getJSONObject(i));
                System.out.println("[report server] received " + body.get(i));
            }
            records.addAll(received);
        } catch (JSONException e) {
            status = 400;
            answer = "{\"code\":-1,\"msg\":\"malformed body\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
