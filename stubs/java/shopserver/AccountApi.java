/*
 * Stands in for the shop's server (part of ShopServer): account, order settings, store and
 * money endpoints of the https://api.*.example hosts.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pick;

/** 账号、接单设置、门店资料、收入 */
final class AccountApi {

    private final ShopServer s;
    private final JSONObject state;
    /** 手机号 → 最近一次发出的短信验证码 */
    private final Map<String, String> smsCodes = new HashMap<>();

    AccountApi(ShopServer s) {
        this.s = s;
        this.state = s.state;
    }

    void register() {
        s.open("POST", "/v1/merchant/user/login", this::login);
        s.open("POST", "/v1/merchant/user/code", this::smsCode);
        s.open("POST", "/v1/merchant/user/password/reset", this::resetPassword);
        s.open("POST", "/v1/merchant/business/apply", this::apply);
        s.api("GET", "/v1/merchant/user/token/check", c -> ok(one("token", c.get("token"))));
        s.api("GET", "/v1/merchant/user/info", c -> userInfo());
        s.api("GET", "/v1/merchant/app/version", c -> ok(state.getJSONObject("version")));
        s.api("GET", "/v1/merchant/notice", c -> ok(one("notice", state.getString("platformNotice"))));
        s.api("GET", "/v1/merchant/store/setting", c -> ok(state.getJSONObject("setting")));
        s.api("POST", "/v2/merchant/store/setting/modify", this::modifySetting);
        s.api("GET", "/v1/merchant/store/detail", c -> ok(state.getJSONObject("store")));
        s.api("GET", "/v1/merchant/store/business/detail", c -> businessDetail());
        s.api("GET", "/v2/merchant/my-income-money", this::incomeMonths);
        s.api("GET", "/v2/merchant/my-income-money-detail", this::incomeDetail);
        s.api("GET", "/v2/merchant/paid/lists", c -> ok(page(byNewest(state.getJSONArray("paidList"), "date"), c, 20)));
        s.api("GET", "/v2/merchant/receipt/lists", c -> ok(page(byNewest(state.getJSONArray("receipts"), "createAt"), c, 20)));
    }

    static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    // ---------------------------------------------------------------- account

    private JSONObject login(ShopServer.Call c) {
        JSONObject account = state.getJSONObject("account");
        if (!account.getString("mobile").equals(c.get("mobile"))
                || !account.getString("password").equals(c.get("password"))) {
            return fail(1, "账号或密码错误");
        }
        String token = s.randomHex(16);
        s.tokens.add(token);
        return ok(one("token", token));
    }

    /** 短信验证码：6 位，打印到标准输出，也放在 data.code 里（app 不读它） */
    private JSONObject smsCode(ShopServer.Call c) {
        String mobile = c.get("mobile");
        if (!state.getJSONObject("account").getString("mobile").equals(mobile)) {
            return fail(1, "该手机号未注册");
        }
        String code = String.format("%06d", (int) (Long.parseLong(s.randomHex(4), 16) % 1000000));
        smsCodes.put(mobile, code);
        System.out.println("[shopserver] SMS code for " + mobile + ": " + code);
        return ok(one("code", code));
    }

