// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The user's data kept by the stand-in backend for the run: works (projects, with a version
 * count and earlier snapshots), AI materials, person avatars, customised avatars and their
 * re-creations, IP derivatives, ID-photo and generation history, and the records of feedback,
 * banner options and sticker prints. Answers use the field names of the app's dto/res classes.
 */
final class UserData {

    static final class Work {
        String fid;
        long uid;
        String name;
        String parentFid;
        int type;
        int fileType;
        String objectId;
        long created;
        long modified;
        int status;
        int v;
        JsonElement snapshot;
        final List<JsonObject> versions = new ArrayList<>();
    }

    /** One record of a list kept per user (materials, avatars, history ...). */
    static final class Item {
        String id;
        long uid;
        String list;
        JsonObject fields = new JsonObject();
        long created;
        long modified;
    }

    private final StandInBackend server;
    private final List<Work> works = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> bannerOptions = new ArrayList<>();
    final List<JsonObject> stickerPrints = new ArrayList<>();

    UserData(StandInBackend server) {
        this.server = server;
    }

    private static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    void forget(long uid) {
        works.removeIf(w -> w.uid == uid);
        items.removeIf(i -> i.uid == uid);
    }

    // ---- works ----

    private Work work(long uid, String fid) {
        for (Work w : works) {
            if (w.uid == uid && w.fid.equals(fid)) {
                return w;
            }
        }
        return null;
    }

    private List<Work> worksOfUser(long uid) {
        List<Work> list = new ArrayList<>();
        for (Work w : works) {
            if (w.uid == uid) {
                list.add(w);
            }
        }
        // newest change first
        list.sort((a, b) -> Long.compare(b.modified, a.modified));
        return list;
    }

    /** DtoResWorkData. */
    private JsonObject workJson(Work w, boolean withSnapshot) {
        JsonObject o = new JsonObject();
        o.addProperty("fid", w.fid);
        o.addProperty("name", w.name);
        o.addProperty("parentFid", w.parentFid);
        o.addProperty("type", w.type);
        o.addProperty("fileType", w.fileType);
        o.addProperty("objectId", w.objectId);
        o.addProperty("isDownload", false);
        o.addProperty("createTime", Json.time(w.created));
        o.addProperty("modifyTime", Json.time(w.modified));
        o.addProperty("status", w.status);
        o.addProperty("v", w.v);
        o.addProperty("realFid", w.fid);
        if (withSnapshot && w.snapshot != null) {
            o.add("snapshot", w.snapshot);
        }
        return o;
    }

    List<JsonObject> worksOf(long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (Work w : worksOfUser(uid)) {
            JsonObject o = workJson(w, true);
            JsonArray versions = new JsonArray();
            for (JsonObject v : w.versions) {
                versions.add(v);
            }
            o.add("versions", versions);
            out.add(o);
        }
        return out;
    }

    /** POST canvas/project/create {name, snapshot, objectId, type, isLocal}. */
    void workCreate(Call c) {
        JsonObject req = c.obj();
        // The app creates the work first and uploads its picture under this id afterwards.
        String objectId = Json.str(req, "objectId");
        Work w = new Work();
        w.fid = newId("fid");
        w.uid = c.user.uid;
        w.name = Json.str(req, "name", "Untitled");
        w.parentFid = Json.str(req, "parentFid", "0");
        w.type = Json.num(req, "type", 0);
        w.fileType = Json.num(req, "fileType", 1);
        w.objectId = objectId;
        w.created = System.currentTimeMillis();
        w.modified = w.created;
        w.v = 1;
        w.snapshot = req.get("snapshot") == null ? JsonNull.INSTANCE : req.get("snapshot");
        works.add(w);
        c.ok(workJson(w, true));
    }

