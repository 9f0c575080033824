/*
 * Starts a JDK HttpServer on a free loopback port and points the collector at it, then initializes
 * IFlyCollector, reports one event through StatsReporter and checks it twice. First
 * JsonHelper.packageJson is polled for up to ten seconds until its message includes the event;
 * then DataProcessor.send must upload it. The server handler reads each request body and, for
 * paths ending in /collect, decrypts it with AES and queues the query string and plain text; other
 * paths get a status reply. The test reads the queued upload, checks the product and appid query
 * parameters and finds the event in the decrypted JSON body.
 */
package com.iflytek.idata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.icid.IFlyIdUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.StatsReporter;

/**
 * An event reported the way the app does (StatsReporter.reportEvent) is stored by the collector
 * and then uploaded, encrypted, to the collector URL, here a local server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IFlyCollectorUploadTest {

    private HttpServer server;
    /**
     * Filled on server threads and read by the test with a timeout; each entry is the query string
     * and decrypted body, or "error" and the exception text.
     */
    private final BlockingQueue<String[]> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The setting: the collector's server address.
        System.setProperty("collector.url", base);
        // The collector classes may already be loaded in this JVM; point them at the server too.
        CollectConfig.DEST_URL = base + "/collect";
        // Config requests go to a path that handle answers with a status reply and does not queue,
        // so they never show up as uploads.
        CollectorConfig.URL_CONFIG_UPDATE = base + "/config";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            // Reads to the end of the stream, since CBC with PKCS5 padding can only decrypt the
            // complete body.
            while ((len = in.read(b)) != -1) {
                body.write(b, 0, len);
            }
            String path = exchange.getRequestURI().getPath();
            String reply;
            if (path.endsWith("/collect")) {
                // getQuery returns the decoded query, so the parameters are checked as plain text.
                uploads.add(new String[]{exchange.getRequestURI().getQuery(), decrypt(body.toByteArray())});
                reply = "{\"ret\":0}";
            } else {
                reply = "{\"status\":\"0\"}";
            }
            // The length is sent up front, and closing the response stream ends the exchange.
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            // A failure is queued instead of thrown, so the test gets an entry with the exception
            // text rather than waiting out its timeout; the exchange is closed without a reply.
            uploads.add(new String[]{"error", String.valueOf(e)});
            exchange.close();
        }
    }

    private static String decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes are IFlyIdUtil.AK and the IV bytes IFlyIdUtil.AS, both UTF-8 encoded; init
        // throws if their lengths don't suit AES, which ends in handle's catch.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(IFlyIdUtil.AK.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IFlyIdUtil.AS.getBytes("UTF-8")));
        return new String(cipher.doFinal(data), "UTF-8");
    }

    @Test
    public void reportedEventIsStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        IFlyCollector.Config config = new IFlyCollector.Config();
        config.setAppId("test_app");
        IFlyCollector.init(app, config);

        HashMap<String, String> map = new HashMap<>();
        map.put("version", "1.0.0");
        StatsReporter.reportEvent("test_event", map);

        // Stored: the collector's message holds the event.
        JSONObject stored = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            stored = JsonHelper.packageJson(app);
            // Retried every 50 ms; if the deadline passes, stored may still be non-null without
            // the event, which the assertion after the null check catches.
            if (stored != null && stored.toString().contains("test_event")) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull("event not stored", stored);
        assertTrue(stored.toString().contains("test_event"));

        // Uploaded: the stored data goes to the local server.
        DataProcessor.getDataProcessor().send();
        // Waits up to 20 s for the first queued entry; config requests are not queued, so this is
        // either the /collect upload or an error entry.
        String[] upload = uploads.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing uploaded", upload);
        assertTrue(upload[0], upload[0].contains("product=salog"));
        assertTrue(upload[0], upload[0].contains("appid=test_app"));

        JSONObject all = new JSONObject(upload[1]);
        JSONArray body = all.getJSONArray("body");
        JSONObject event = null;
        // The body is an array of groups, each with an optional events array; the search ends
        // after the group in which an event with id test_event is found.
        for (int i = 0; i < body.length() && event == null; i++) {
            JSONArray events = body.getJSONObject(i).optJSONArray("events");
            for (int j = 0; events != null && j < events.length(); j++) {
                if ("test_event".equals(events.getJSONObject(j).optString("id"))) {
                    event = events.getJSONObject(j);
                }
            }
        }
        assertNotNull("upload carries no test_event: " + upload[1], event);
        // An event reported through reportEvent is expected with type custom and the reported map
        // under udmap.
        assertEquals("custom", event.getString("type"));
        assertEquals("1.0.0", event.getJSONObject("udmap").getString("version"));
        assertTrue(all.getJSONObject("header").has("appid"));
    }
}
