// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

/**
 * A stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the endpoints
 * the app calls (host + "/api/" + path, in the app's BaseDto envelope), keeps accounts, the
 * user's data and stored files in memory for the run, serves the catalogues of a small data file,
 * computes pictures for the AI endpoints, answers payments as unpaid, and keeps the analytics
 * uploads of the collector ("/collect").
 *
 * <p>The app is pointed at it by the system property "app.host" (read by UrlBSHost.URL_HOST) and
 * the collector by "collector.url"; both take this server's {@link #url()}.
 */
public class StandInBackend {

    /** Answers one matched request. */
    interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.parts = path.substring(1).split("/");
            this.auth = auth;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] segs) {
            if (method != null && !this.method.equals("*") && !this.method.equals(method)) {
                return null;
            }
            if (segs.length != parts.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equals(segs[i])) {
                    return null;
                }
            }
            return params;
        }

        boolean isPattern() {
            for (String p : parts) {
                if (p.startsWith("{")) {
                    return true;
                }
            }
            return false;
        }
    }

    private static StandInBackend shared;

    private final int requestedPort;
    private final String dataPath;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private String url;
    private String heldPath;
    private CountDownLatch held;

    final Accounts accounts = new Accounts(this);
    final Files files = new Files(this);
    final UserData data = new UserData(this);
    final Generator generator = new Generator(this);
    final Billing billing = new Billing(this);
    final AnalyticsSink analytics = new AnalyticsSink();
    Catalogue catalogue;

    /** A server for the given port (0 = any free port), with the data file found as described in {@link Catalogue#locate}. */
    public StandInBackend(int port) {
        this(port, null);
    }

    public StandInBackend(int port, String dataPath) {
        this.requestedPort = port;
        this.dataPath = dataPath;
        registerRoutes();
    }

    /**
     * The one server of this test run, started on the port of the system property "app.host"
     * (e.g. http://127.0.0.1:18080). If another copy of this class (another class loader of the
     * same JVM, as Robolectric makes per sandbox) still holds that port, that copy is stopped first,
     * so the newest copy serves and its state is the one tests read. A copy stopped that way starts
     * anew when its class loader's tests ask again.
     */
    public static synchronized StandInBackend shared() {
        if (shared == null || shared.server == null) {
            int port = URI.create(System.getProperty("app.host", "http://127.0.0.1:18080")).getPort();
            Object previous = System.getProperties().get("backend.stop");
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            StandInBackend backend = shared != null ? shared : new StandInBackend(port);
            backend.start();
            Runnable stopper = backend::stop;
            System.getProperties().put("backend.stop", stopper);
            shared = backend;
        }
        return shared;
    }

    /** Binds 127.0.0.1 and starts serving; returns this. */
    public synchronized StandInBackend start() {
        if (server != null) {
            return this;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            IOException last = null;
            for (int attempt = 0; attempt < 20 && server == null; attempt++) {
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 64);
                } catch (BindException e) {
                    // A port just freed by a stopped copy can take a moment to come back.
                    last = e;
                    Thread.sleep(100);
                }
            }
            if (server == null) {
                throw last;
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in backend cannot bind 127.0.0.1:" + requestedPort, e);
        }
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        catalogue = Catalogue.load(Catalogue.locate(dataPath), url);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Base address, e.g. "http://127.0.0.1:18080" (no trailing slash, like UrlBSHost.URL_HOST). */
    public String url() {
        return url;
    }

    // ---- calls for tests (the only way to change what a payment or a test needs) ----

    /** The last code issued to this phone number or e-mail address, or null. */
    public String lastCode(String phoneOrEmail) {
        synchronized (lock) {
            return accounts.lastCode(phoneOrEmail);
        }
    }

    /** The uid of the account of this phone number or e-mail address, or 0. */
    public long uidOf(String phoneOrEmail) {
        synchronized (lock) {
            return accounts.uidOf(phoneOrEmail);
        }
    }

    /** Sets a user paid (VIP for a year) or back to a plain user. Payments never do this. */
    public void setVip(long uid, boolean vip) {
        synchronized (lock) {
            accounts.setVip(uid, vip);
        }
    }

    /** What GET user/config/base answers from now on, e.g. ("US", "email") for the e-mail login. */
    public void setUserConfig(String region, String loginType) {
        synchronized (lock) {
            accounts.config = Json.obj("region", region, "loginType", loginType);
        }
    }

    /** Makes every access token expired, so the next call answers 100002 and the app refreshes. */
    public void expireAccessTokens() {
        synchronized (lock) {
            accounts.expireAccessTokens();
        }
    }

    /** How many status polls report PROCESSING before a generation reports COMPLETED (default 1). */
    public void setPollsBeforeDone(int polls) {
        synchronized (lock) {
            generator.pollsBeforeDone = Math.max(0, polls);
        }
    }

    /** Pictures a plain (non-VIP) user may generate per day, in place of the data file's (0 = no limit). */
    public void setFreeDailyGenerationLimit(int limit) {
        synchronized (lock) {
            generator.limitOverride = limit;
        }
    }

    /** The newest app version that version/check offers (null: the data file's own). */
    public void setLatestVersion(String versionCode) {
        synchronized (lock) {
            catalogue.setLatestVersion(versionCode);
        }
    }

    /** Starts a New Year campaign with this id (spring-festival switch on, activity/current names it); null ends it. */
    public void setYearActivity(String activityId) {
        synchronized (lock) {
            catalogue.setYearActivity(activityId);
        }
    }

    /** The next generation task ends FAILED with this message. */
    public void failNextGeneration(String message) {
        synchronized (lock) {
            generator.failNext = message;
        }
    }

    /** Answers to this path (e.g. "/api/canvas/project/list") wait until {@link #releaseAnswers()} (60 s at most), as on a slow network. */
    public void holdAnswers(String path) {
        synchronized (lock) {
            held = new CountDownLatch(1);
            heldPath = path;
        }
    }

    /** Sends the held answers; later ones go at once. */
    public void releaseAnswers() {
        synchronized (lock) {
            heldPath = null;
            held.countDown();
        }
    }

    /** Stores a file for a user as an upload would; returns its object id. */
    public String putFile(long uid, byte[] bytes, String contentType, String filename) {
        synchronized (lock) {
            return files.put(uid, bytes, contentType, filename).id;
        }
    }

    /** The bytes of a stored object, or null. */
    public byte[] fileBytes(String objectId) {
        synchronized (lock) {
            Files.Obj o = files.get(objectId);
            return o == null ? null : o.bytes;
        }
    }

    /** The user's stored works as the detail endpoint answers them. */
    public List<JsonObject> works(long uid) {
        synchronized (lock) {
            return data.worksOf(uid);
        }
    }

    /** The feedback the user submitted (content, contactInformation, objectIds), oldest first. */
    public List<JsonObject> feedback(long uid) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : data.feedback) {
                if (f.get("uid").getAsLong() == uid) {
                    out.add(f.deepCopy());
                }
            }
            return out;
        }
    }

    /** The analytics uploads received at /collect, oldest first. */
    public List<AnalyticsSink.Upload> analyticsUploads() {
        return analytics.uploads();
    }

    /** "METHOD /path?query" of every request received, oldest first. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        // The editor page (file://) calls the backend too, as a cross-origin page: the answers allow
        // any origin, and a preflight gets the methods and headers it asks for.
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        if ("OPTIONS".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE");
            String asked = ex.getRequestHeaders().getFirst("Access-Control-Request-Headers");
            if (asked != null) {
                ex.getResponseHeaders().set("Access-Control-Allow-Headers", asked);
            }
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        Call call;
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            requestLog.add(ex.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            call = new Call(this, ex.getRequestMethod().toUpperCase(), decode(path), query, ex.getRequestHeaders(), body);
            CountDownLatch hold;
            synchronized (lock) {
                hold = call.path.equals(heldPath) ? held : null;
            }
            if (hold != null) {
                hold.await(60, TimeUnit.SECONDS);
            }
            if (call.path.equals("/collect") || call.path.equals("/config")) {
                // The collector answers outside the app's envelope and lock.
                analytics.handle(call);
            } else {
                synchronized (lock) {
                    dispatch(call);
                }
            }
        } catch (Throwable t) {
            call = null;
            byte[] msg = ("stand-in backend error: " + t).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(msg);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", call.contentType);
        boolean head = "HEAD".equals(call.method);
        ex.sendResponseHeaders(call.status, head || call.out.length == 0 ? -1 : call.out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head && call.out.length > 0) {
                os.write(call.out);
            }
        }
    }

    private void dispatch(Call call) throws Exception {
        String path = call.path.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] segs = path.substring(1).split("/");
        String method = "HEAD".equals(call.method) ? "GET" : call.method;
        Route found = null;
        Map<String, String> params = null;
        boolean pathKnown = false;
        // Fixed paths win over paths with {parts}, e.g. template/tags over template/{templateId}.
        for (int pass = 0; pass < 2 && found == null; pass++) {
            for (Route r : routes) {
                if (r.isPattern() != (pass == 1)) {
                    continue;
                }
                if (r.match(null, segs) != null) {
                    pathKnown = true;
                }
                Map<String, String> m = r.match(method, segs);
                if (m != null) {
                    found = r;
                    params = m;
                    break;
                }
            }
        }
        if (found == null) {
            if (path.startsWith("/api/")) {
                call.reply(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such endpoint: ") + call.method + " " + path, null);
                call.status = pathKnown ? 405 : 404;
            } else {
                call.text(404, "not found");
            }
            return;
        }
        call.params = params;
        String token = call.header("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        call.user = accounts.userOfToken(token);
        if (found.auth && call.user == null) {
            if (token == null || token.isEmpty()) {
                call.fail(100004, "not signed in");
            } else {
                // Unknown or expired token: the app's TokenRefreshInterceptor refreshes on 100002.
                call.fail(100002, "token expired");
            }
            return;
        }
        found.handler.handle(call);
    }

    private void on(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    /** A path of the app's API, open to anyone. */
    private void pub(String method, String apiPath, Handler handler) {
        on(method, "/api/" + apiPath, false, handler);
    }

    /** A path of the app's API that needs a signed-in user. */
    private void user(String method, String apiPath, Handler handler) {
        on(method, "/api/" + apiPath, true, handler);
    }

    private void registerRoutes() {
        // accounts (sign-in service: SMS / e-mail code; one-key login reports itself unavailable)
        pub("POST", "user/user/v2/sms/code", accounts::smsCode);
        pub("POST", "user/user/email/code", accounts::emailCode);
        pub("POST", "user/user/login", accounts::login);
        pub("POST", "user/user/newApp/oneClickLogin", accounts::oneClickLogin);
        pub("GET", "user/user/refreshToken", accounts::refreshToken);
        user("GET", "user/user/info", accounts::info);
        user("POST", "user/user/updateNickname", accounts::updateNickname);
        user("POST", "user/user/headPhoto", accounts::headPhoto);
        user("POST", "user/user/account/destroy", accounts::destroy);
        user("POST", "user/user/account/destroy/email", accounts::destroyEmail);
        pub("GET", "user/config/base", accounts::configBase);
        pub("GET", "user/config/data-migration/show", c -> c.ok(catalogue.get("migration")));
        user("GET", "user/points/available", accounts::pointsAvailable);
        user("GET", "user/points-sign/check", accounts::signCheck);
        user("POST", "user/points-sign/daily", accounts::signDaily);
        user("GET", "user/invite/code", accounts::inviteCode);
        user("GET", "user/invite/checkPermission", accounts::inviteCheck);
        user("POST", "user/invite/fill", accounts::inviteFill);
        user("POST", "user/feedback/submit", data::feedback);
        user("POST", "user/print/sticker/ip", data::printSticker);

        // server catalogues (data file)
        pub("GET", "user/notice/noticebar", c -> c.ok(catalogue.get("noticebar")));
        pub("POST", "user/notice/userOption", data::bannerOption);
        pub("GET", "user/app/version/check", c -> catalogue.versionCheck(c));
        pub("GET", "user/activity/current", c -> catalogue.activityCurrent(c));
        pub("GET", "user/ad/config/display", c -> c.ok(catalogue.get("adConfig")));
        pub("GET", "canvas/ip-derivative/spring-festival/button/visible", c -> catalogue.springFestivalVisible(c));
        pub("GET", "canvas/font/types", c -> c.ok(catalogue.get("fontTypes")));
        pub("POST", "canvas/font/list", c -> catalogue.fontList(c));
        pub("GET", "canvas/imageGeneration/template/styles", c -> c.ok(catalogue.get("imageStyles")));
        pub("GET", "canvas/imageGeneration/template/compositions", c -> c.ok(catalogue.get("compositions")));
        pub("GET", "canvas/imageGeneration/template/prompts", c -> c.ok(catalogue.get("prompts")));
        pub("GET", "canvas/imageGeneration/template/prompts/random", c -> catalogue.promptRandom(c));
        pub("GET", "canvas/commercial/template/tags", c -> c.ok(catalogue.names("commercialTags")));
        pub("GET", "canvas/commercial/template/tags/v2", c -> c.ok(catalogue.get("commercialTags")));
        pub("POST", "canvas/commercial/template/list", c -> catalogue.templateList(c, "commercialTemplates"));
        pub("GET", "canvas/commercial/template/daily-sign/types", c -> c.ok(catalogue.names("dailySignTypes")));
        pub("GET", "canvas/commercial/template/daily-sign/types/v2", c -> c.ok(catalogue.get("dailySignTypes")));
        pub("GET", "canvas/commercial/template/{templateId}", c -> catalogue.byId(c, "commercialTemplates", c.param("templateId")));
        pub("GET", "canvas/meme/template/tags", c -> c.ok(catalogue.names("memeTags")));
        pub("GET", "canvas/meme/template/tags/v2", c -> c.ok(catalogue.get("memeTags")));
        pub("POST", "canvas/meme/template/list", c -> catalogue.templateList(c, "memeTemplates"));
        pub("GET", "canvas/meme/template/{templateId}", c -> catalogue.byId(c, "memeTemplates", c.param("templateId")));
        pub("GET", "canvas/v1/viral-cover/template/tags", c -> c.ok(catalogue.get("coverTemplateTags")));
        pub("GET", "canvas/v1/viral-cover/template/list", c -> catalogue.coverTemplateList(c));
        pub("GET", "canvas/v1/viral-cover/styles", c -> c.ok(catalogue.get("coverStyles")));
        pub("POST", "canvas/data-chart/template/list", c -> catalogue.chartTemplateList(c));
        pub("POST", "canvas/data-chart/template/list/all", c -> catalogue.chartTemplateListAll(c));
        pub("GET", "canvas/data-chart/template/tags/v2", c -> c.ok(catalogue.get("chartTags")));
        pub("GET", "canvas/data-chart/template/{templateId}", c -> catalogue.byId(c, "chartTemplates", c.param("templateId")));
        pub("GET", "canvas/stickerTemplateCategory/tree", c -> c.ok(catalogue.get("stickerCategories")));
        pub("GET", "canvas/stickerBgTemplate/list", c -> catalogue.stickerBgList(c));
        pub("GET", "canvas/stickerBgTemplate/detail", c -> catalogue.byId(c, "stickerBgTemplates", c.q("id")));
        pub("GET", "canvas/systemMaterials/list", c -> catalogue.systemMaterials(c));
        pub("GET", "canvas/v1/portrait/templates", c -> catalogue.idPhotoTemplates(c));
        pub("GET", "canvas/v1/portrait/bg-color-palette", c -> c.ok(catalogue.get("idPhotoColors")));
        pub("POST", "canvas/ip-derivative/preset-style/list", c -> catalogue.presetStyles(c));
        pub("GET", "canvas/ip-derivative/preset-style/scene-categories", c -> c.ok(catalogue.get("sceneCategories")));
        pub("GET", "canvas/ip-derivative/preset-style/{id}", c -> catalogue.byId(c, "presetStyles", c.param("id")));
        pub("GET", "canvas/v1/avatar/customization/resources", c -> catalogue.avatarResources(c));
        pub("GET", "canvas/v1/avatar/recreation/templates", c -> catalogue.recreationTemplates(c));
        user("GET", "canvas/generationHistory/tags", c -> c.ok(catalogue.get("generationHistoryTags")));
        pub("GET", "user/goods/category", billing::goods);

        // the user's data
        user("POST", "canvas/project/create", data::workCreate);
        user("*", "canvas/project/update", data::workUpdate);
        user("GET", "canvas/project/detail", data::workDetail);
        user("GET", "canvas/project/list", data::workList);
        user("GET", "canvas/project/miniList", data::workMiniList);
        user("*", "canvas/project/delete", data::workDelete);
        user("POST", "canvas/aiMaterials/create", data::materialCreate);
        user("GET", "canvas/aiMaterials/list", data::materialList);
        user("GET", "canvas/aiMaterials/detail", data::materialDetail);
        user("*", "canvas/aiMaterials/delete", data::materialDelete);
        user("*", "canvas/aiMaterials/update", data::materialUpdate);
        user("GET", "canvas/avatar/list", data::avatarList);
        user("POST", "canvas/avatar/create", data::avatarCreate);
        user("*", "canvas/avatar/update", data::avatarUpdate);
        user("*", "canvas/avatar/delete", data::avatarDelete);
        user("GET", "canvas/ip-derivative/list", data::derivativeList);
        user("*", "canvas/ip-derivative/delete", data::derivativeDelete);
        user("GET", "canvas/v1/portrait/history", data::idPhotoHistory);
        user("DELETE", "canvas/v1/portrait/history", data::idPhotoHistoryDelete);
        user("GET", "canvas/generationHistory/list", data::generationHistory);
        user("DELETE", "canvas/generationHistory", data::generationHistoryDelete);
        user("GET", "canvas/v1/avatar/customization/list", data::customAvatarList);
        user("POST", "canvas/v1/avatar/customization/save", data::customAvatarSave);
        user("DELETE", "canvas/v1/avatar/customization/{avatarId}", data::customAvatarDelete);
        user("GET", "canvas/v1/avatar/recreation/history", data::recreationHistory);
        user("DELETE", "canvas/v1/avatar/recreation/history", data::recreationHistoryDelete);
        user("GET", "canvas/downloadQuota/count", billing::quotaCount);
        user("POST", "canvas/downloadQuota/incr", billing::quotaIncr);

        // stored files
        user("POST", "oss/files/presigned-upload", files::presignedUpload);
        user("GET", "oss/files/url", files::url);
        user("POST", "oss/files/copy", files::copy);
        user("GET", "oss/storage/usage", files::storageUsage);
        user("POST", "canvas/v1/image/download", files::imageDownload);
        on("*", "/upload/{token}/{objectId}", false, files::upload);
        on("GET", "/files/{token}/{name}", false, files::download);
        on("GET", "/assets/{name}", false, files::asset);
        on("GET", "/fonts/{name}", false, files::font);

        // AI generation: POST makes a task id, GET canvas/v1/image/{id} reports it
        user("POST", "canvas/v1/image/generate", c -> generator.generate(c, "generate"));
        user("POST", "canvas/v1/image/preset-style/generate", c -> generator.generate(c, "preset"));
        user("POST", "canvas/v1/image/poster/generate", c -> generator.generate(c, "poster"));
        user("POST", "canvas/v1/image/emoticon/generate", c -> generator.generate(c, "emoticon"));
        user("POST", "canvas/v1/image/avatar-workshop/generate", c -> generator.generate(c, "avatar-workshop"));
        user("POST", "canvas/v1/image/avatar/generate", c -> generator.generate(c, "avatar"));
        user("POST", "canvas/v1/image/ip-fusion/generate", c -> generator.generate(c, "fusion"));
        user("POST", "canvas/v1/image/creative-product/generate", c -> generator.generate(c, "creative-product"));
        user("POST", "canvas/v1/image/ip/background-remove", c -> generator.generate(c, "bg-remove"));
        user("POST", "canvas/v1/image/logo/generate", c -> generator.generate(c, "logo"));
        user("POST", "canvas/v1/viral-cover/generate", c -> generator.generate(c, "cover"));
        user("POST", "canvas/v1/image/enhance", c -> generator.generate(c, "enhance"));
        user("POST", "canvas/v1/image/edittext", c -> generator.generate(c, "edittext"));
        user("POST", "canvas/v1/image/meme/generate", c -> generator.generate(c, "meme"));
        user("POST", "canvas/v1/image/cutout", c -> generator.generate(c, "cutout"));
        user("POST", "canvas/v1/image/sticker/cutout", c -> generator.generate(c, "sticker-cutout"));
        user("POST", "canvas/v1/image/red-envelope-cover/generate", c -> generator.generate(c, "red-envelope"));
        user("POST", "canvas/v1/image/erase", c -> generator.generate(c, "erase"));
        user("POST", "canvas/v1/portrait/generate", c -> generator.generate(c, "id-photo"));
        user("POST", "canvas/v1/avatar/customization/generate", c -> generator.generate(c, "avatar-custom"));
        user("POST", "canvas/v1/avatar/recreation/generate", c -> generator.generate(c, "recreation"));
        user("GET", "canvas/v1/image/{targetImageId}", generator::status);
        user("POST", "canvas/v1/image/poster/share", generator::posterShare);
        user("POST", "canvas/v2/text/highlight", generator::textHighlight);
        user("POST", "canvas/v2/daily-sign/generate", generator::dailySign);
        user("POST", "canvas/v2/inspiration/capsule", generator::inspiration);
        user("POST", "canvas/v2/image/analyze", generator::analyze);
        user("POST", "ai/v1/image/generate-name", generator::generateName);
        user("POST", "ai/v1/portrait/face-assess", generator::faceAssess);

        // payments (billing stand-in: orders stay unpaid)
        user("GET", "user/alipay/prepay", billing::alipayPrepay);
        user("GET", "user/wechatPay/prepay", billing::wechatPrepay);
        user("GET", "user/order/detail", billing::orderDetail);
        user("GET", "user/v1/quota/share/status", billing::shareStatus);
        user("POST", "user/v1/quota/share/claim", billing::shareClaim);

        // pages the app opens in its WebView (agreements, records, payment pages)
        on("GET", "/docs/agreements/{name}", false, files::page);
        on("GET", "/pages/{name}/{file}", false, files::page);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Start command: {@code java -cp <classes>:<gson> backend.StandInBackend [port] [data file]}.
     * Prints the address to pass as -Dapp.host=... and -Dcollector.url=..., then serves until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String dataFile = args.length > 1 ? args[1] : null;
        StandInBackend backend = new StandInBackend(port, dataFile).start();
        System.out.println("stand-in backend at " + backend.url()
                + " (data " + new File(Catalogue.locate(dataFile)).getPath() + ")");
        System.out.println("  -Dapp.host=" + backend.url() + " -Dcollector.url=" + backend.url());
        Thread.currentThread().join();
    }
}
