/*
 * Runs a JDK HttpServer on a free loopback port that records the method and URI of each request
 * and answers 200 with a fixed body, then asks FileRepository to download one URL into a temporary
 * folder. The repository's callback is awaited by idling the Robolectric main looper in a loop
 * until the result is set or ten seconds pass. The test checks that the query string reaches the
 * server unchanged, that the file is saved under the Triple's third element rather than the URL's
 * file name, and that its bytes equal the served body.
 */
package app.repo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Triple;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// FileRepository.downloadImageFilesWithUrls against a local HTTP server.
@RunWith(RobolectricTestRunner.class)
public class FileRepositoryDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread; the AtomicReference
     * makes the value visible across them. Only the latest request line is kept.
     */
    private final AtomicReference<String> requested = new AtomicReference<>();
    private static final byte[] BODY = "png-bytes".getBytes(StandardCharsets.UTF_8);

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The length is announced up front as BODY.length, so exactly that many bytes must be
            // written before the stream closes.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void downloadsUrlIntoDirUnderGivenName() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cover.png?sign=1";
        File dir = tmp.newFolder("images");
        AtomicReference<List<String>> result = new AtomicReference<>();

        // The Triple carries Boolean.FALSE, the URL and the name the file is saved under, as the
        // final assertions show; the folder is passed as an absolute path.
        new FileRepository().downloadImageFilesWithUrls(
                Collections.singletonList(new Triple<>(Boolean.FALSE, url, "local.png")),
                dir.getAbsolutePath(), false,
                new BaseRepoCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> paths) {
                        result.set(paths);
                    }
                });

        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Work posted to the main looper runs only when the test idles it, so each pass
            // delivers any callback posted so far; the sleep gives the download time between
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("GET /img/cover.png?sign=1", requested.get());
        assertNotNull(result.get());
        File expected = new File(dir, "local.png");
        assertEquals(Collections.singletonList(expected.getAbsolutePath()), result.get());
        assertArrayEquals(BODY, Files.readAllBytes(expected.toPath()));
    }
}
