// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The catalogues the server owns (templates, styles, tags, fonts, banners, notices, version,
 * splash, goods ...), read from the small data file stubs/backend/catalogue.json. "{host}" in the
 * file stands for this server's address, so the pictures it names are served by /assets.
 */
final class Catalogue {

    private final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    /**
     * The data file: the given path, else the system property "backend.data", else
     * "stubs/backend/catalogue.json" from the project root or from a module directory below it
     * (surefire runs in /work/main/app, so "../stubs/..." is tried too).
     */
    static String locate(String path) {
        List<String> tries = new ArrayList<>();
        if (path != null) {
            tries.add(path);
        }
        String prop = System.getProperty("backend.data");
        if (prop != null) {
            tries.add(prop);
        }
        tries.addAll(Arrays.asList("stubs/backend/catalogue.json", "../stubs/backend/catalogue.json"));
        for (String t : tries) {
            if (new File(t).isFile()) {
                return t;
            }
        }
        throw new IllegalStateException("stand-in backend data file not found, tried " + tries
                + " from " + new File(".").getAbsolutePath());
    }

    static Catalogue load(String path, String host) {
        try {
            String text = new String(java.nio.file.Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new Catalogue(JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    JsonElement get(String key) {
        JsonElement e = root.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    JsonObject obj(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray array(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    String str(String key, String def) {
        return Json.str(root, key, def);
    }

    /** The "name" of each entry of a list (the v1 tag lists are plain names). */
    JsonArray names(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(key)) {
            if (e.isJsonObject() && Json.str(e.getAsJsonObject(), "name") != null) {
                out.add(Json.str(e.getAsJsonObject(), "name"));
            }
        }
        return out;
    }

    /** The entry of a list whose id (or templateId) is the given one. */
    JsonObject find(String key, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : array(key)) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(Json.str(o, "id")) || id.equals(Json.str(o, "templateId"))) {
                    return o.deepCopy();
                }
            }
        }
        return null;
    }

    void byId(Call c, String key, String id) {
        JsonObject o = find(key, id);
        if (o == null) {
            c.fail(400404, "not found: " + id);
            return;
        }
        c.ok(o);
    }

    // ---- lists with paging or filters ----

    /** Whether the entry carries one of the wanted keys (in "tagKeys") or names (in "tags"). */
    private static boolean tagged(JsonObject o, List<String> keys, List<String> names) {
        if (keys.isEmpty() && names.isEmpty()) {
            return true;
        }
        for (String k : Json.strings(o, "tagKeys")) {
            if (keys.contains(k)) {
                return true;
            }
        }
        for (String n : Json.strings(o, "tags")) {
            if (names.contains(n)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> filtered(String key, List<String> keys, List<String> names) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(key)) {
            if (e.isJsonObject() && tagged(e.getAsJsonObject(), keys, names)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    /** POST .../template/list {pageNum, pageSize, searchType, searchTagKeys, searchTags}: DtoResPicTemplateList. */
    void templateList(Call c, String key) {
        JsonObject req = c.obj();
        List<JsonObject> all = filtered(key, Json.strings(req, "searchTagKeys"), Json.strings(req, "searchTags"));
        int pageNum = Json.num(req, "pageNum", 1);
        int pageSize = Json.num(req, "pageSize", 20);
        List<JsonObject> page = Json.page(all, pageNum, pageSize);
        c.ok(Json.obj("content", Json.arr(page), "totalElements", all.size(),
                "totalPages", pageSize <= 0 ? 1 : (all.size() + pageSize - 1) / pageSize,
                "size", pageSize, "number", Math.max(pageNum, 1) - 1));
    }

    /** GET viral-cover/template/list?page&size&tag: BasePojo1<DtoResCoverTemplate>. */
    void coverTemplateList(Call c) {
        String tag = c.q("tag");
        List<JsonObject> all = filtered("coverTemplates", tag == null || tag.isEmpty() ? new ArrayList<>() : Arrays.asList(tag), new ArrayList<>());
        c.ok(Json.obj("content", Json.arr(Json.page(all, c.qi("page", 1), c.qi("size", 20))), "totalElements", all.size()));
    }

    /** POST data-chart/template/list {searchTagKeys, pageNum, pageSize}: BasePojo1<DtoResChartTplData>. */
    void chartTemplateList(Call c) {
        JsonObject req = c.obj();
        List<JsonObject> all = filtered("chartTemplates", Json.strings(req, "searchTagKeys"), Json.strings(req, "searchTags"));
        c.ok(Json.obj("content", Json.arr(Json.page(all, Json.num(req, "pageNum", 1), Json.num(req, "pageSize", 20))), "totalElements", all.size()));
    }

    /** POST data-chart/template/list/all {searchTagKeys}: a plain list. */
    void chartTemplateListAll(Call c) {
        JsonObject req = c.obj();
        c.ok(Json.arr(filtered("chartTemplates", Json.strings(req, "searchTagKeys"), Json.strings(req, "searchTags"))));
    }

    private List<JsonObject> inCategory(String key, String categoryKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (categoryKey == null || categoryKey.isEmpty() || categoryKey.equals(Json.str(o, "categoryKey"))) {
                JsonObject copy = o.deepCopy();
                copy.remove("categoryKey");
                out.add(copy);
            }
        }
        return out;
    }

    /** GET stickerBgTemplate/list?categoryKey&page&pageSize: DtoResStickerBgTemplateList. */
    void stickerBgList(Call c) {
        List<JsonObject> all = inCategory("stickerBgTemplates", c.q("categoryKey"));
        c.ok(Json.obj("stickerBgTemplateList", Json.arr(Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))), "total", all.size()));
    }

    /**
     * GET systemMaterials/list?categoryKey&page&pageSize: DtoResPicSystemMaterialList; "isAble"
     * says whether this user may use the entry (VIP-only entries need a VIP user).
     */
    void systemMaterials(Call c) {
        boolean vip = c.user != null && c.user.isVip();
        List<JsonObject> all = inCategory("systemMaterials", c.q("categoryKey"));
        for (JsonObject o : all) {
            o.addProperty("isAble", !Json.bool(o, "vipOnly") || vip);
        }
        c.ok(Json.obj("systemMaterialsList", Json.arr(Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))), "total", all.size()));
    }

    /** GET portrait/templates?category&gender&activityType: DtoResIdPhotoData list. */
    void idPhotoTemplates(Call c) {
        String category = c.q("category");
        String gender = c.q("gender");
        JsonArray out = new JsonArray();
        for (JsonElement e : array("idPhotoTemplates")) {
            JsonObject o = e.getAsJsonObject();
            if (matches(category, Json.str(o, "category")) && matches(gender, Json.str(o, "gender"))) {
                JsonObject copy = o.deepCopy();
                copy.remove("width");
                copy.remove("height");
                out.add(copy);
            }
        }
        c.ok(out);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || value == null || "all".equalsIgnoreCase(value) || wanted.equalsIgnoreCase(value);
    }

    /** POST ip-derivative/preset-style/list {searchType, activityType, sceneCategory}. */
    void presetStyles(Call c) {
        JsonObject req = c.obj();
        int searchType = Json.num(req, "searchType", -1);
        String scene = Json.str(req, "sceneCategory");
        JsonArray out = new JsonArray();
        for (JsonElement e : array("presetStyles")) {
            JsonObject o = e.getAsJsonObject();
            if ((searchType < 0 || Json.num(o, "type", 0) == searchType) && matches(scene, Json.str(o, "sceneCategory"))) {
                JsonObject copy = o.deepCopy();
                copy.remove("sceneCategory");
                out.add(copy);
            }
        }
        c.ok(out);
    }

    /** GET avatar/customization/resources?activityType[&tag|&sceneType]: {elements, styles}. */
    void avatarResources(Call c) {
        JsonObject res = obj("avatarResources").deepCopy();
        String tag = c.q("tag") != null ? c.q("tag") : c.q("sceneType");
        if (tag != null && !tag.isEmpty()) {
            for (String part : new String[]{"elements", "styles"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : Json.array(res, part)) {
                    String type = Json.str(e.getAsJsonObject(), "type");
                    if (type == null || type.equals(tag)) {
                        kept.add(e);
                    }
                }
                res.add(part, kept);
            }
        }
        c.ok(res);
    }

    /** GET avatar/recreation/templates?recreationType&activityType: DtoResActivityItem list. */
    void recreationTemplates(Call c) {
        c.ok(get("recreationTemplates"));
    }

    /** POST font/list {type}: RoomFontDataTb entries of the type (all when none is sent). */
    void fontList(Call c) {
        JsonObject req = c.obj();
        int type = Json.num(req, "type", Integer.MIN_VALUE);
        JsonArray out = new JsonArray();
        for (JsonElement e : array("fonts")) {
            JsonObject o = e.getAsJsonObject();
            if (type == Integer.MIN_VALUE || type < 0 || Json.num(o, "type", 0) == type) {
                JsonObject copy = o.deepCopy();
                copy.remove("file");
                out.add(copy);
            }
        }
        c.ok(out);
    }

    /** The font file path the data file gives for a font id. */
    String fontFile(String id) {
        JsonObject f = find("fonts", id);
        if (f == null) {
            for (JsonElement e : array("fonts")) {
                if (id.equals(Json.str(e.getAsJsonObject(), "idFont"))) {
                    f = e.getAsJsonObject();
                }
            }
        }
        return f == null ? null : Json.str(f, "file");
    }

    /** GET imageGeneration/template/prompts/random?compositionType: one prompt of that type. */
    void promptRandom(Call c) {
        String type = c.q("compositionType");
        List<JsonElement> fit = new ArrayList<>();
        for (JsonElement e : array("prompts")) {
            if (matches(type, Json.str(e.getAsJsonObject(), "compositionType"))) {
                fit.add(e);
            }
        }
        if (fit.isEmpty()) {
            c.fail(400404, "no prompt for " + type);
            return;
        }
        c.ok(fit.get((int) (Math.random() * fit.size())));
    }

    /**
     * GET user/app/version/check: the newest version of the data file when it is newer than the
     * client's (client_v of the "platform" header); no data otherwise, so the app shows no prompt.
     */
    void versionCheck(Call c) {
        JsonObject latest = latestVersion != null ? latestVersion : obj("version");
        String client = null;
        String platform = c.header("platform");
        if (platform != null) {
            try {
                client = Json.str(JsonParser.parseString(platform).getAsJsonObject(), "client_v");
            } catch (RuntimeException ignored) {
                // no client version known
            }
        }
        String newest = Json.str(latest, "versionCode");
        if (client == null || newest == null || compareVersions(newest, client) <= 0) {
            c.ok(null);
            return;
        }
        c.ok(latest.deepCopy());
    }

    /** The New Year campaign a test started in place of the data file's (null: the file's again). */
    private String yearActivityId;

    void setYearActivity(String activityId) {
        yearActivityId = activityId;
    }

    /** GET user/activity/current: the data file's campaign, or the one started, as running. */
    void activityCurrent(Call c) {
        JsonObject current = obj("activityCurrent").deepCopy();
        if (yearActivityId != null) {
            current.addProperty("activityId", yearActivityId);
            current.addProperty("hasActivity", true);
        }
        c.ok(current);
    }

    /** GET ip-derivative/spring-festival/button/visible: the New Year switch, on while a campaign was started. */
    void springFestivalVisible(Call c) {
        c.ok(yearActivityId != null || Json.bool(root, "springFestivalButtonVisible"));
    }

    /** The version version/check offers instead of the data file's (null: the file's again). */
    private JsonObject latestVersion;

    void setLatestVersion(String versionCode) {
        latestVersion = null;
        if (versionCode != null) {
            latestVersion = obj("version").deepCopy();
            latestVersion.addProperty("versionCode", versionCode);
        }
    }

    static int compareVersions(String a, String b) {
        String[] pa = a.split("[^0-9]+");
        String[] pb = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }
}
