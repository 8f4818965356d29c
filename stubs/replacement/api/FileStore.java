// Part of the replacement API server (stands in for the OSS file store the app uploads to and loads
// pictures from): objects at <ossFileUrl><bucket>/<key...>, kept in memory. PUT (the body is the
// file) or POST multipart stores one, GET or HEAD reads it, DELETE removes it. The ETag is the MD5
// in hex and a Content-MD5 header is checked, as the OSS stand-in (stubs/com/alibaba/sdk/android/oss)
// sends and checks them; a file one user uploads is fetched by anyone with its URL.
package replacement.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStore implements HttpHandler {

    /** One stored object. */
    public static class Item {
        public final byte[] data;
        public final String type;
        public final byte[] md5;

        Item(byte[] data, String type) {
            this.data = data;
            this.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
            this.md5 = md5(data);
        }

        public String etag() {
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
    }

    /** One part of a multipart/form-data body; fileName is null for a plain field. */
    public static class Part {
        public final String name, fileName, type;
        public final byte[] data;

        Part(String name, String fileName, String type, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** "bucket/key" -> object. */
    private final Map<String, Item> items = new ConcurrentHashMap<>();

    public Item put(String bucket, String key, byte[] data, String type) {
        Item item = new Item(data, type);
        items.put(bucket + "/" + key, item);
        return item;
    }

    public Item get(String bucket, String key) {
        return items.get(bucket + "/" + key);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String method = ex.getRequestMethod();
        // A request with no bucket in the path gets a 400 here, where OSS answers a GET on the
        // root with the list of buckets.
        if (bucket.isEmpty()) {
            error(ex, 400, "InvalidBucketName", "no bucket in " + path);
        } else if (method.equals("PUT")) {
            byte[] body = HttpIo.body(ex);
            String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
            if (key.isEmpty()) {
                error(ex, 400, "InvalidObjectName", "no object key");
            } else if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
                error(ex, 400, "InvalidDigest", "Content-MD5 does not match the body");
            } else {
                stored(ex, put(bucket, key, body, ex.getRequestHeaders().getFirst("Content-Type")));
            }
        } else if (method.equals("POST")) {
            // A form upload: the file part, and the key from the "key" field or else the address.
            List<Part> parts = parts(ex.getRequestHeaders().getFirst("Content-Type"), HttpIo.body(ex));
            Part file = null;
            for (Part p : parts) {
                if (p.fileName != null && file == null) {
                    file = p;
                } else if ("key".equals(p.name) && p.fileName == null) {
                    key = p.text();
                }
            }
            if (file == null) {
                error(ex, 400, "FileNotFound", "no file part in the form");
            } else if (key.isEmpty()) {
                error(ex, 400, "InvalidObjectName", "no object key");
            } else {
                // The form is stored without checking the policy and signature fields that OSS
                // PostObject requires, and it answers 200, where OSS answers 204 unless
                // success_action_status asks for another code.
                stored(ex, put(bucket, key.replace("${filename}", file.fileName), file.data, file.type));
            }
        } else if (method.equals("GET") || method.equals("HEAD")) {
            // A Range header is ignored, so the whole object always comes back with 200, where OSS
            // honours Range with 206 and a partial body.
            Item item = get(bucket, key);
            if (item == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist: " + key);
                return;
            }
            ex.getResponseHeaders().set("ETag", "\"" + item.etag() + "\"");
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Type", item.type);
                ex.sendResponseHeaders(200, -1);
                ex.close();
            } else {
                HttpIo.send(ex, 200, item.type, item.data);
            }
        } else if (method.equals("DELETE")) {
            items.remove(bucket + "/" + key);
            ex.sendResponseHeaders(204, -1);
            ex.close();
        } else {
            error(ex, 405, "MethodNotAllowed", method + " is not supported");
        }
    }

    private static void stored(HttpExchange ex, Item item) throws IOException {
        ex.getResponseHeaders().set("ETag", "\"" + item.etag() + "\"");
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + PagesApi.esc(message) + "</Message></Error>";
        HttpIo.send(ex, status, "application/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body; empty when the type names no boundary. */
    public static List<Part> parts(String contentType, byte[] body) {
        List<Part> out = new ArrayList<>();
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return out;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            out.add(new Part(group(NAME, headers), group(FILE_NAME, headers), group(TYPE, headers), data));
            at = next;
        }
        return out;
    }

    private static String group(Pattern p, String text) {
        Matcher m = p.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
