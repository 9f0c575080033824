/*
 * Starts a real HTTP request against a local socket that never answers, disposes it while it is
 * connected, and checks that no error comes out. The error must reach neither the subscriber's
 * error callback nor RxJava's global error handler.
 */
package app.http;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Any screen: a request that its screen disposes while in flight ends quietly; its late error
// reaches neither the observer nor RxJava's global handler (where the crash handler would end the app).
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @Test
    public void requestDisposedInFlightEndsWithNoErrorDelivered() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        AtomicReference<Throwable> delivered = new AtomicReference<>();
        // Collects the errors RxJava cannot deliver; it is reset in finally so later tests get the
        // default handler.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // Port 0 takes a free port, and the socket listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Disposable request = HttpEngine.requestBaseDto("http://127.0.0.1:" + server.getLocalPort() + "/api/user/config/base", Object.class)
                    .subscribeOn(Schedulers.io())
                    .subscribe(dto -> { }, delivered::set);
            // Blocks until the request has connected, so the dispose below happens while the
            // request is in flight.
            Socket call = server.accept();
            request.dispose();
            call.close();
            // The cut-off call fails on its thread now; any retry is cut off the same way.
            server.setSoTimeout(1000);
            try {
                // Accepts and closes any further connection until a whole second passes with none.
                while (true) {
                    server.accept().close();
                }
            } catch (SocketTimeoutException quiet) {
                // no further attempt
            }
        } finally {
            RxJavaPlugins.reset();
        }
        assertNull(delivered.get());
        assertTrue(undelivered.toString(), undelivered.isEmpty());
    }
}