    /** PUT canvas/project/update {fid, snapshot, objectId, v}: keeps the old snapshot as a version (null fields change nothing). */
    void workUpdate(Call c) {
        JsonObject req = c.obj();
        Work w = work(c.user.uid, Json.str(req, "fid"));
        if (w == null) {
            c.fail(400404, "work not found");
            return;
        }
        String objectId = Json.str(req, "objectId");
        if (objectId != null && !objectId.isEmpty() && server.files.urlFor(c.user.uid, objectId) == null) {
            c.fail(400404, "file not found: " + objectId);
            return;
        }
        w.versions.add(Json.obj("v", w.v, "modifyTime", Json.time(w.modified), "objectId", w.objectId, "snapshot", w.snapshot));
        if (req.has("snapshot") && !req.get("snapshot").isJsonNull()) {
            w.snapshot = req.get("snapshot");
        }
        if (objectId != null) {
            w.objectId = objectId;
        }
        String name = Json.str(req, "name");
        if (name != null) {
            w.name = name;
        }
        w.v = Math.max(w.v + 1, Json.num(req, "v", 0));
        w.modified = Math.max(System.currentTimeMillis(), w.modified + 1000);
        c.ok(Json.obj("fid", w.fid, "v", w.v, "modifyTime", Json.time(w.modified)));
    }

    /** GET canvas/project/detail?fid. */
    void workDetail(Call c) {
        Work w = work(c.user.uid, c.q("fid"));
        if (w == null) {
            c.fail(400404, "work not found");
            return;
        }
        c.ok(workJson(w, true));
    }

    /** GET canvas/project/list?page&pageSize&type: DtoResWorkDataList (type 0 or below, as the app's lists ask, = all). */
    void workList(Call c) {
        int type = c.qi("type", -1);
        List<Work> all = new ArrayList<>();
        for (Work w : worksOfUser(c.user.uid)) {
            if (type <= 0 || c.q("type") == null || w.type == type) {
                all.add(w);
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (Work w : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))) {
            page.add(workJson(w, false));
        }
        c.ok(Json.obj("projectFileList", Json.arr(page), "total", all.size()));
    }

    /** GET canvas/project/miniList: [{fid}] of every work. */
    void workMiniList(Call c) {
        JsonArray a = new JsonArray();
        for (Work w : worksOfUser(c.user.uid)) {
            a.add(Json.obj("fid", w.fid));
        }
        c.ok(a);
    }

    /** DELETE canvas/project/delete, body a JSON array of fids. */
    void workDelete(Call c) {
        List<String> fids = c.ids("fids", "fid", "ids");
        works.removeIf(w -> w.uid == c.user.uid && fids.contains(w.fid));
        c.ok(null);
    }

    // ---- lists of items ----

