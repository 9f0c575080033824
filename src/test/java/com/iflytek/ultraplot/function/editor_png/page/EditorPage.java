/*
 * Starts headless Chromium with a throwaway profile, reads its DevTools port from the profile's
 * DevToolsActivePort file, and talks to the page target over one WebSocket. Every command goes
 * through send, which numbers it and blocks until onMessage completes the future with that id.
 * Other browser messages are sorted under the events lock into recorded bridge calls or script
 * errors, waking any await. A script installed for every new document replaces the bridge before
 * navigation, so each page call reaches the __jsh binding. close kills the browser, deletes the
 * temp folder and then fails on any recorded error.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Test harness for the editor's web page (src/main/assets/editor-fabric/index.html): runs it in
 * Debian's headless Chromium over the DevTools protocol, with a recording JSHandler in place of the
 * app's bridge. Page script errors (exceptions, console errors, failed loads) fail the test in
 * close(). Chromium missing means the test fails.
 *
 * <pre>
 * try (EditorPage page = EditorPage.open("")) {          // waits for iflyplot-canvas-dom-done
 *     page.eval("handler.insertImage('a','" + EditorPage.fileUri(png) + "',{})");
 *     EditorPage.Event e = page.await("iflyplot-sync-editor-data");
 *     assertEquals(1, e.json().getAsJsonObject("data").get("undoCount").getAsInt());
 *     String content = page.eval("handler.getContent()"); // what evaluateJavascript hands back
 * }
 * </pre>
 */
public final class EditorPage implements AutoCloseable {
    /** What JSHandler.JSCallGW(7000, ...) answers in the page (the signed-in user's token). */
    public static final String TOKEN = "page-test-token";
    /**
     * Deadline for await, counted once from its start and not renewed on each wake-up.
     */
    private static final long WAIT_MS = 20_000;

    /** One JSHandler.JSCall(action, data) the page made; data is the string the app would get. */
    public static final class Event {
        public final String action;
        /**
         * Null when the page passed null or undefined; a number or boolean becomes its text and an
         * array or object its JSON, in onMessage.
         */
        public final String data;

        Event(String action, String data) {
            this.action = action;
            this.data = data;
        }

        /**
         * Expects data to hold a JSON object; getAsJsonObject throws for any other JSON value.
         */
        public JsonObject json() {
            return JsonParser.parseString(data).getAsJsonObject();
        }

        @Override
        public String toString() {
            // Data over 200 characters is cut to its first 200 plus "...", since failure messages
            // print the whole event list.
            return action + " " + (data != null && data.length() > 200 ? data.substring(0, 200) + "..." : data);
        }
    }

    private final Process chromium;
    private final Path dir;
    private final WebSocket ws;
    private final AtomicInteger ids = new AtomicInteger();
    /**
     * Command id to the future waiting for its reply; filled by send, and the entry is removed by
     * onMessage when the reply comes.
     */
    private final Map<Integer, CompletableFuture<JsonObject>> pending = new ConcurrentHashMap<>();
    /**
     * Every bridge call in arrival order; it is also the lock for taken, consumed and errors and
     * the monitor await waits on.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Index into events up to which take() has already handed events out.
     */
    private int taken;
    /**
     * Events already returned by await; Event has no equals, so contains matches the same instance
     * only.
     */
    private final List<Event> consumed = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** Loads index.html with that fragment ("" or "#/chart-editor") and waits for the ready event. */
    public static EditorPage open(String fragment) throws Exception {
        // The constructor has started the browser; if loading or the ready wait fails, it is
        // killed here before rethrowing, as the caller never gets a page to close.
        EditorPage page = new EditorPage();
        try {
            page.navigate(pageUri() + fragment);
            page.await("iflyplot-canvas-dom-done");
        } catch (Throwable t) {
            page.closeQuietly();
            throw t;
        }
        return page;
    }

    public static String pageUri() {
        // The editor.page system property overrides the path; the default is relative to the
        // working directory.
        File f = new File(System.getProperty("editor.page", "../src/main/assets/editor-fabric/index.html"));
        return fileUri(f);
    }

    /** file:///abs/path, as FileHelper.toFileUri gives the page a local file. */
    public static String fileUri(File f) {
        return f.getAbsoluteFile().toURI().toString().replaceFirst("^file:/+", "file:///");
    }

