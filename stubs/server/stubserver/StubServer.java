/*
 * Serves every path on a local port through one handler: the request body is decoded from Base64
 * and parsed as JSON, and the path without its leading slash picks the endpoint. Any exception,
 * including a missing key or an unknown endpoint, becomes a reply with status_code 1 that is still
 * sent with HTTP 200. server.json is read again on each request, so edits to it apply without a
 * restart, and the list endpoints return the named list from it unchanged. Reports go through a
 * synchronized keep that appends one JSON object per line, and stored reads those lines back.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Random;

/**
 * A small working replacement of the app's server, which can't be had. It is not the real
 * server: it answers the app's requests from its own data file (data/server.json) and keeps
 * what the app reports, one file per kind, in a store folder.
 * Every request body is Base64 of a JSON object; every answer is Base64 of a JSON object whose
 * status_code is 0, or 1 for a bad request.
 * Start: mvn -B -q test-compile && mvn -B -q exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=stubserver.StubServer -Dexec.args="8080 stubs/server/data target/stub-store"
 */
public class StubServer {
    private final HttpServer server;
    private final File dataDir;
    private final File storeDir;
    private final Random random = new Random();

    public StubServer(int port, File dataDir, File storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        storeDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The lines kept for one kind of report, e.g. "call_log". */
    public String stored(String kind) {
        File file = new File(storeDir, kind + ".log");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(readAll(exchange.getRequestBody())), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath().substring(1), request);
            reply.put("status_code", 0);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("status_code", 1).put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] body = Base64.getMimeEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private JSONObject answer(String endpoint, JSONObject request) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "server.json").toPath()), StandardCharsets.UTF_8));
        JSONObject lists = data.getJSONObject("lists");
        JSONObject reply = new JSONObject();
        switch (endpoint) {
            case "registration": {
                require(request, "phone_number", "model");
                String userId = "U" + Math.abs(random.nextLong());
                String userVc = String.valueOf(100000 + random.nextInt(900000));
                keep("registration", new JSONObject().put("user_id", userId).put("user_vc", userVc)
                        .put("phone_number", request.getString("phone_number")));
                return reply.put("user_id", userId).put("user_vc", userVc);
            }
            case "user_info": {
                int versionCode = request.getInt("version_code");
                JSONObject app = data.getJSONObject("app");
                return reply.put("force_update", versionCode < app.getInt("min_version_code"))
                        .put("need_update", versionCode < app.getInt("latest_version_code"));
            }
            case "list_version": {
                JSONObject source = new JSONObject();
                for (java.util.Iterator<String> keys = lists.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject list = lists.getJSONObject(key);
                    source.put(key, new JSONObject().put("version_code", list.getInt("version_code"))
                            .put("last_update", list.getInt("last_update")));
                }
                return reply.put("source", source);
            }
            case "bluetooth_info":
                return listReply(lists, "support_bluetooth");
            case "not_reply_number":
                return listReply(lists, "not_reply_number");
            case "device_info":
                return listReply(lists, "support_device");
            case "lib_package_info":
                return listReply(lists, "lib_support_package");
            case "auto_answer_set":
                require(request, "tag_type_id", "log_type", "phone_number");
                keep(endpoint, request);
                return reply;
            case "tag_info":
                require(request, "tag_type_id", "is_tag", "package_name");
                keep(endpoint, request);
                return reply;
            case "call_log": {
                JSONObject call = request.getJSONObject("call");
                JSONArray calls = call.getJSONArray("list");
                if (calls.length() == 0 || calls.length() != call.getInt("count")) {
                    throw new IllegalArgumentException("count does not match the list");
                }
                for (int i = 0; i < calls.length(); i++) {
                    require(calls.getJSONObject(i), "tag_type_id", "call_type", "caller_mdn", "start_time");
                    keep(endpoint, calls.getJSONObject(i));
                }
                return reply;
            }
            default:
                throw new IllegalArgumentException("unknown endpoint " + endpoint);
        }
    }

    private static JSONObject listReply(JSONObject lists, String key) throws Exception {
        return new JSONObject().put("source", new JSONObject().put("list", lists.getJSONObject(key).getJSONArray("list")));
    }

    private static void require(JSONObject request, String... keys) {
        for (String key : keys) {
            if (!request.has(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
    }

    private synchronized void keep(String kind, JSONObject entry) throws IOException {
        Files.write(new File(storeDir, kind + ".log").toPath(), (entry.toString() + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
    }
}
