// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics collector side of the stand-in backend: POST /collect?product=..&appid=..&size=..
 * keeps each upload as sent (the body stays encrypted as the collector sends it; the server does
 * not read it) and answers {"ret":0}; GET /config answers "no new configuration".
 */
public final class AnalyticsSink {

    /** One upload as received. */
    public static final class Upload {
        public final Map<String, String> params;
        public final byte[] body;
        public final long time;

        Upload(Map<String, String> params, byte[] body) {
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
            this.body = body;
            this.time = System.currentTimeMillis();
        }

        /** The "product" parameter: the kind of log (e.g. events, crashes). */
        public String product() {
            return params.get("product");
        }

        /** The plain size the collector declared for the body before it encrypted it. */
        public int declaredSize() {
            try {
                return Integer.parseInt(params.get("size"));
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    void handle(Call c) {
        if (c.path.equals("/collect")) {
            if (!"POST".equals(c.method)) {
                c.text(405, "use POST");
                return;
            }
            if (c.body.length == 0) {
                c.raw(200, "application/json;charset=UTF-8", "{\"ret\":1,\"msg\":\"empty body\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            uploads.add(new Upload(c.query, c.body));
            c.raw(200, "application/json;charset=UTF-8", "{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
        } else {
            c.raw(200, "application/json;charset=UTF-8", "{\"ret\":0,\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
