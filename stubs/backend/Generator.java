// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The AI endpoints of the stand-in backend. No served package can generate pictures, so each
 * POST computes a picture from the request's inputs (Pictures) and answers a task id
 * (DtoResGenImageData); GET canvas/v1/image/{id} reports QUEUEING / PROCESSING and then
 * COMPLETED with the result's object id (DtoResImageGenStatus), as the app polls. The text
 * endpoints (highlight, daily sign, inspiration, analysis, naming) answer from the input text and
 * the data file.
 */
final class Generator {

    static final class Task {
        String id;
        long uid;
        String kind;
        String prompt;
        List<String> sources = new ArrayList<>();
        JsonElement extra;
        String status = "QUEUEING";
        int pollsLeft;
        String resultObjectId;
        String error;
        JsonObject request;
        boolean recorded;
        long created = System.currentTimeMillis();
    }

    private final StandInBackend server;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    int pollsBeforeDone = 1;
    String failNext;
    Integer limitOverride;

    Generator(StandInBackend server) {
        this.server = server;
    }

    // ---- pictures ----

    /** POST of an image endpoint: computes the picture(s) now, answers the task id(s). */
    void generate(Call c, String kind) {
        JsonObject req = c.obj();
        String prompt = promptOf(req);
        List<String> sources = sourcesOf(c, req, kind);
        for (String id : sources) {
            Files.Obj o = server.files.get(id);
            if (o == null || (o.uid != 0 && o.uid != c.user.uid) || o.bytes == null) {
                c.fail(400404, "source file not found: " + id);
                return;
            }
        }
        if (needsSource(kind) && sources.isEmpty()) {
            c.fail(400400, "a source picture is required");
            return;
        }
        int count = Math.max(1, Math.min(4, Json.num(req, "batchCount", Json.num(req, "batchNumber", 1))));
        // Plain users have a daily number of pictures (data file); VIP users have none. The app
        // maps 800001 to its "generation limit" handling.
        int limit = limitOverride != null ? limitOverride : Json.num(server.catalogue.obj("generation"), "freeDailyLimit", 0);
        int asked = "enhance".equals(kind) ? sources.size() : count;
        if (limit > 0 && !c.user.isVip() && madeToday(c.user.uid) + asked > limit) {
            c.fail(800001, "daily generation limit reached");
            return;
        }
        List<Task> made = new ArrayList<>();
        if ("enhance".equals(kind)) {
            // one result per source picture
            for (String source : sources) {
                List<String> one = new ArrayList<>();
                one.add(source);
                made.add(newTask(c, kind, prompt, one, req, 0));
            }
        } else {
            for (int i = 0; i < count; i++) {
                made.add(newTask(c, kind, prompt, sources, req, i));
            }
        }
        Task first = made.get(0);
        if ("avatar-custom".equals(kind) || "recreation".equals(kind)) {
            // DtoResAvatarGenItem
            c.ok(Json.obj("targetImageId", first.id, "objectId", null,
                    "sourceImageObjectId", sources.isEmpty() ? null : sources.get(0)));
            return;
        }
        JsonObject res = new JsonObject();
        res.addProperty("sourceImageObjectIds", String.join(",", sources));
        res.addProperty("targetImageId", first.id);
        res.addProperty("objectId", sources.isEmpty() ? null : sources.get(0));
        JsonArray targetIds = new JsonArray();
        JsonArray objectIds = new JsonArray();
        JsonArray items = new JsonArray();
        for (Task t : made) {
            targetIds.add(t.id);
            String src = t.sources.isEmpty() ? null : t.sources.get(0);
            if (src != null) {
                objectIds.add(src);
            }
            items.add(Json.obj("targetImageId", t.id, "objectId", src, "designConcept", t.prompt, "typeEnum", kind));
        }
        res.add("targetImageIds", targetIds);
        res.add("objectIds", objectIds);
        res.add("imageItems", items);
        c.ok(res);
    }

    private int madeToday(long uid) {
        String today = Json.time(System.currentTimeMillis()).substring(0, 10);
        int n = 0;
        for (Task t : tasks.values()) {
            if (t.uid == uid && Json.time(t.created).startsWith(today)) {
                n++;
            }
        }
        return n;
    }

