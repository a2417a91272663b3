// Stand-in for the app's backend server: the in-memory state behind StandInServer, seeded from stubs/server/seed.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Every answer is computed from the rows held here. Methods are synchronized: the server calls them from its pool.
 */
class Store {
    /** Thrown to answer with a non-zero envelope code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String SPEC_KEY = "YOUR_AES_KEY_16B";
    private static final byte[] ARCHIVE_KEY = "normal_archive".getBytes(StandardCharsets.UTF_8);
    private static final long HOUR = 3600_000L;

    final String base;
    final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject seed;
    private final List<JSONObject> modules = new ArrayList<>();
    private final List<JSONObject> tips = new ArrayList<>();
    private final Map<String, JSONArray> rows = new HashMap<>();
    private int nextId = 1;
    private int nextUpload = 1;

    Store(String base, Path seedFile) throws Exception {
        this.base = base;
        seed = JSON.parseObject(Files.readString(seedFile).replace("{base}", base));
        for (String kind : new String[]{"feedback", "contacts", "submissions", "auths"}) {
            rows.put(kind, new JSONArray());
        }
        JSONObject images = seed.getJSONObject("images");
        for (String name : images.keySet()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(images.getString(name)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            files.put(name, png.toByteArray());
        }
        Path dir = seedFile.getParent().resolve("files");
        for (Object o : seed.getJSONArray("modules")) {
            JSONObject s = (JSONObject) o;
            String name = s.getString("file");
            JSONObject pack = s.getJSONObject("pack");
            byte[] bytes = files.get(name);
            if (pack != null) {
                Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
                for (String entry : pack.keySet()) {
                    entries.put(entry, Files.readAllBytes(dir.resolve(pack.getString(entry))));
                }
                bytes = archive(entries);
            } else if (bytes == null) {
                bytes = Files.readAllBytes(dir.resolve(name));
            }
            files.put(name, bytes);
            JSONObject p = new JSONObject(s);
            p.put("moduleFile", base + "/files/" + name);
            p.put("moduleFileSize", String.valueOf(bytes.length));
            p.put("fileMd5", md5(bytes));
            JSONObject m = modules.get(indexOf(insert(p)));
            JSONObject set = s.getJSONObject("set");
            for (String key : set.keySet()) {
                if (key.equals("ageHours")) {
                    long t = System.currentTimeMillis() - set.getLongValue(key) * HOUR;
                    for (String f : new String[]{"createTimeMillis", "updateTimeMillis", "publishTimeMillis", "auditTimeMillis"}) {
                        m.put(f, t);
                    }
                    if (set.getIntValue("recommendStatus") == 1) {
                        m.put("recommendTimeMillis", t);
                    }
                } else {
                    m.put(key, set.get(key));
                }
            }
        }
    }

    /** The client's archive layout (ArchiveHelper.zipArchive): 4-byte big-endian size, a zip, all XORed with the key. */
    static byte[] archive(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(new byte[4]);
        long total = 0;
        try (ZipOutputStream zos = new ZipOutputStream(os)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zos.putNextEntry(new ZipEntry(e.getKey()));
                zos.write(e.getValue());
                zos.closeEntry();
                total += e.getValue().length;
            }
        }
        byte[] data = os.toByteArray();
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) (total >> (24 - 8 * i));
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= ARCHIVE_KEY[i % ARCHIVE_KEY.length];
        }
        return data;
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** AESUtil.encodeSpec reversed: Base64, then AES/ECB/PKCS5Padding with the spec key. */
    static String decodeSpec(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SPEC_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(2, "参数无法解码");
        }
    }

    /** The envelope {code, msg, data} around what body computes, serialized while the state is locked. */
    synchronized String answer(java.util.function.Supplier<Object> body) {
        JSONObject env = new JSONObject();
        try {
            Object data = body.get();
            env.put("code", 0);
            env.put("msg", "success");
            env.put("data", data);
        } catch (Fail f) {
            env.put("code", f.code);
            env.put("msg", f.getMessage());
        }
        return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** Runs one API action; returns the envelope's data or throws Fail. */
    synchronized Object call(String action, JSONObject p) {
        if (action.startsWith("v3GameProductApi/module/getDetailById/")) {
            JSONObject m = find(action.substring(action.lastIndexOf('/') + 1));
            if (m == null) {
                throw new Fail(1, "该内容已下架");
            }
            return m;
        }
        if (action.startsWith("v3SearchWordApi/listAll/")) {
            String category = action.substring(action.lastIndexOf('/') + 1);
            return page(filter(seed.getJSONArray("searchWords"), w -> w.getString("category").equals(category)), p);
        }
        if (action.startsWith("v3ActivityApi/queryById/")) {
            return campaign(action.substring(action.lastIndexOf('/') + 1)).toJSONString();
        }
        switch (action) {
            case "v3GameProductApi/module/list":
            case "v3GameProductApi/module/search":
            case "v3GameProductApi/module/myList":
                return page(listModules(p), p);
            case "v3GameProductApi/module/like":
                return bump(p.getString("moduleId"), "likesTotal") > 0;
            case "v3GameProductApi/module/uploadModuleDownloadInfo":
                return String.valueOf(bump(p.getString("id"), "downloadTotal"));
            case "v3GameProductApi/module/insert":
                return String.valueOf(insert(p));
            case "v3GameProductApi/module/getTips":
                for (int i = tips.size() - 1; i >= 0; i--) {
                    JSONObject t = tips.get(i);
                    if (t.getString("creatorId").equals(p.getString("creatorId"))
                            && (isEmpty(p.getString("modType")) || t.getString("modType").equals(p.getString("modType")))) {
                        return t;
                    }
                }
                return null;
            case "v3GameProductApi/module/cancelTips":
                return tips.removeIf(t -> t.getString("creatorId").equals(p.getString("creatorId"))
                        && t.getString("msgType").equals(p.getString("msgType"))
                        && t.getString("modType").equals(p.getString("modType")));
            case "productCategory/queryAll":
                return records(filter(seed.getJSONArray("categories"), c -> matches(c, p, "publishStatus") && matches(c, p, "modType")));
            case "melonModulePositionImg/queryAll":
                return records(filter(seed.getJSONArray("positionImages"), c -> matches(c, p, "publishStatus")));
            case "v3.toolReason.list":
                return page(filter(seed.getJSONArray("rejectReasons"), r -> true), p);
            case "v3DefaultConfigApi/getDefaultConfig":
                return seed.getJSONObject("configs").getJSONObject(p.getString("id"));
            case "v3DefaultConfigApi/getGlobalConfig":
                return seed.getJSONObject("globalConfig").toJSONString();
            case "v3DefaultConfigApi/getPlayConfig":
                return seed.getJSONObject("playConfig");
            case "v3ActivityApi/uploadBrowseData": {
                JSONObject c = campaign(p.getString("campaignId"));
                c.put("browseCount", c.getIntValue("browseCount") + 1);
                return true;
            }
            case "v3FeedbackApi/feedback":
                return keep("feedback", p);
            case "v3UserInfoApi/uploadUserContactInfo":
                return keep("contacts", p) != null;
            case "v3ActivityApi/uploadUser":
                return keep("submissions", p);
            case "wordCheckApi/checkWord": {
                String word = decodeSpec(p.getString("word")).toLowerCase();
                JSONObject r = new JSONObject();
                r.put("checkStatus", seed.getJSONArray("blockWords").stream().anyMatch(b -> word.contains(((String) b).toLowerCase())) ? 2 : 1);
                return r;
            }
            case "realNameAuthApi/auth": {
                JSONObject a = new JSONObject();
                a.put("realName", decodeSpec(p.getString("realName")));
                a.put("idCard", decodeSpec(p.getString("idCard")));
                boolean ok = !a.getString("realName").trim().isEmpty() && a.getString("idCard").matches("\\d{17}[\\dXx]");
                a.put("status", ok ? 1 : 2);
                keep("auths", a);
                JSONObject r = new JSONObject();
                r.put("status", a.get("status"));
                if (ok) {
                    r.put("pi", "pi-" + a.getString("id"));
                } else {
                    r.put("failMsg", "姓名或身份证号无效");
                }
                return r;
            }
            case "gameVoteApi/getVote":
                return voteView(vote(p.getString("packageName")));
            case "gameVoteApi/vote":
                for (Object o : seed.getJSONArray("votes")) {
                    for (Object i : ((JSONObject) o).getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        if (item.getString("id").equals(p.getString("id"))) {
                            item.put("voteTotal", item.getIntValue("voteTotal") + 1);
                            return String.valueOf(item.getIntValue("voteTotal"));
                        }
                    }
                }
                throw new Fail(2, "投票项不存在");
            default:
                throw new Fail(404, "未知接口 " + action);
        }
    }

    /** Creates a pending module from an insert request; returns its id. */
    synchronized int insert(JSONObject p) {
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject();
        m.put("id", nextId++);
        m.put("moduleName", p.getString("moduleName"));
        m.put("moduleDescription", p.getString("description"));
        m.put("author", p.getString("author"));
        m.put("creatorId", p.getString("creatorId"));
        m.put("modType", p.getIntValue("modType"));
        m.put("packageName", p.getString("packageName"));
        m.put("appName", p.getString("appName"));
        m.put("versionCode", p.getIntValue("versionCode"));
        m.put("versionName", p.getString("versionName"));
        m.put("singletonType", p.getIntValue("singletonType"));
        m.put("encryptStatus", p.getIntValue("encryptStatus"));
        m.put("campaignId", p.getString("campaignId"));
        m.put("fileMd5", p.getString("fileMd5"));
        m.put("staticModuleFile", p.getString("moduleFile"));
        m.put("moduleFileSize", p.getLongValue("moduleFileSize"));
        String file = String.valueOf(p.getString("moduleFile")).toLowerCase();
        m.put("productType", file.endsWith(".melmod") ? "mods" : file.endsWith(".melsave") ? "saves" : "zip");
        JSONArray pics = new JSONArray();
        for (String url : split(p.getString("modulePic"))) {
            JSONObject photo = new JSONObject();
            photo.put("filePath", url);
            photo.put("thumbnail", url);
            pics.add(photo);
        }
        m.put("staticIcons", pics);
        m.put("staticModulePics", pics);
        List<String> positionIds = split(p.getString("positionIds"));
        m.put("positions", filter(seed.getJSONArray("positionImages"), i -> positionIds.contains(i.getString("id"))));
        List<String> categoryIds = split(p.getString("categoryIds"));
        JSONArray categorys = new JSONArray();
        for (JSONObject c : filter(seed.getJSONArray("categories"), c -> categoryIds.contains(c.getString("id")))) {
            JSONObject cat = new JSONObject();
            cat.put("id", c.get("id"));
            cat.put("categoryName", c.get("categoryName"));
            categorys.add(cat);
        }
        m.put("categorys", categorys);
        if (p.getString("moduleVideo") != null) {
            m.put("staticModuleVideo", p.getString("moduleVideo"));
            m.put("staticModuleVideoIcon", p.getString("moduleVideoIcon"));
        }
        m.put("unlockType", "rewardedAds");
        m.put("prizeStatus", "0");
        m.put("publishStatus", 0);
        m.put("recommendStatus", 0);
        m.put("likesTotal", 0);
        m.put("downloadTotal", 0);
        m.put("xiaomiDisplay", 1);
        m.put("createTimeMillis", now);
        m.put("updateTimeMillis", now);
        m.put("publishTimeMillis", now);
        modules.add(m);
        return m.getIntValue("id");
    }

    /** The admin hook: approve, reject or recommend a module, and leave its creator the tip getTips returns. */
    synchronized JSONObject review(String id, String action, String reason) {
        JSONObject m = find(id);
        if (m == null) {
            throw new Fail(1, "模块不存在");
        }
        long now = System.currentTimeMillis();
        String name = m.getString("moduleName");
        if (!"approve".equals(action) && !"reject".equals(action) && !"recommend".equals(action)) {
            throw new Fail(2, "未知操作 " + action);
        }
        // A new decision replaces the tips left by earlier ones for this module.
        tips.removeIf(t -> t.getIntValue("moduleId") == m.getIntValue("id"));
        if (action.equals("reject")) {
            m.put("publishStatus", 2);
            m.put("unpassReason", reason);
            tip(m, 2, "《" + name + "》审核未通过：" + reason);
        } else {
            if (m.getIntValue("publishStatus") != 1) {
                m.put("publishTimeMillis", now);
            }
            m.put("publishStatus", 1);
            m.remove("unpassReason");
        }
        if (action.equals("recommend")) {
            m.put("recommendStatus", 1);
            m.put("recommendTimeMillis", now);
            tip(m, 1, "《" + name + "》已被推荐" + (reason == null || reason.isEmpty() ? "" : "：" + reason));
        }
        m.put("auditTimeMillis", now);
        m.put("updateTimeMillis", now);
        return m;
    }

    /** Stores an uploaded file under a new name that keeps its extension; returns the name. */
    synchronized String upload(String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = "u" + nextUpload++ + (dot < 0 ? "" : "." + fileName.substring(dot + 1).replaceAll("[^A-Za-z0-9]", ""));
        files.put(name, bytes);
        return name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized JSONObject module(String id) {
        JSONObject m = find(id);
        return m == null ? null : (JSONObject) m.clone();
    }

    synchronized JSONArray rows(String kind) {
        return (JSONArray) rows.get(kind).clone();
    }

    synchronized JSONObject campaign(String id) {
        for (Object o : seed.getJSONArray("campaigns")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Fail(2, "活动不存在");
    }

    /** The vote of this package: one whose packageName is empty matches every package. */
    synchronized JSONObject vote(String packageName) {
        for (Object o : seed.getJSONArray("votes")) {
            String pkg = ((JSONObject) o).getString("packageName");
            if (pkg == null || pkg.isEmpty() || pkg.equals(packageName)) {
                return (JSONObject) o;
            }
        }
        throw new Fail(2, "暂无投票");
    }

    static JSONObject voteView(JSONObject vote) {
        JSONObject v = (JSONObject) vote.clone();
        v.put("voteTotal", vote.getJSONArray("items").stream().mapToInt(i -> ((JSONObject) i).getIntValue("voteTotal")).sum());
        return v;
    }

    private List<JSONObject> listModules(JSONObject p) {
        String status = p.getString("status");
        String text = lower(p.getString("productName"));
        String author = lower(p.getString("author"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : modules) {
            int ps = m.getIntValue("publishStatus");
            boolean ok = status == null || status.isEmpty() || status.equals("-1")
                    || (status.equals("44") ? ps == 2 || ps == 3 : String.valueOf(ps).equals(status));
            ok &= matches(m, p, "modType") && matches(m, p, "recommendStatus") && matches(m, p, "creatorId") && matches(m, p, "xiaomiDisplay");
            ok &= isEmpty(p.getString("categoryId")) || m.getJSONArray("categorys").stream()
                    .anyMatch(c -> ((JSONObject) c).getString("id").equals(p.getString("categoryId")));
            ok &= text.isEmpty() || lower(m.getString("moduleName")).contains(text) || lower(m.getString("moduleDescription")).contains(text);
            ok &= author.isEmpty() || lower(m.getString("author")).contains(author);
            if (ok) {
                list.add(m);
            }
        }
        String sortBy = isEmpty(p.getString("sortBy")) ? "1" : p.getString("sortBy");
        Comparator<JSONObject> order;
        switch (sortBy) {
            case "2": order = desc(m -> m.getLongValue("createTimeMillis")); break;
            case "3": order = desc(m -> m.getLongValue("publishTimeMillis")); break;
            case "4": order = desc((JSONObject m) -> m.getLongValue("recommendStatus")).thenComparing(desc(m -> m.getLongValue("recommendTimeMillis"))); break;
            case "5": order = desc(m -> m.getLongValue("likesTotal")); break;
            case "6": order = desc(m -> m.getLongValue("downloadTotal")); break;
            default: order = desc(m -> m.getLongValue("updateTimeMillis"));
        }
        list.sort(order.thenComparing(desc(m -> m.getLongValue("id"))));
        return list;
    }

    private static Comparator<JSONObject> desc(ToLongFunction<JSONObject> key) {
        return Comparator.comparingLong(key).reversed();
    }

    /** Paged data: {records, current, pages, total}; without a pageSize one page holds everything. */
    private static JSONObject page(List<JSONObject> all, JSONObject p) {
        int page = Math.max(1, isEmpty(p.getString("page")) ? 1 : p.getIntValue("page"));
        int size = isEmpty(p.getString("pageSize")) ? Math.max(1, all.size()) : Math.max(1, p.getIntValue("pageSize"));
        int from = Math.min(all.size(), (page - 1) * size);
        JSONObject data = records(all.subList(from, Math.min(all.size(), from + size)));
        data.put("current", page);
        data.put("pages", (all.size() + size - 1) / size);
        data.put("total", all.size());
        return data;
    }

    private static JSONObject records(List<JSONObject> list) {
        JSONObject data = new JSONObject();
        data.put("records", new JSONArray(new ArrayList<>(list)));
        return data;
    }

    private static List<JSONObject> filter(JSONArray array, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : array) {
            if (test.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** True when the request leaves the field out or the row holds the same value. */
    private static boolean matches(JSONObject row, JSONObject p, String field) {
        return isEmpty(p.getString(field)) || p.getString(field).equals(row.getString(field));
    }

    private int bump(String id, String field) {
        JSONObject m = find(id);
        if (m == null) {
            throw new Fail(2, "模块不存在");
        }
        m.put(field, m.getIntValue(field) + 1);
        return m.getIntValue(field);
    }

    private String keep(String kind, JSONObject row) {
        JSONObject r = new JSONObject(row);
        r.put("id", String.valueOf(rows.get(kind).size() + 1));
        r.put("timeMillis", System.currentTimeMillis());
        rows.get(kind).add(r);
        row.put("id", r.get("id"));
        return r.getString("id");
    }

    private void tip(JSONObject m, int msgType, String content) {
        JSONObject t = new JSONObject();
        t.put("creatorId", m.getString("creatorId"));
        t.put("modType", m.getString("modType"));
        t.put("moduleId", m.get("id"));
        t.put("msgType", msgType);
        t.put("msgContent", content);
        tips.add(t);
    }

    private JSONObject find(String id) {
        int i = indexOf(id == null || !id.matches("\\d+") ? -1 : Integer.parseInt(id));
        return i < 0 ? null : modules.get(i);
    }

    private int indexOf(int id) {
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getIntValue("id") == id) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(csv == null ? "" : csv).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