    private Item item(long uid, String list, String id) {
        for (Item i : items) {
            if (i.uid == uid && i.list.equals(list) && i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    private List<Item> itemsOf(long uid, String list) {
        List<Item> out = new ArrayList<>();
        for (Item i : items) {
            if (i.uid == uid && i.list.equals(list)) {
                out.add(i);
            }
        }
        out.sort((a, b) -> Long.compare(b.created, a.created));
        return out;
    }

    private Item add(long uid, String list, String prefix) {
        Item i = new Item();
        i.id = newId(prefix);
        i.uid = uid;
        i.list = list;
        i.created = System.currentTimeMillis();
        i.modified = i.created;
        items.add(i);
        return i;
    }

    private int remove(long uid, String list, List<String> ids) {
        int n = 0;
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item i = it.next();
            if (i.uid == uid && i.list.equals(list) && ids.contains(i.id)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private boolean ownsFile(Call c, String objectId) {
        return objectId == null || objectId.isEmpty() || server.files.urlFor(c.user.uid, objectId) != null;
    }

    // ---- AI materials (DtoResMaterial) ----

    private JsonObject materialJson(Item i) {
        JsonObject o = i.fields.deepCopy();
        o.addProperty("id", i.id);
        o.addProperty("createTime", Json.time(i.created));
        o.addProperty("modifyTime", Json.time(i.modified));
        o.addProperty("isDownload", false);
        return o;
    }

    /** POST canvas/aiMaterials/create {snapshot, objectId, type, materialType}. */
    void materialCreate(Call c) {
        JsonObject req = c.obj();
        if (!ownsFile(c, Json.str(req, "objectId"))) {
            c.fail(400404, "file not found");
            return;
        }
        Item i = add(c.user.uid, "material", "mat");
        i.fields.addProperty("type", Json.num(req, "type", 1));
        i.fields.addProperty("materialType", Json.num(req, "materialType", 1));
        i.fields.addProperty("objectId", Json.str(req, "objectId"));
        if (req.get("snapshot") != null) {
            i.fields.add("snapshot", req.get("snapshot"));
        }
        c.ok(materialJson(i));
    }

    /** GET canvas/aiMaterials/list?type&materialType&page&pageSize: DtoResMaterialList. */
    void materialList(Call c) {
        List<Item> all = new ArrayList<>();
        for (Item i : itemsOf(c.user.uid, "material")) {
            if ((c.q("type") == null || Json.num(i.fields, "type", 0) == c.qi("type", 0))
                    && (c.q("materialType") == null || Json.num(i.fields, "materialType", 0) == c.qi("materialType", 0))) {
                all.add(i);
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (Item i : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))) {
            page.add(materialJson(i));
        }
        c.ok(Json.obj("total", all.size(), "aiMaterialsList", Json.arr(page)));
    }

    void materialDetail(Call c) {
        Item i = item(c.user.uid, "material", c.q("id"));
        if (i == null) {
            c.fail(400404, "material not found");
            return;
        }
        c.ok(materialJson(i));
    }

    /** DELETE canvas/aiMaterials/delete, body a JSON array of ids. */
    void materialDelete(Call c) {
        remove(c.user.uid, "material", c.ids("ids", "id"));
        c.ok(null);
    }

    /** PUT canvas/aiMaterials/update {id, snapshot, objectId}. */
    void materialUpdate(Call c) {
        JsonObject req = c.obj();
        Item i = item(c.user.uid, "material", Json.str(req, "id"));
        if (i == null) {
            c.fail(400404, "material not found");
            return;
        }
        if (!ownsFile(c, Json.str(req, "objectId"))) {
            c.fail(400404, "file not found");
            return;
        }
        if (Json.str(req, "objectId") != null) {
            i.fields.addProperty("objectId", Json.str(req, "objectId"));
        }
        if (req.get("snapshot") != null) {
            i.fields.add("snapshot", req.get("snapshot"));
        }
        i.modified = System.currentTimeMillis();
        c.ok(null);
    }

    // ---- person avatars (DtoResAvatarData) ----

    private JsonObject avatarJson(Item i) {
        JsonObject o = i.fields.deepCopy();
        o.addProperty("id", i.id);
        o.addProperty("createTime", Json.time(i.created));
        o.addProperty("modifyTime", Json.time(i.modified));
        o.addProperty("isDownload", false);
        return o;
    }

    void avatarList(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (Item i : itemsOf(c.user.uid, "avatar")) {
            list.add(avatarJson(i));
        }
        c.ok(Json.obj("total", list.size(), "avatarList", Json.arr(list)));
    }

    /** POST canvas/avatar/create {name, avatarObjectId, snapshot}. */
    void avatarCreate(Call c) {
        JsonObject req = c.obj();
        if (!ownsFile(c, Json.str(req, "avatarObjectId"))) {
            c.fail(400404, "file not found");
            return;
        }
        Item i = add(c.user.uid, "avatar", "av");
        setAvatarFields(i, req);
        c.ok(avatarJson(i));
    }

    /** PUT canvas/avatar/update {id, name, avatarObjectId, snapshot}. */
    void avatarUpdate(Call c) {
        JsonObject req = c.obj();
        Item i = item(c.user.uid, "avatar", Json.str(req, "id"));
        if (i == null) {
            c.fail(400404, "avatar not found");
            return;
        }
        if (!ownsFile(c, Json.str(req, "avatarObjectId"))) {
            c.fail(400404, "file not found");
            return;
        }
        setAvatarFields(i, req);
        i.modified = System.currentTimeMillis();
        c.ok(avatarJson(i));
    }

    private static void setAvatarFields(Item i, JsonObject req) {
        for (String k : new String[]{"name", "avatarObjectId"}) {
            if (Json.str(req, k) != null) {
                i.fields.addProperty(k, Json.str(req, k));
            }
        }
        if (req.get("snapshot") != null) {
            i.fields.add("snapshot", req.get("snapshot"));
        }
    }

    void avatarDelete(Call c) {
        remove(c.user.uid, "avatar", c.ids("ids", "id"));
        c.ok(null);
    }

    // ---- IP derivatives (DtoResPersonErData) ----

    void derivativeList(Call c) {
        JsonArray a = new JsonArray();
        for (Item i : itemsOf(c.user.uid, "derivative")) {
            if (c.q("type") == null || Json.num(i.fields, "type", 0) == c.qi("type", 0)) {
                JsonObject o = i.fields.deepCopy();
                o.addProperty("id", i.id);
                o.addProperty("createTime", Json.time(i.created));
                o.addProperty("modifyTime", Json.time(i.modified));
                a.add(o);
            }
        }
        c.ok(Json.obj("ipDerivativeList", a));
    }

    void derivativeDelete(Call c) {
        remove(c.user.uid, "derivative", c.ids("ids", "id"));
        c.ok(null);
    }

    // ---- ID photo history (BasePojo1<DtoResIdPhotoHistoryData>) ----

    void idPhotoHistory(Call c) {
        List<Item> all = itemsOf(c.user.uid, "idphoto");
        JsonArray content = new JsonArray();
        for (Item i : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))) {
            String objectId = Json.str(i.fields, "objectId");
            content.add(Json.obj("id", i.id, "imageUrl", server.files.urlFor(c.user.uid, objectId),
                    "objectId", objectId, "createTime", Json.time(i.created)));
        }
        c.ok(Json.obj("content", content, "totalElements", all.size()));
    }

    void idPhotoHistoryDelete(Call c) {
        remove(c.user.uid, "idphoto", c.ids("ids", "id"));
        c.ok(null);
    }

    // ---- generation history (BasePojo1<DtoResMaterial2>) ----

    void generationHistory(Call c) {
        String tag = c.q("tag");
        List<Item> all = new ArrayList<>();
        for (Item i : itemsOf(c.user.uid, "generation")) {
            if (tag == null || tag.isEmpty() || "all".equalsIgnoreCase(tag) || tag.equals(Json.str(i.fields, "tag"))) {
                all.add(i);
            }
        }
        JsonArray content = new JsonArray();
        for (Item i : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))) {
            JsonObject o = i.fields.deepCopy();
            o.addProperty("id", i.id);
            o.addProperty("createTime", Json.time(i.created));
            content.add(o);
        }
        c.ok(Json.obj("content", content, "totalElements", all.size()));
    }

    void generationHistoryDelete(Call c) {
        remove(c.user.uid, "generation", c.ids("ids", "id"));
        c.ok(null);
    }

    // ---- customised avatars and re-creations (DtoResAvatarItem) ----

    private JsonObject avatarItemJson(Item i) {
        JsonObject o = i.fields.deepCopy();
        o.addProperty("id", i.id);
        o.addProperty("resultImageUrl", server.files.urlFor(i.uid, Json.str(i.fields, "resultObjectId")));
        o.addProperty("createTime", Json.time(i.created));
        return o;
    }

    /** GET canvas/v1/avatar/customization/list[?page&pageSize]: a plain list. */
    void customAvatarList(Call c) {
        List<Item> all = itemsOf(c.user.uid, "custom-avatar");
        List<Item> page = c.q("page") == null ? all : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20));
        JsonArray a = new JsonArray();
        for (Item i : page) {
            a.add(avatarItemJson(i));
        }
        c.ok(a);
    }

    /** POST canvas/v1/avatar/customization/save {objectId, avatarName}. */
    void customAvatarSave(Call c) {
        String objectId = c.s("objectId");
        if (objectId == null || !ownsFile(c, objectId)) {
            c.fail(400404, "file not found");
            return;
        }
        Item i = add(c.user.uid, "custom-avatar", "ca");
        i.fields.addProperty("avatarName", c.s("avatarName"));
        i.fields.addProperty("resultObjectId", objectId);
        c.ok(avatarItemJson(i));
    }

    void customAvatarDelete(Call c) {
        if (remove(c.user.uid, "custom-avatar", java.util.Collections.singletonList(c.param("avatarId"))) == 0) {
            c.fail(400404, "avatar not found");
            return;
        }
        c.ok(null);
    }

    /** The picture of a person avatar (source of an IP background removal). */
    String avatarObject(long uid, String avatarId) {
        Item i = avatarId == null ? null : item(uid, "avatar", avatarId);
        return i == null ? null : Json.str(i.fields, "avatarObjectId");
    }

    /** The result object of a saved customised avatar (source of a re-creation). */
    String customAvatarObject(long uid, String avatarId) {
        Item i = avatarId == null ? null : item(uid, "custom-avatar", avatarId);
        return i == null ? null : Json.str(i.fields, "resultObjectId");
    }

    /** GET canvas/v1/avatar/recreation/history?recreationType&page&pageSize: BasePojo1. */
    void recreationHistory(Call c) {
        List<Item> all = new ArrayList<>();
        for (Item i : itemsOf(c.user.uid, "recreation")) {
            if (c.q("recreationType") == null || Json.num(i.fields, "recreationType", 0) == c.qi("recreationType", 0)) {
                all.add(i);
            }
        }
        JsonArray content = new JsonArray();
        for (Item i : Json.page(all, c.qi("page", 1), c.qi("pageSize", 20))) {
            content.add(avatarItemJson(i));
        }
        c.ok(Json.obj("content", content, "totalElements", all.size()));
    }

    void recreationHistoryDelete(Call c) {
        remove(c.user.uid, "recreation", c.ids("ids", "id"));
        c.ok(null);
    }

    // ---- results of generation ----

    /** Adds a finished generation to the user's history lists. */
    void recordGeneration(Generator.Task t) {
        JsonObject tags = server.catalogue.obj("historyTagOfKind");
        String tag = Json.str(tags, t.kind, t.kind);
        Item g = add(t.uid, "generation", "gen");
        g.fields.addProperty("generateSubType", Json.num(t.request, "generateSubType", subTypeOf(tag)));
        g.fields.addProperty("tag", tag);
        g.fields.addProperty("objectId", t.resultObjectId);
        g.fields.addProperty("thumbnailObjectId", t.resultObjectId);
        switch (t.kind) {
            case "id-photo": {
                Item i = add(t.uid, "idphoto", "idp");
                i.fields.addProperty("objectId", t.resultObjectId);
                break;
            }
            case "recreation": {
                Item i = add(t.uid, "recreation", "rc");
                i.fields.addProperty("recreationType", Json.num(t.request, "recreationType", 0));
                i.fields.addProperty("avatarName", Json.str(t.request, "avatarName", t.prompt));
                i.fields.addProperty("resultObjectId", t.resultObjectId);
                break;
            }
            case "preset":
            case "creative-product":
            case "emoticon":
            case "fusion":
            case "bg-remove": {
                JsonObject preset = server.catalogue.find("presetStyles", Json.str(t.request, "presetStyleId"));
                Item i = add(t.uid, "derivative", "ipd");
                i.fields.addProperty("type", Json.num(preset, "type", Json.num(server.catalogue.obj("derivativeTypeOfKind"), t.kind, 0)));
                i.fields.addProperty("derivativeObjectId", t.resultObjectId);
                break;
            }
            default:
                break;
        }
    }

    private int subTypeOf(String tag) {
        for (JsonElement e : server.catalogue.array("generationHistoryTags")) {
            if (e.isJsonObject() && tag.equals(Json.str(e.getAsJsonObject(), "code"))) {
                return Json.num(e.getAsJsonObject(), "subType", 0);
            }
        }
        return 0;
    }

    // ---- records ----

    /** POST user/feedback/submit {content, contactInformation, objectIds}. */
    void feedback(Call c) {
        JsonObject req = c.obj();
        String content = Json.str(req, "content");
        if (content == null || content.trim().isEmpty()) {
            c.fail(400400, "content is empty");
            return;
        }
        if (content.length() > 500) {
            c.fail(400401, "content is too long");
            return;
        }
        for (String id : Json.strings(req, "objectIds")) {
            if (!ownsFile(c, id)) {
                c.fail(400404, "file not found: " + id);
                return;
            }
        }
        JsonObject rec = req.deepCopy();
        rec.addProperty("uid", c.user.uid);
        rec.addProperty("time", Json.time(System.currentTimeMillis()));
        feedback.add(rec);
        c.ok(null);
    }

    /** POST user/notice/userOption {noticeId, cmd}. */
    void bannerOption(Call c) {
        JsonObject rec = c.obj().deepCopy();
        rec.addProperty("uid", c.user == null ? 0 : c.user.uid);
        bannerOptions.add(rec);
        c.ok(null);
    }

    /** POST user/print/sticker/ip {templateId, objectIds}. */
    void printSticker(Call c) {
        JsonObject req = c.obj();
        if (Json.str(req, "templateId") == null) {
            c.fail(400400, "templateId is required");
            return;
        }
        for (String id : Json.strings(req, "objectIds")) {
            if (!ownsFile(c, id)) {
                c.fail(400404, "file not found: " + id);
                return;
            }
        }
        JsonObject rec = req.deepCopy();
        rec.addProperty("uid", c.user.uid);
        stickerPrints.add(rec);
        c.ok(null);
    }
}