    private EditorPage() throws Exception {
        // Holds the browser profile and its log; closeQuietlyProcess deletes it all.
        dir = Files.createTempDirectory("editor-page");
        // Port 0 lets Chromium pick a free port and write it to DevToolsActivePort; file access
        // from files lets the file: page load the test's local pictures; the window size gives the
        // 420 x 800 page that tap and drag coordinates assume.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("chromium.bin", "chromium"),
                "--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--allow-file-access-from-files", "--window-size=420,800",
                "--user-data-dir=" + dir.resolve("profile"), "--remote-debugging-port=0", "about:blank");
        // Both output streams go to one log, which is quoted if startup fails.
        pb.redirectErrorStream(true).redirectOutput(dir.resolve("chromium.log").toFile());
        chromium = pb.start();
        Path portFile = dir.resolve("profile").resolve("DevToolsActivePort");
        long end = System.currentTimeMillis() + 30_000;
        // Polls every 50 ms for up to 30 s until the file has two lines, so a half-written file is
        // never read; a dead browser or the timeout ends the wait with its log in the error.
        while (!(Files.exists(portFile) && Files.readAllLines(portFile).size() >= 2)) {
            if (!chromium.isAlive() || System.currentTimeMillis() > end) {
                String log = Files.readString(dir.resolve("chromium.log"));
                closeQuietlyProcess();
                throw new AssertionError("headless chromium did not start: " + log);
            }
            Thread.sleep(50);
        }
        // The first line holds the port number.
        String port = Files.readAllLines(portFile).get(0).trim();
        HttpClient http = HttpClient.newHttpClient();
        // /json/list lists the debugging targets; the first one of type "page" is the tab opened
        // on about:blank.
        String list = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/json/list")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        String wsUrl = null;
        for (JsonElement t : JsonParser.parseString(list).getAsJsonArray()) {
            if ("page".equals(t.getAsJsonObject().get("type").getAsString())) {
                wsUrl = t.getAsJsonObject().get("webSocketDebuggerUrl").getAsString();
                break;
            }
        }
        if (wsUrl == null) throw new AssertionError("no page target: " + list);
        ws = http.newWebSocketBuilder().buildAsync(URI.create(wsUrl), new Listener()).get(10, TimeUnit.SECONDS);
        // Enables the domains whose events onMessage sorts: Runtime for binding calls, exceptions
        // and console calls, Log for error entries.
        send("Runtime.enable", new JsonObject());
        send("Log.enable", new JsonObject());
        send("Page.enable", new JsonObject());
        JsonObject binding = new JsonObject();
        binding.addProperty("name", "__jsh");
        // Calling __jsh(text) in the page makes Chromium send Runtime.bindingCalled with that text
        // as its payload.
        send("Runtime.addBinding", binding);
        JsonObject script = new JsonObject();
        // Each call sends [action, data, typeof data]; the type lets onMessage record a non-string
        // data as an error. JSCallGW(7000, 'x') is recorded as action "JSCallGW:7000" with data
        // "x" and returns TOKEN; any other number returns an empty string. This must run before
        // navigate so the bridge exists when page scripts first run.
        script.addProperty("source", "window.JSHandler = {"
                + " JSCall: function (a, d) { __jsh(JSON.stringify([String(a), d === undefined ? null : d, typeof d])); },"
                + " JSCallGW: function (t, a) { __jsh(JSON.stringify(['JSCallGW:' + t, String(a), 'string']));"
                + "   return t === 7000 ? '" + TOKEN + "' : ''; } };");
        send("Page.addScriptToEvaluateOnNewDocument", script);
    }

    /**
     * Returns once the command is answered, not when the page has loaded; open waits for the ready
     * event for that.
     */
    private void navigate(String url) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("url", url);
        send("Page.navigate", p);
    }

    /**
     * Evaluates a call string as WebView.evaluateJavascript does and returns what its callback
     * gets: the JSON of the value ("null" for undefined). A thrown exception fails the test.
     */
    public String eval(String js) throws Exception {
        // String.valueOf prints the JSON text, so a string result keeps its quotes ("a" comes back
        // as "\"a\"") and a missing value gives "null".
        return String.valueOf(evaluate(js, false));
    }

    /** Evaluates test-side JavaScript, awaiting a promise, and returns the value. */
    public JsonElement evalAwait(String js) throws Exception {
        return evaluate(js, true);
    }

    /**
     * returnByValue makes Chromium put the result, serialized, in result.value; a thrown exception
     * comes as exceptionDetails in a normal reply, not as a protocol error, so it is checked here.
     * A result with no value field, as for undefined, becomes JsonNull.
     */
    private JsonElement evaluate(String js, boolean awaitPromise) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("expression", js);
        p.addProperty("returnByValue", true);
        p.addProperty("awaitPromise", awaitPromise);
        JsonObject r = send("Runtime.evaluate", p);
        if (r.has("exceptionDetails")) {
            throw new AssertionError("script error in " + js + ": " + describe(r.getAsJsonObject("exceptionDetails")));
        }
        JsonElement v = r.getAsJsonObject("result").get("value");
        return v == null ? com.google.gson.JsonNull.INSTANCE : v;
    }

    /** A tap at (x, y) in the page's CSS pixels (the viewport is 420 x 800). */
    public void tap(double x, double y) throws Exception {
        // Press and release at one point with no move between them.
        mouse("mousePressed", x, y);
        mouse("mouseReleased", x, y);
    }

    /** Shows the page at that width in CSS pixels (a phone's 360, say) in place of the window's 420. */
    public void width(int w) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("width", w);
        p.addProperty("height", 800);
        p.addProperty("deviceScaleFactor", 1);
        p.addProperty("mobile", false);
        // Height stays 800 and the scale factor 1, so CSS pixels equal device pixels.
        send("Emulation.setDeviceMetricsOverride", p);
    }

    /** A drag with the left button from (x1, y1) to (x2, y2), in steps, in CSS pixels. */
    public void drag(double x1, double y1, double x2, double y2) throws Exception {
        mouse("mousePressed", x1, y1);
        // Five moves at even steps: from (100, 100) to (180, 100) they go to x = 116, 132, 148,
        // 164 and 180.
        for (int i = 1; i <= 5; i++) {
            mouse("mouseMoved", x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        mouse("mouseReleased", x2, y2);
    }

    private void mouse(String type, double x, double y) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("x", x);
        p.addProperty("y", y);
        p.addProperty("button", "left");
        // Button bitmask: 1 while the left button is down (press and moves), 0 after the release.
        p.addProperty("buttons", type.equals("mouseReleased") ? 0 : 1);
        p.addProperty("clickCount", 1);
        send("Input.dispatchMouseEvent", p);
    }

    /** The next not yet awaited event with that action, waiting for it up to 20 s. */
    public Event await(String action) throws InterruptedException {
        // Computed once, so all wake-ups share the 20 s.
        long end = System.currentTimeMillis() + WAIT_MS;
        synchronized (events) {
            while (true) {
                // Scans from the start on each wake-up, so an event recorded before await was
                // called is still found, and the earliest unconsumed match wins.
                for (Event e : events) {
                    if (e.action.equals(action) && !consumed.contains(e)) {
                        consumed.add(e);
                        return e;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) throw new AssertionError("no " + action + " event; got " + events + "; errors " + errors);
                // Woken by notifyAll in onMessage; any wake-up just rescans the list.
                events.wait(left);
            }
        }
    }

    /** Every event recorded since the last call of take() (in order). */
    public List<Event> take() {
        synchronized (events) {
            // Copied because subList is a view of events. take is apart from await: it returns
            // awaited events too and marks none consumed.
            List<Event> out = new ArrayList<>(events.subList(taken, events.size()));
            taken = events.size();
            return out;
        }
    }

    /** The page's script errors so far (the test fails in close() when there are any). */
    public List<String> errors() {
        synchronized (events) {
            return new ArrayList<>(errors);
        }
    }

    @Override
    public void close() {
        // The browser is shut down first, so it is gone even when the error check below throws.
        closeQuietly();
        synchronized (events) {
            if (!errors.isEmpty()) throw new AssertionError("page errors: " + errors);
        }
    }

    private void closeQuietly() {
        try {
            // abort drops the socket at once without a closing handshake.
            if (ws != null) ws.abort();
        } catch (RuntimeException ignored) {
            // the socket goes with the browser
        }
        closeQuietlyProcess();
    }

    private void closeQuietlyProcess() {
        // Child processes are killed one by one, as destroying the parent process need not end
        // them.
        chromium.descendants().forEach(ProcessHandle::destroyForcibly);
        chromium.destroyForcibly();
        try {
            // Waits up to 10 s for the browser to exit so its profile files are not in use while
            // being deleted.
            chromium.waitFor(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every entry before its directory, so each directory is empty
            // when its delete runs; failed deletes are ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a leftover temp folder does no harm
        }
    }

    /** The bytes of the iflyplot-base64-chunk messages under that name, joined as handleBlobChunk does. */
    public byte[] chunks(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            // Each chunk is decoded on its own and appended; a chunk with another name fails the
            // test, and with no chunk whose done is "true" await fails after 20 s.
            JsonObject c = await("iflyplot-base64-chunk").json();
            assertEquals(name, c.get("name").getAsString());
            out.write(Base64.getDecoder().decode(c.get("base64").getAsString()));
            if ("true".equals(c.get("done").getAsString())) return out.toByteArray();
        }
    }

    private JsonObject send(String method, JsonObject params) throws Exception {
        // Ids start at 1; the future is registered before sending so a fast reply always finds it.
        int id = ids.incrementAndGet();
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id);
        msg.addProperty("method", method);
        msg.add("params", params);
        CompletableFuture<JsonObject> f = new CompletableFuture<>();
        pending.put(id, f);
        // Up to 10 s to send and 60 s for the reply; a protocol error becomes an AssertionError,
        // otherwise the reply's result object is returned.
        ws.sendText(msg.toString(), true).get(10, TimeUnit.SECONDS);
        JsonObject r = f.get(60, TimeUnit.SECONDS);
        if (r.has("error")) throw new AssertionError(method + ": " + r.get("error"));
        return r.getAsJsonObject("result");
    }

    private static String describe(JsonObject d) {
        JsonObject ex = d.getAsJsonObject("exception");
        // Uses the exception's description when there is one, else the text of the details; url
        // and line are added when the details carry a url.
        String text = ex != null && ex.has("description") ? ex.get("description").getAsString() : d.get("text").getAsString();
        return text + (d.has("url") ? " at " + d.get("url").getAsString() + ":" + d.get("lineNumber") : "");
    }

    private void onMessage(JsonObject m) {
        // Messages with an id are command replies; a reply with no pending future is dropped.
        if (m.has("id")) {
            CompletableFuture<JsonObject> f = pending.remove(m.get("id").getAsInt());
            if (f != null) f.complete(m);
            return;
        }
        String method = m.has("method") ? m.get("method").getAsString() : "";
        JsonObject p = m.getAsJsonObject("params");
        synchronized (events) {
            switch (method) {
                case "Runtime.bindingCalled": {
                    JsonArray a = JsonParser.parseString(p.get("payload").getAsString()).getAsJsonArray();
                    String type = a.get(2).getAsString();
                    if (!type.equals("string")) {
                        errors.add("JSCall " + a.get(0).getAsString() + " data is a " + type + ", not a string");
                    }
                    // JSON null stays null, a primitive is taken as its text (5 becomes "5"), and
                    // an array or object is kept as its JSON text.
                    events.add(new Event(a.get(0).getAsString(), a.get(1).isJsonNull() ? null
                            : a.get(1).isJsonPrimitive() ? a.get(1).getAsString() : a.get(1).toString()));
                    break;
                }
                case "Runtime.exceptionThrown":
                    errors.add(describe(p.getAsJsonObject("exceptionDetails")));
                    break;
                case "Runtime.consoleAPICalled":
                    // Only console.error and console.assert count; the arguments are recorded as
                    // their raw protocol JSON.
                    if ("error".equals(p.get("type").getAsString()) || "assert".equals(p.get("type").getAsString())) {
                        errors.add("console." + p.get("type").getAsString() + ": " + p.get("args"));
                    }
                    break;
                case "Log.entryAdded": {
                    JsonObject e = p.getAsJsonObject("entry");
                    // Only entries at error level count, such as a failed load, with their url
                    // when given.
                    if ("error".equals(e.get("level").getAsString())) {
                        errors.add(e.get("text").getAsString() + (e.has("url") ? " " + e.get("url").getAsString() : ""));
                    }
                    break;
                }
                default:
                    // Other events return without notifyAll; every handled case wakes waiters,
                    // even when it recorded nothing.
                    return;
            }
            events.notifyAll();
        }
    }

    private final class Listener implements WebSocket.Listener {
        /**
         * A message may come in several fragments; they build up here until the one marked last.
         */
        private final StringBuilder buf = new StringBuilder();

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            buf.append(data);
            if (last) {
                String text = buf.toString();
                buf.setLength(0);
                onMessage(JsonParser.parseString(text).getAsJsonObject());
            }
            // Asks for the next message; returning null tells the socket this one is fully
            // handled.
            webSocket.request(1);
            return null;
        }
    }
}
