package com.lanretia.emm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the EMM server's version endpoint, on 127.0.0.1 at a free port.
 */
public class EMMServer {

    private final HttpServer server;
    private final String token;
    private final Map<String, String> apps = new ConcurrentHashMap<>();

    public EMMServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/emm-api/app/getApplicationVersion.json", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void publish(String appcode, String version, boolean forceupdate, String remark) {
        apps.put(appcode, "{\"version\":" + JSONObject.quote(version) + ",\"forceupdate\":\""
                + (forceupdate ? "t" : "f") + "\",\"remark\":" + JSONObject.quote(remark) + "}");
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String appcode = form.getOrDefault("appcode", "");
        String app = apps.get(appcode);
        String answer;
        if (!token.equals(form.get("tokenid"))) {
            answer = "{\"status\":4001,\"msg\":\"\"}";
        } else if (app == null) {
            answer = "{\"status\":4004,\"msg\":" + JSONObject.quote("No version of " + appcode + " is published") + "}";
        } else {
            answer = "{\"status\":2000,\"msg\":\"\",\"app\":" + app + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