    private Task newTask(Call c, String kind, String prompt, List<String> sources, JsonObject req, int variant) {
        Task t = new Task();
        t.id = "task" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        t.uid = c.user.uid;
        t.kind = kind;
        t.prompt = prompt;
        t.sources.addAll(sources);
        t.request = req;
        t.extra = req.get("extraParams");
        t.pollsLeft = pollsBeforeDone;
        if (failNext != null) {
            t.error = failNext;
            failNext = null;
        } else {
            BufferedImage img = render(kind, req, prompt, sources, variant);
            Files.Obj o = server.files.put(c.user.uid, Pictures.png(img), "image/png", t.id + ".png");
            o.type = "AI_" + kind.toUpperCase(Locale.ROOT);
            t.resultObjectId = o.id;
        }
        tasks.put(t.id, t);
        if (t.pollsLeft == 0) {
            finish(t);
        }
        return t;
    }

    /** GET canvas/v1/image/{targetImageId}. */
    void status(Call c) {
        Task t = tasks.get(c.param("targetImageId"));
        if (t == null || t.uid != c.user.uid) {
            c.fail(400404, "task not found");
            return;
        }
        if (t.pollsLeft > 0) {
            t.pollsLeft--;
            t.status = "PROCESSING";
        } else if (!"COMPLETED".equals(t.status) && !"FAILED".equals(t.status)) {
            finish(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("taskId", t.id);
        o.addProperty("status", t.status);
        o.addProperty("errorMessage", "FAILED".equals(t.status) ? t.error : null);
        o.addProperty("sourceImageObjectIds", String.join(",", t.sources));
        o.addProperty("targetImageId", t.id);
        o.addProperty("objectId", "COMPLETED".equals(t.status) ? t.resultObjectId : null);
        o.addProperty("prompt", t.prompt);
        if (t.extra != null) {
            o.add("extraParams", t.extra);
        }
        o.addProperty("code", 0);
        c.ok(o);
    }

    private void finish(Task t) {
        t.status = t.error != null ? "FAILED" : "COMPLETED";
        if ("COMPLETED".equals(t.status) && !t.recorded) {
            t.recorded = true;
            server.data.recordGeneration(t);
        }
    }

    private static boolean needsSource(String kind) {
        switch (kind) {
            case "enhance":
            case "cutout":
            case "sticker-cutout":
            case "bg-remove":
            case "erase":
            case "edittext":
            case "id-photo":
                return true;
            default:
                return false;
        }
    }

    private static String promptOf(JsonObject req) {
        for (String k : new String[]{"prompt", "description", "userInput", "logoText", "text"}) {
            String v = Json.str(req, k);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        JsonElement extra = req.get("extraParams");
        if (extra != null && extra.isJsonObject()) {
            String v = Json.str(extra.getAsJsonObject(), "keywords");
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        JsonArray regions = Json.array(req, "regions");
        StringBuilder sb = new StringBuilder();
        for (JsonElement r : regions) {
            if (r.isJsonObject() && Json.str(r.getAsJsonObject(), "prompt") != null) {
                sb.append(sb.length() > 0 ? " / " : "").append(Json.str(r.getAsJsonObject(), "prompt"));
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private List<String> sourcesOf(Call c, JsonObject req, String kind) {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{"sourceObjectIds", "sourceImageObjectIds", "objectId", "ipObjectId",
                "referenceImageObjectId", "referenceObjectId", "baseImageObjectId", "customTemplateObjectId", "backgroundObjectId"}) {
            for (String id : Json.strings(req, k)) {
                if (!out.contains(id)) {
                    out.add(id);
                }
            }
        }
        if ("bg-remove".equals(kind)) {
            // the IP character chosen by its avatar id: its picture is the source
            String avatar = server.data.avatarObject(c.user.uid, Json.str(req, "avatarWorkshopId"));
            if (avatar != null && !out.contains(avatar)) {
                out.add(0, avatar);
            }
        }
        if ("recreation".equals(kind)) {
            String avatar = server.data.customAvatarObject(c.user.uid, Json.str(req, "sourceAvatarId"));
            if (avatar != null && !out.contains(avatar)) {
                out.add(0, avatar);
            }
        }
        return out;
    }

    private BufferedImage source(List<String> sources, int index) {
        if (sources.size() <= index) {
            return null;
        }
        Files.Obj o = server.files.get(sources.get(index));
        return o == null ? null : Pictures.decode(o.bytes);
    }

    private BufferedImage render(String kind, JsonObject req, String prompt, List<String> sources, int variant) {
        JsonObject extra = req.get("extraParams") != null && req.get("extraParams").isJsonObject() ? req.getAsJsonObject("extraParams") : null;
        // the daily sign's type (extraParams.type) tints its card along with the text
        String seed = (prompt == null ? kind : prompt) + "|" + Json.str(req, "presetStyleId", "") + Json.str(req, "styleId", "")
                + Json.str(req, "templateId", "") + Json.str(req, "style", "") + Json.str(extra, "type", "");
        Color color = Pictures.shift(Pictures.colorOf(seed), variant);
        BufferedImage src = source(sources, 0);
        String ratio = Json.str(req, "ratio", Json.str(extra, "ratio"));
        int[] size = Pictures.sizeFor(ratio, Json.str(req, "size"), 768);
        switch (kind) {
            case "enhance":
                if (src == null) {
                    break;
                }
                int w = src.getWidth() * 2;
                int h = src.getHeight() * 2;
                double f = Math.min(1.0, 4096.0 / Math.max(w, h));
                return Pictures.scale(src, (int) (w * f), (int) (h * f));
            case "cutout":
            case "sticker-cutout":
            case "bg-remove":
                if (src == null) {
                    break;
                }
                return Pictures.cutout(src);
            case "erase":
                if (src == null) {
                    break;
                }
                return Pictures.fill(src, eraseMask(req, src));
            case "edittext":
                if (src == null) {
                    break;
                }
                return editText(src, req);
            case "id-photo": {
                if (src == null) {
                    break;
                }
                JsonObject template = server.catalogue.find("idPhotoTemplates", Json.str(req, "templateId"));
                int tw = Json.num(template, "width", 295);
                int th = Json.num(template, "height", 413);
                // The app sends its swatch as "top-bottom" (e.g. "#FFC2C6-#BF202B"), a single colour when both are equal.
                String[] bg = Json.str(req, "bgColor", Json.str(template, "defaultBgColor", "")).split("-");
                Color top = Pictures.parseColor(bg[0], Color.WHITE);
                return Pictures.onColor(Pictures.cutout(src), top, Pictures.parseColor(bg[bg.length - 1], top), tw, th);
            }
            case "fusion": {
                Files.Obj bgObj = server.files.get(Json.str(req, "backgroundObjectId"));
                BufferedImage bg = bgObj == null ? null : Pictures.decode(bgObj.bytes);
                BufferedImage ip = null;
                for (int i = 0; i < sources.size() && ip == null; i++) {
                    if (bgObj == null || !sources.get(i).equals(bgObj.id)) {
                        ip = source(sources, i);
                    }
                }
                if (bg == null) {
                    bg = Pictures.solid(size[0], size[1], color, prompt);
                }
                if (ip != null) {
                    return Pictures.composite(bg, Pictures.cutout(ip), 0.6);
                }
                return bg;
            }
            default:
                break;
        }
        if (src != null) {
            // an input picture: recoloured toward the prompt's colour, the prompt written on it
            BufferedImage img = Pictures.tint(src, color, 0.35f);
            Pictures.caption(img, prompt, Color.WHITE, true);
            return img;
        }
        String text = prompt != null ? prompt : kind;
        if ("logo".equals(kind) && Json.str(req, "logoText") != null) {
            text = Json.str(req, "logoText");
        }
        return Pictures.solid(size[0], size[1], color, text);
    }

    /** The erase mask: the marking picture, else the input box [x1, y1, x2, y2], else the middle. */
    private boolean[][] eraseMask(JsonObject req, BufferedImage src) {
        List<String> marked = Json.strings(req, "markedObjectIds");
        if (!marked.isEmpty()) {
            Files.Obj m = server.files.get(marked.get(0));
            BufferedImage mi = m == null ? null : Pictures.decode(m.bytes);
            if (mi != null) {
                return Pictures.maskOf(mi, src.getWidth(), src.getHeight());
            }
        }
        JsonArray box = Json.array(req, "inputBox");
        if (box.size() == 4) {
            return Pictures.boxMask(src.getWidth(), src.getHeight(), box.get(0).getAsInt(), box.get(1).getAsInt(), box.get(2).getAsInt(), box.get(3).getAsInt());
        }
        int w = src.getWidth();
        int h = src.getHeight();
        return Pictures.boxMask(w, h, w / 3, h / 3, w * 2 / 3, h * 2 / 3);
    }

    /** Each region's box is filled from around it and its prompt written in. */
    private BufferedImage editText(BufferedImage src, JsonObject req) {
        BufferedImage img = src;
        for (JsonElement r : Json.array(req, "regions")) {
            if (!r.isJsonObject()) {
                continue;
            }
            JsonArray box = Json.array(r.getAsJsonObject(), "inputBox");
            if (box.size() != 4) {
                continue;
            }
            int x1 = box.get(0).getAsInt();
            int y1 = box.get(1).getAsInt();
            int x2 = box.get(2).getAsInt();
            int y2 = box.get(3).getAsInt();
            img = Pictures.fill(img, Pictures.boxMask(img.getWidth(), img.getHeight(), x1, y1, x2, y2));
            String text = Json.str(r.getAsJsonObject(), "prompt");
            int bw = Math.abs(x2 - x1);
            int bh = Math.abs(y2 - y1);
            if (text != null && bw > 0 && bh > 0) {
                BufferedImage patch = img.getSubimage(Math.max(0, Math.min(x1, x2)), Math.max(0, Math.min(y1, y2)),
                        Math.min(bw, img.getWidth() - Math.max(0, Math.min(x1, x2))), Math.min(bh, img.getHeight() - Math.max(0, Math.min(y1, y2))));
                Color under = new Color(Pictures.mean(patch));
                Pictures.caption(patch, text, Pictures.textOn(under), false);
            }
        }
        return img;
    }

    /** POST canvas/v1/image/poster/share: a share id and link for a result picture. */
    void posterShare(Call c) {
        String objectId = c.s("objectId");
        String link = objectId == null ? null : server.files.urlFor(c.user.uid, objectId);
        if (link == null) {
            c.fail(400404, "file not found");
            return;
        }
        c.ok(Json.obj("shareId", "share" + objectId, "shareUrl", link));
    }

    // ---- text ----

    /** POST canvas/v2/text/highlight {taskId, text}: the longest phrases of the text as highlights. */
    void textHighlight(Call c) {
        String text = c.s("text");
        if (text == null || text.trim().isEmpty()) {
            c.fail(400400, "text is empty");
            return;
        }
        List<int[]> spans = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean sep = i == text.length() || " ,.;:!?\n\t，。；：！？、".indexOf(text.charAt(i)) >= 0;
            if (!sep && start < 0) {
                start = i;
            } else if (sep && start >= 0) {
                spans.add(new int[]{start, i});
                start = -1;
            }
        }
        spans.sort((a, b) -> (b[1] - b[0]) - (a[1] - a[0]));
        JsonArray highlights = new JsonArray();
        for (int i = 0; i < Math.min(3, spans.size()); i++) {
            int[] s = spans.get(i);
            highlights.add(Json.obj("id", String.valueOf(i + 1), "label", "key", "start", s[0], "end", s[1],
                    "text", text.substring(s[0], s[1]), "reason", "longest phrase"));
        }
        String taskId = c.s("taskId");
        c.ok(Json.obj("taskId", taskId != null ? taskId : UUID.randomUUID().toString(), "status", "COMPLETED",
                "summary", spans.isEmpty() ? text : text.substring(spans.get(0)[0], spans.get(0)[1]),
                "highlights", highlights, "processingTime", 1L));
    }

    /** POST canvas/v2/daily-sign/generate {taskId, type}: a line of the data file, by day and type. */
    void dailySign(Call c) {
        String type = c.s("type");
        JsonArray lines = server.catalogue.array("dailySignLines");
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date());
        String line = lines.size() == 0 ? "" : lines.get(Math.floorMod((day + type).hashCode(), lines.size())).getAsString();
        JsonArray prompts = new JsonArray();
        prompts.add(Json.obj("title", type, "prompt", line, "idea", day, "type", type));
        c.ok(Json.obj("taskId", c.s("taskId"), "status", "COMPLETED", "content", line, "name", type, "type", type,
                "promptSets", prompts, "designTags", designTags("daily-sign", phrases(line, 3))));
    }

    /** POST canvas/v2/inspiration/capsule {taskId, userInput, layoutChoice}: prompts built from the input and the styles of the data file. */
    void inspiration(Call c) {
        String input = c.s("userInput");
        if (input == null || input.trim().isEmpty()) {
            c.fail(400400, "input is empty");
            return;
        }
        String layout = c.s("layoutChoice");
        JsonArray prompts = new JsonArray();
        JsonArray styles = server.catalogue.array("imageStyles");
        for (int i = 0; i < Math.min(3, styles.size()); i++) {
            JsonObject st = styles.get(i).getAsJsonObject();
            String name = Json.str(st, "name");
            prompts.add(Json.obj("title", name, "prompt", input.trim() + ", " + Json.str(st, "promptTemplate", name),
                    "idea", name + (layout != null ? " / " + layout : ""), "type", layout));
        }
        c.ok(Json.obj("taskId", c.s("taskId"), "status", "COMPLETED", "content", input.trim(), "name", input.trim(),
                "type", layout, "promptSets", prompts, "designTags", designTags("inspiration", phrases(input, 5))));
    }

    /** POST canvas/v2/image/analyze {taskId, objectId}: size and main colour of the picture; its words are colour, shape and tone. */
    void analyze(Call c) {
        Files.Obj o = server.files.get(c.s("objectId"));
        BufferedImage img = o == null || (o.uid != 0 && o.uid != c.user.uid) ? null : Pictures.decode(o.bytes);
        if (img == null) {
            c.fail(400404, "picture not found");
            return;
        }
        int mean = Pictures.mean(img);
        String colour = Pictures.colorName(mean);
        String orientation = img.getWidth() > img.getHeight() ? "landscape" : img.getWidth() < img.getHeight() ? "portrait" : "square";
        String tone = Math.max((mean >> 16) & 0xff, Math.max((mean >> 8) & 0xff, mean & 0xff)) > 153 ? "bright" : "dark";
        String content = "A " + orientation + " picture of " + img.getWidth() + "x" + img.getHeight() + ", mostly " + colour;
        JsonArray prompts = new JsonArray();
        prompts.add(Json.obj("title", colour, "prompt", content, "idea", orientation, "type", "analyze"));
        c.ok(Json.obj("taskId", c.s("taskId"), "status", "COMPLETED", "content", content, "name", colour + " " + orientation,
                "type", "analyze", "promptSets", prompts, "designTags", designTags("analyze", colour, orientation, tone)));
    }

    /** designTags (DtoTextPromptData) of the words, empty ones left out: each word is a tag's title and idea. */
    private static JsonArray designTags(String type, String... words) {
        JsonArray tags = new JsonArray();
        for (String w : words) {
            if (w != null && !w.isEmpty()) {
                tags.add(Json.obj("title", w, "idea", w, "type", type));
            }
        }
        return tags;
    }

    /** The first phrases of a text, split at spaces and punctuation. */
    private static String[] phrases(String text, int max) {
        String[] all = text.trim().split("[\\s,.;:!?，。；：！？、]+");
        return java.util.Arrays.copyOf(all, Math.min(max, all.length));
    }

    /** POST ai/v1/image/generate-name: a short name from the prompt. */
    void generateName(Call c) {
        String prompt = promptOf(c.obj());
        String name = prompt == null ? "Untitled" : prompt.length() > 12 ? prompt.substring(0, 12) : prompt;
        c.ok(Json.obj("taskId", c.s("taskId"), "status", "COMPLETED", "content", name, "name", name));
    }

    /** POST ai/v1/portrait/face-assess {objectId}: accepts a readable picture of fair size. */
    void faceAssess(Call c) {
        Files.Obj o = server.files.get(c.s("objectId"));
        BufferedImage img = o == null || (o.uid != 0 && o.uid != c.user.uid) ? null : Pictures.decode(o.bytes);
        if (img == null) {
            c.fail(400404, "picture not found");
            return;
        }
        if (Math.min(img.getWidth(), img.getHeight()) < 64) {
            c.fail(400410, "picture too small for a portrait");
            return;
        }
        c.ok(Json.obj("pass", true, "width", img.getWidth(), "height", img.getHeight()));
    }
}
