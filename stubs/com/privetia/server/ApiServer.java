// Stand-in for the app's API server: serves the route config files, the /api/v1 endpoints and the files they name from a Store, and DNS-over-HTTPS queries.
package com.privetia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    /** AES key and IV shared with the app (its settings aes_key / aes_iv); system properties aes.key / aes.iv. */
    static final String KEY = System.getProperty("aes.key", "0123456789abcdef"), IV = System.getProperty("aes.iv", "fedcba9876543210");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/dns-query", this::dns);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the loopback port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("API server on http://127.0.0.1:" + s.port() + "/");
    }

    /** An error reply: success false, a non-zero code and the reason. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex, body);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
                Object data;
                synchronized (store) {
                    data = store.api(path, p, token, base, ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                if (data == null) throw new Fail(404, "no such endpoint: " + path);
                reply(ex, 200, "application/json; charset=utf-8", json(true, 0, "ok", data));
                return;
            }
            Store.Page page;
            synchronized (store) {
                page = store.page(path, base);
            }
            if (page == null) reply(ex, 404, "application/json; charset=utf-8", json(false, 404, "not found: " + path, null));
            else reply(ex, 200, page.type(), page.bytes());
        } catch (Fail f) {
            reply(ex, f.code == 404 ? 404 : 200, "application/json; charset=utf-8", json(false, f.code, f.getMessage(), null));
        } catch (Exception e) {
            reply(ex, 500, "application/json; charset=utf-8", json(false, 500, String.valueOf(e), null));
        }
    }

    /**
     * DNS over HTTPS (RFC 8484; the query as GET parameter dns or as POST body): "localhost" and the
     * names under it answer the loopback address (A records); other names answer NXDOMAIN.
     */
    private void dns(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] q = "POST".equals(ex.getRequestMethod()) ? ex.getRequestBody().readAllBytes() : Base64.getUrlDecoder().decode(p.getOrDefault("dns", ""));
        StringBuilder name = new StringBuilder();
        int i = 12; // the question's name: length-prefixed labels up to a zero byte
        for (; q[i] > 0; i += q[i] + 1) name.append(name.length() > 0 ? "." : "").append(new String(q, i + 1, q[i], StandardCharsets.US_ASCII));
        String host = name.toString().toLowerCase();
        boolean known = host.equals("localhost") || host.endsWith(".localhost"), a = known && q[i + 1] == 0 && q[i + 2] == 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(q, 0, 2); // id
        out.write(new byte[]{(byte) 0x81, (byte) (known ? 0x80 : 0x83), 0, 1, 0, (byte) (a ? 1 : 0), 0, 0, 0, 0});
        out.write(q, 12, i + 5 - 12); // the question
        if (a) out.write(new byte[]{(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1});
        reply(ex, 200, "application/dns-message", out.toByteArray());
    }

    private static byte[] json(boolean ok, int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok);
        m.put("code", code);
        m.put("msg", msg);
        m.put("message", msg);
        m.put("data", data);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Query and body parameters (JSON object or form); an AES-encrypted "data" parameter is opened into its fields. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") && !text.isEmpty()) fields(text, p);
        else if (type.contains("form-urlencoded")) form(text, p);
        String data = p.remove("data");
        if (data != null) {
            try {
                fields(crypt(Cipher.DECRYPT_MODE, data), p);
            } catch (Exception e) {
                throw new Fail(400, "bad encrypted data");
            }
        }
        return p;
    }

    private static void fields(String json, Map<String, String> p) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
            p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** AES/CBC/PKCS5Padding: encrypt takes text and gives lower-case hex; decrypt the reverse. */
    static String crypt(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) return hex(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        byte[] in = new byte[s.length() / 2];
        for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
