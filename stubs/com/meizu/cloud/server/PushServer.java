package com.meizu.cloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor channel's push server (not to be had here), on 127.0.0.1 at a free port.
 * It reads the form of each request: an analytics post ("event") is kept; a signed push request is
 * answered with the push id it holds for that signature (a new one for a signature it has not
 * seen) and its lifetime, in the JSON answer the SDK reads.
 */
public class PushServer {
    private final HttpServer server;
    private final Map<String, String> pushIds = new HashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base URL the SDK's client is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> requests() {
        return requests;
    }

    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private void answer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = form("GET".equals(exchange.getRequestMethod()) ? query : body.toString("UTF-8"));
        requests.add(form);
        String answer;
        if (form.containsKey("event")) {
            events.add(form.get("event"));
            answer = "{\"code\":\"200\",\"message\":\"\"}";
        } else {
            String signature = String.valueOf(form.values());
            String pushId;
            synchronized (pushIds) {
                pushId = pushIds.get(signature);
                if (pushId == null) {
                    pushId = "P" + (pushIds.size() + 1) + Integer.toHexString(signature.hashCode());
                    pushIds.put(signature, pushId);
                }
            }
            answer = "{\"code\":\"200\",\"message\":\"\",\"value\":{\"pushId\":\"" + pushId + "\",\"expireTime\":86400}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