    private JSONObject resetPassword(ShopServer.Call c) {
        String mobile = c.get("phoneNumber");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(c.get("code"))) {
            return fail(1, "验证码错误");
        }
        if (!c.has("newPassWord")) {
            return fail(1, "请输入新密码");
        }
        state.getJSONObject("account").put("password", c.get("newPassWord"));
        smsCodes.remove(mobile);
        return ok(null);
    }

    private JSONObject apply(ShopServer.Call c) {
        if (!c.has("mobile") || !c.has("name") || !c.has("companyName")) {
            return fail(1, "请填写完整的入驻信息");
        }
        JSONObject application = new JSONObject(true);
        application.put("id", s.newId());
        application.put("mobile", c.get("mobile"));
        application.put("name", c.get("name"));
        application.put("companyName", c.get("companyName"));
        application.put("createAt", now());
        state.getJSONArray("applications").add(application);
        return ok(null);
    }

    private JSONObject userInfo() {
        JSONObject account = state.getJSONObject("account");
        JSONObject store = state.getJSONObject("store");
        JSONObject data = pick(account, "userName", "mobile", "userID");
        data.put("storeID", store.getString("sid"));
        data.put("storeName", store.getString("storeName"));
        return ok(data);
    }

    // ---------------------------------------------------------------- order settings

    /** serialSwitch 总开关；带 balconySwitch 时为整页保存（"1" 开 / "2" 关） */
    private JSONObject modifySetting(ShopServer.Call c) {
        JSONObject setting = state.getJSONObject("setting");
        String serialSwitch = c.get("serialSwitch");
        if (!"1".equals(serialSwitch) && !"2".equals(serialSwitch)) {
            return fail(1, "serialSwitch 只能为 1 或 2");
        }
        if (c.get("balconySwitch") != null) {
            if (c.get("timeRange") != null) {
                JSONArray ranges;
                try {
                    ranges = JSON.parseArray(c.get("timeRange"));
                } catch (RuntimeException e) {
                    return fail(1, "时间段格式错误");
                }
                JSONArray subTimeRange = new JSONArray();
                for (int i = 0; ranges != null && i < ranges.size(); i++) {
                    JSONObject r = ranges.getJSONObject(i);
                    JSONObject range = new JSONObject(true);
                    String id = r.getString("id");
                    // 新时间段（无 id 或 app 的默认 "-1"）分配 id
                    range.put("id", id != null && id.matches("[1-9]\\d*") ? id : s.newId());
                    range.put("time_start", r.getString("time_start"));
                    range.put("time_end", r.getString("time_end"));
                    subTimeRange.add(range);
                }
                setting.put("subTimeRange", subTimeRange);
            }
            copy(c, "balconySwitch", setting, "boxOnly");
            copy(c, "timeSwitch", setting, "timeRangeSwitch");
            copy(c, "peopleSwitch", setting, "peopleCountSwitch");
            copy(c, "peopleMin", setting, "peopleCountLowerLimit");
            copy(c, "peopleMax", setting, "peopleCountUpperLimit");
        }
        setting.put("orderSwitch", serialSwitch);
        setting.put("updateAt", now());
        return ok(null);
    }

    /** 请求里有这个参数时才改（设置项从不为 null） */
    private static void copy(ShopServer.Call c, String param, JSONObject into, String key) {
        if (c.get(param) != null) {
            into.put(key, c.get(param));
        }
    }

    // ---------------------------------------------------------------- store

    /** 商户资料：图片 id 与 pics 对应，结算信息取门店的 finance */
    private JSONObject businessDetail() {
        JSONObject data = (JSONObject) state.getJSONObject("business").clone();
        data.put("finance", state.getJSONObject("store").getJSONObject("finance"));
        return ok(data);
    }

    // ---------------------------------------------------------------- income

    /** 月收入：由明细按月汇总，新的在前，一页 12 个月；id 为 "yyyy-MM"，回传为明细的 date */
    private JSONObject incomeMonths(ShopServer.Call c) {
        TreeMap<String, long[]> sums = new TreeMap<>(Comparator.reverseOrder());
        JSONArray details = state.getJSONArray("incomeDetails");
        for (int i = 0; i < details.size(); i++) {
            JSONObject d = details.getJSONObject(i);
            long[] sum = sums.computeIfAbsent(d.getString("month"), k -> new long[3]);
            sum[0] += d.getLongValue("orderAmount");
            sum[1] += d.getLongValue("paidAmount");
            sum[2] += d.getLongValue("merchIncomeAmount");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            String month = e.getKey();
            JSONObject row = new JSONObject(true);
            row.put("id", month);
            row.put("date", month.substring(0, 4) + "年" + month.substring(5) + "月");
            row.put("orderAmount", String.valueOf(e.getValue()[0]));
            row.put("paidAmount", String.valueOf(e.getValue()[1]));
            row.put("merchIncomeAmount", String.valueOf(e.getValue()[2]));
            rows.add(row);
        }
        return ok(page(rows, c, 12));
    }

    private JSONObject incomeDetail(ShopServer.Call c) {
        String month = c.get("date");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray details = state.getJSONArray("incomeDetails");
        for (int i = 0; i < details.size(); i++) {
            JSONObject d = details.getJSONObject(i);
            if (d.getString("month").equals(month)) {
                rows.add(pick(d, "date", "time_for", "time_full", "orderAmount", "paidAmount",
                        "merchIncomeAmount", "orderNum", "myname", "tag", "tag_color"));
            }
        }
        return ok(page(byNewest(rows, "time_full"), c, 20));
    }

    /** 按某个时间字段倒序的副本 */
    static List<JSONObject> byNewest(List<?> rows, String timeKey) {
        List<JSONObject> sorted = new ArrayList<>();
        for (Object o : rows) {
            sorted.add((JSONObject) o);
        }
        sorted.sort((a, b) -> b.getString(timeKey).compareTo(a.getString(timeKey)));
        return sorted;
    }
}
