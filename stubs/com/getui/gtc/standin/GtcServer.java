// Stand-in for the common SDK layer's config and download servers (outside services, not to be had
// here): a loopback HTTP server that a test starts on 127.0.0.1. POST /config takes the module's
// form (module, cid, version, appid) and answers that module's config as a JSON object; GET
// /files/<name> serves the bytes kept under that name.
package com.getui.gtc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Binds port 0 so the system picks a free port, which url reads back; each config request replaces
 * lastForm with the decoded form, dropping pairs that have no key before '=', and an unknown
 * module answers {}, while an unknown file answers 404 with no body (length -1).
 */
public final class GtcServer {
    public final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> lastForm = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GtcServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", this::config);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastForm.clear();
        lastForm.putAll(form);
        Map<String, String> config = configs.get(String.valueOf(form.get("module")));
        reply(exchange, 200, new JSONObject(config == null ? new HashMap<String, String>() : config).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            reply(exchange, 404, new byte[0]);
        } else {
            reply(exchange, 200, bytes);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
