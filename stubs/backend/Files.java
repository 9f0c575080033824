// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stored files of the stand-in backend, by object id: presigned uploads (POST
 * oss/files/presigned-upload gives an upload URL on this server, the bytes go there by PUT or
 * POST), download URLs on this server (GET oss/files/url), resized copies for the
 * "x-oss-process=image/resize,l_N" parameter, copies, storage usage, and the pictures and pages
 * the catalogues point at.
 */
final class Files {

    static final class Obj {
        String id;
        long uid;
        byte[] bytes;
        String contentType;
        String filename;
        String token;
        String type;
        long created;
    }

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    private final StandInBackend server;
    private final Map<String, Obj> objects = new LinkedHashMap<>();

    Files(StandInBackend server) {
        this.server = server;
    }

    Obj get(String objectId) {
        if (objectId == null) {
            return null;
        }
        Obj o = objects.get(objectId);
        if (o == null) {
            // the app names a stored object by its local relative path: image/<objectId>.<ext>
            String name = objectId.substring(objectId.lastIndexOf('/') + 1);
            o = objects.get(name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')));
        }
        return o;
    }

    /** The object a file URL names: by its id, or (for ids with "/", written with "_") by its token. */
    private Obj at(String token, String id) {
        Obj o = get(id);
        if (o != null) {
            return o;
        }
        for (Obj x : objects.values()) {
            if (x.token.equals(token)) {
                return x;
            }
        }
        return null;
    }

    /** The id as one URL path segment. */
    private static String seg(Obj o) {
        return o.id.replace('/', '_');
    }

    /** Stores bytes as a new object of the user. */
    Obj put(long uid, byte[] bytes, String contentType, String filename) {
        Obj o = newObj(uid, contentType, filename);
        o.bytes = bytes;
        return o;
    }

    private Obj newObj(long uid, String contentType, String filename) {
        Obj o = new Obj();
        o.id = "obj" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        o.uid = uid;
        o.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        o.contentType = contentType == null || contentType.isEmpty() ? guessType(filename) : contentType;
        o.filename = filename;
        o.created = System.currentTimeMillis();
        objects.put(o.id, o);
        return o;
    }

    /** Download URL on this server; the path ends with the object id and its extension. */
    String urlOf(Obj o, String process) {
        String u = server.url() + "/files/" + o.token + "/" + seg(o) + "." + ext(o);
        if (process != null && !process.isEmpty()) {
            u += "?x-oss-process=" + process;
        }
        return u;
    }

    /** The object's URL if the user may read it (own objects, or objects of no user). */
    String urlFor(long uid, String objectId) {
        Obj o = get(objectId);
        if (o == null || (o.uid != 0 && o.uid != uid) || o.bytes == null) {
            return null;
        }
        return urlOf(o, null);
    }

    long usedBytes(long uid) {
        long used = 0;
        for (Obj o : objects.values()) {
            if (o.uid == uid && o.bytes != null) {
                used += o.bytes.length;
            }
        }
        return used;
    }

    JsonObject usageJson(Accounts.User u) {
        JsonObject limits = server.catalogue.obj("storage");
        boolean member = u.isVip();
        long limit = (long) (member ? Json.num(limits, "memberLimitMB", 10240) : Json.num(limits, "limitMB", 200)) * 1024L * 1024L;
        long used = usedBytes(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("usedBytes", used);
        o.addProperty("limitBytes", limit);
        o.addProperty("remainingBytes", Math.max(0, limit - used));
        o.addProperty("overLimit", used > limit);
        o.addProperty("member", member);
        o.addProperty("limitType", member ? "MEMBER" : "FREE");
        o.addProperty("action", used > limit ? (member ? "MANAGE" : "UPGRADE") : null);
        return o;
    }

    void forget(long uid) {
        objects.values().removeIf(o -> o.uid == uid);
    }

    // ---- API ----

    /**
     * POST oss/files/presigned-upload {filename, contentType, type}: a new object id and the URL
     * to send its bytes to (DtoUploadTempChain).
     */
    void presignedUpload(Call c) {
        JsonObject req = c.obj();
        String filename = Json.str(req, "filename", Json.str(req, "fileName"));
        String contentType = Json.str(req, "contentType");
        // A requested object id (the app names its files by relative path, e.g. "feedback/x.png")
        // becomes the object's id, unless another user's object has it.
        String wanted = Json.str(req, "objectId");
        Obj taken = get(wanted);
        if (taken != null && taken.uid != c.user.uid) {
            c.fail(400403, "object id in use: " + wanted);
            return;
        }
        Obj o = newObj(c.user.uid, contentType, filename);
        if (wanted != null && !wanted.isEmpty()) {
            objects.remove(o.id);
            o.id = wanted;
            objects.put(o.id, o);
        }
        o.type = Json.str(req, "type", "ORIGINAL");
        JsonObject res = new JsonObject();
        res.addProperty("contentType", o.contentType);
        res.addProperty("filename", filename != null ? filename : o.id + "." + ext(o));
        res.addProperty("objectId", o.id);
        res.addProperty("presignedUrl", server.url() + "/upload/" + o.token + "/" + seg(o));
        res.addProperty("type", o.type);
        c.ok(res);
    }

    /** PUT (or POST, raw or multipart) /upload/{token}/{objectId}: the bytes of a presigned upload. */
    void upload(Call c) {
        Obj o = at(c.param("token"), c.param("objectId"));
        if (o == null || !o.token.equals(c.param("token"))) {
            c.text(403, "bad upload URL");
            return;
        }
        // Unlike a presigned OSS upload URL, which accepts only the PUT it was signed for and
        // stores the raw body, this handler also accepts POST and multipart bodies. It checks only
        // the token in the path, with no signature or expiry.
        if (!"PUT".equals(c.method) && !"POST".equals(c.method)) {
            c.text(405, "use PUT");
            return;
        }
        String type = c.header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Part p = filePart(c);
            if (p == null) {
                c.text(400, "no file part");
                return;
            }
            o.bytes = p.bytes;
            if (p.contentType != null) {
                o.contentType = p.contentType;
            }
            if (o.filename == null) {
                o.filename = p.filename;
            }
        } else {
            o.bytes = c.body;
            if (type != null && !type.isEmpty() && !type.startsWith("application/octet-stream")) {
                o.contentType = type;
            }
        }
        c.raw(200, "text/plain", new byte[0]);
    }

    /** GET oss/files/url?objectId[&xossProcess]: DtoDownloadSafetyChain with a URL on this server. */
    void url(Call c) {
        Obj o = get(c.q("objectId"));
        if (o == null || (o.uid != 0 && o.uid != c.user.uid) || o.bytes == null) {
            c.fail(400404, "file not found");
            return;
        }
        String link = urlOf(o, c.q("xossProcess"));
        JsonObject res = new JsonObject();
        res.addProperty("objectId", o.id);
        res.addProperty("requestUrl", link);
        res.addProperty("size", (long) o.bytes.length);
        res.addProperty("safetyChain", link);
        c.ok(res);
    }

    /** POST canvas/v1/image/download {objectId, withWatermark}: a download link of a result picture. */
    void imageDownload(Call c) {
        String objectId = c.s("objectId");
        Obj o = get(objectId);
        if (o == null || (o.uid != 0 && o.uid != c.user.uid) || o.bytes == null) {
            c.fail(400404, "file not found");
            return;
        }
        Obj target = o;
        // Plain users always get the marked copy; the flag cannot remove the mark for them.
        if (Json.bool(c.obj(), "withWatermark") || !c.user.isVip()) {
            BufferedImage img = Pictures.decode(o.bytes);
            if (img != null) {
                target = put(c.user.uid, Pictures.png(Pictures.watermark(img, server.catalogue.str("watermarkText", "stand-in"))), "image/png", o.id + "-wm.png");
                target.type = "DOWNLOAD";
            }
        }
        String link = urlOf(target, null);
        JsonObject res = new JsonObject();
        // a copy made here is named as the app names its stored objects (image/<id>.<ext>, as
        // uploaded ones are): the app saves the download under this name, and the album takes a
        // picture by its type
        res.addProperty("objectId", target.id.contains(".") ? target.id : "image/" + target.id + "." + ext(target));
        res.addProperty("requestUrl", link);
        res.addProperty("size", (long) target.bytes.length);
        res.addProperty("safetyChain", link);
        c.ok(res);
    }

    /** POST oss/files/copy {objectId | objectIds}: copies into new objects of the user. */
    void copy(Call c) {
        List<String> ids = c.ids("objectIds", "objectId", "sourceObjectId", "sourceObjectIds");
        if (ids.isEmpty()) {
            c.fail(400400, "objectId is required");
            return;
        }
        List<JsonElement> out = new ArrayList<>();
        for (String id : ids) {
            Obj o = get(id);
            if (o == null || (o.uid != 0 && o.uid != c.user.uid) || o.bytes == null) {
                c.fail(400404, "file not found: " + id);
                return;
            }
            Obj copy = put(c.user.uid, o.bytes.clone(), o.contentType, o.filename);
            copy.type = o.type;
            out.add(Json.obj("sourceObjectId", id, "objectId", copy.id));
        }
        c.ok(out.size() == 1 ? out.get(0) : Json.arr(out));
    }

    /** GET oss/storage/usage. */
    void storageUsage(Call c) {
        c.ok(usageJson(c.user));
    }

    /** GET /files/{token}/{objectId.ext}[?x-oss-process=image/resize,l_N]: the stored bytes. */
    void download(Call c) {
        String name = c.param("name");
        int dot = name.lastIndexOf('.');
        Obj o = at(c.param("token"), dot < 0 ? name : name.substring(0, dot));
        if (o == null || !o.token.equals(c.param("token")) || o.bytes == null) {
            c.text(404, "not found");
            return;
        }
        byte[] bytes = o.bytes;
        String type = o.contentType;
        // OSS image processing keeps the source format unless the process string asks for another
        // one. Here a resized picture is always re-encoded as PNG.
        int longest = resizeParam(c.q("x-oss-process"));
        if (longest > 0) {
            BufferedImage img = Pictures.decode(bytes);
            if (img != null && Math.max(img.getWidth(), img.getHeight()) > longest) {
                bytes = Pictures.png(Pictures.fitLongest(img, longest));
                type = "image/png";
            }
        }
        c.raw(200, type, bytes);
    }

    /**
     * GET /assets/{name}.png[?w=&h=]: a placeholder picture for a catalogue entry, one solid
     * colour derived from the name (so entries tell apart), with the name written on it.
     */
    void asset(Call c) {
        String name = c.param("name");
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        int w = c.qi("w", 512);
        int h = c.qi("h", 512);
        BufferedImage img = Pictures.solid(Math.min(Math.max(w, 1), 4096), Math.min(Math.max(h, 1), 4096), Pictures.colorOf(base), base);
        int longest = resizeParam(c.q("x-oss-process"));
        if (longest > 0 && Math.max(img.getWidth(), img.getHeight()) > longest) {
            img = Pictures.fitLongest(img, longest);
        }
        boolean jpg = name.endsWith(".jpg") || name.endsWith(".jpeg");
        c.raw(200, jpg ? "image/jpeg" : "image/png", jpg ? Pictures.jpg(img) : Pictures.png(img));
    }

    /** GET /fonts/{id}.ttf: the font file the data file names for this font id. */
    void font(Call c) throws Exception {
        String name = c.param("name");
        int dot = name.lastIndexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        String path = server.catalogue.fontFile(id);
        File f = path == null ? null : new File(path);
        if (f == null || !f.isFile()) {
            c.text(404, "font file not found");
            return;
        }
        c.raw(200, "font/ttf", java.nio.file.Files.readAllBytes(Paths.get(f.getPath())));
    }

    /** GET /docs/agreements/* and /pages/*: short stand-in pages for the app's WebView. */
    void page(Call c) {
        String title = c.path.substring(c.path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>Stand-in page</h1><p>" + c.path
                + "</p><p>Served by the local stand-in backend.</p></body></html>";
        c.raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** "image/resize,l_400" gives 400; anything else 0. */
    static int resizeParam(String process) {
        // Only the l_ (longest side) form of a resize is read here. Other OSS options such as w_,
        // h_ or a chain of further steps give 0, so the stored bytes go out unchanged where OSS
        // would apply them.
        if (process == null) {
            return 0;
        }
        int i = process.indexOf("l_");
        if (!process.startsWith("image/resize") || i < 0) {
            return 0;
        }
        String digits = process.substring(i + 2).replaceAll("[^0-9].*$", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String ext(Obj o) {
        String t = o.contentType == null ? "" : o.contentType.toLowerCase(Locale.ROOT);
        if (t.contains("png")) {
            return "png";
        }
        if (t.contains("jpeg") || t.contains("jpg")) {
            return "jpg";
        }
        if (t.contains("webp")) {
            return "webp";
        }
        if (t.contains("gif")) {
            return "gif";
        }
        if (t.contains("json")) {
            return "json";
        }
        if (o.filename != null && o.filename.lastIndexOf('.') > 0) {
            return o.filename.substring(o.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        return "bin";
    }

    static String guessType(String filename) {
        String f = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (f.endsWith(".webp")) {
            return "image/webp";
        }
        if (f.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    /** The part named "file", else the first part with a file name, of a multipart body. */
    static Part filePart(Call c) {
        List<Part> parts = multipart(c);
        Part first = null;
        for (Part p : parts) {
            if ("file".equals(p.name)) {
                return p;
            }
            if (first == null && p.filename != null) {
                first = p;
            }
        }
        return first;
    }

    static List<Part> multipart(Call c) {
        List<Part> parts = new ArrayList<>();
        String type = c.header("Content-Type");
        if (type == null) {
            return parts;
        }
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return parts;
        }
        String boundary = type.substring(bi + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            Part p = new Part();
            Map<String, String> h = new HashMap<>();
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    h.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String disp = h.getOrDefault("content-disposition", "");
            p.name = attr(disp, "name");
            p.filename = attr(disp, "filename");
            p.contentType = h.get("content-type");
            p.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String disp, String key) {
        for (String piece : disp.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
