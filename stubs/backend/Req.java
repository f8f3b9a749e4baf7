package backend;

import backend.BackendServer.Refusal;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: its query and form parameters, the uploaded file and the authorization header. */
final class Req {
    final Map<String, String> params = new HashMap<>();
    String fileName;
    byte[] fileBytes;
    private final Store store;
    private final String auth;

    Req(Store store, String auth) {
        this.store = store;
        this.auth = auth;
    }

    /** The parameter trimmed, "" when absent. */
    String opt(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    String need(String name, String label) {
        String v = opt(name);
        if (v.isEmpty()) throw new Refusal(400, label + "不能为空");
        return v;
    }

    int integer(String name, String label, int min) {
        try {
            int v = Integer.parseInt(need(name, label));
            if (v >= min) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal(400, label + "格式错误");
    }

    /** A non-negative amount; "" counts as 0 when optional. */
    BigDecimal money(String name, String label, boolean optional) {
        if (optional && opt(name).isEmpty()) return BigDecimal.ZERO;
        return amount(need(name, label), label);
    }

    static BigDecimal amount(String text, String label) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() >= 0) return v.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        throw new Refusal(400, label + "格式错误");
    }

    /** The user the authorization header names; a userid parameter, when sent, must be the same. */
    Store.User me() {
        Store.User u = auth == null ? null : store.users.get(auth);
        if (u == null) throw new Refusal(401, "请先登录");
        String userid = params.get("userid");
        if (userid != null && !userid.equals(u.id)) throw new Refusal(401, "登录已失效，请重新登录");
        return u;
    }

    /** The user named by the userid parameter, or null (logged out or unknown). */
    Store.User viewer() {
        String userid = params.get("userid");
        return userid == null ? null : store.users.get(userid);
    }

    /** The page (1-based, parameter page) of rows (default 10) items. */
    <T> List<T> page(List<T> all) {
        int page = opt("page").isEmpty() ? 1 : integer("page", "page", 1);
        int rows = opt("rows").isEmpty() ? 10 : integer("rows", "rows", 1);
        long from = (long) (page - 1) * rows;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + rows)));
    }

    /** The parameter ids, a JSON array of ids such as ["12","15"]. */
    List<String> ids() {
        List<String> ids = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(need("ids", "ids")).getAsJsonArray();
            for (JsonElement e : array) ids.add(e.getAsString());
        } catch (RuntimeException e) {
            if (e instanceof Refusal) throw e;
            throw new Refusal(400, "ids 格式错误");
        }
        if (ids.isEmpty()) throw new Refusal(400, "请选择商品");
        return ids;
    }

    /** Builds a JSON object from alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
