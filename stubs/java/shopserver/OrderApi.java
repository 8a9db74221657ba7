/*
 * Stands in for the shop's server (part of ShopServer): bookings, orders, refunds and the day
 * counts of the https://api.*.example hosts.
 */
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.format;
import static shopserver.ShopServer.millis;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pick;
import static shopserver.ShopServer.secondsLeft;
import static shopserver.ShopServer.today;

/** 预订（待接受、已接受）、订单、退款、今日统计 */
final class OrderApi {

    /** 接受后等待顾客到店的秒数（倒计时最多三位数） */
    static final int ACCEPTED_SECONDS = 900;
    /** 退款申请后多久到账 */
    static final int REFUND_SECONDS = 30;

    private final ShopServer s;
    private final JSONObject state;

    OrderApi(ShopServer s) {
        this.s = s;
        this.state = s.state;
    }

    void register() {
        s.api("GET", "/v1/merchant/serial/valid/list", c -> ok(page(serials("waiting"), c, 100)));
        s.api("GET", "/v1/merchant/serial/accepted/list", c -> ok(page(serials("accepted"), c, 100)));
        s.api("POST", "/v1/merchant/serial/accept", this::accept);
        // 只供测试：来一条新的待接受预订（app 从不请求）
        s.api("POST", "/test/serial/add", this::addSerial);
        s.api("GET", "/v1/merchant/order/list", this::orderList);
        s.api("GET", "/v1/merchant/order/detail", this::orderDetail);
        s.api("POST", "/v1/merchant/order/refund", this::refund);
        s.api("GET", "/v2/merchant/order/pay/count", c -> orderCount());
        s.api("GET", "/v1/merchant/pay/count", c -> payCount(false));
        s.api("GET", "/v2/merchant/pay/count", c -> payCount(true));
    }

    // ---------------------------------------------------------------- bookings

    /** 某状态下未过期的预订；expire 为回复时剩余的秒数（1..999） */
    private List<JSONObject> serials(String wanted) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray serials = state.getJSONArray("serials");
        for (int i = 0; i < serials.size(); i++) {
            JSONObject serial = serials.getJSONObject(i);
            long left = secondsLeft(serial.getString("expireTime"));
            if (!wanted.equals(serial.getString("state")) || left < 1) {
                continue;
            }
            JSONObject row = pick(serial, "id", "serial", "cuid", "repastRequireID", "expireTime",
                    "companyID", "suid", "storeID", "requirements", "companyusers");
            row.put("expire", String.valueOf(Math.min(left, 999)));
            rows.add(row);
        }
        rows.sort((a, b) -> a.getString("expireTime").compareTo(b.getString("expireTime")));
        return rows;
    }

    private JSONObject accept(ShopServer.Call c) {
        JSONObject serial = find(state.getJSONArray("serials"), "serial", c.get("serial"));
        if (serial == null) {
            return fail(1, "预订不存在");
        }
        if (!"waiting".equals(serial.getString("state"))) {
            return fail(1, "该预订已接受");
        }
        if (secondsLeft(serial.getString("expireTime")) < 1) {
            return fail(1, "该预订已过期");
        }
        long nowMs = System.currentTimeMillis();
        serial.put("state", "accepted");
        serial.put("acceptAt", format(nowMs, ShopServer.TIME));
        serial.put("expireTime", format(nowMs + ACCEPTED_SECONDS * 1000L, ShopServer.TIME));
        return ok(null);
    }

    /** 新的待接受预订：userName、subscribeTime、subscribePeople、subscribeBalcony，expire 秒后过期 */
    private JSONObject addSerial(ShopServer.Call c) {
        String id = s.newId();
        JSONObject requirements = new JSONObject(true);
        requirements.put("subscribePeople", c.get("subscribePeople"));
        requirements.put("subscribeTime", c.get("subscribeTime"));
        requirements.put("subscribeBalcony", c.get("subscribeBalcony"));
        requirements.put("remark", "");
        requirements.put("dishName", "");
        JSONObject user = new JSONObject(true);
        user.put("userName", c.get("userName"));
        JSONObject serial = new JSONObject(true);
        serial.put("id", id);
        serial.put("serial", "SN" + id);
        serial.put("state", "waiting");
        serial.put("expireTime", format(System.currentTimeMillis() + c.intParam("expire", 600) * 1000L, ShopServer.TIME));
        serial.put("cuid", id);
        serial.put("repastRequireID", id);
        serial.put("requirements", requirements);
        serial.put("companyusers", user);
        state.getJSONArray("serials").add(serial);
        return ok(pick(serial, "id", "serial"));
    }

    // ---------------------------------------------------------------- orders

    /** type 1 未完成，2 已完成，3 退款；可按 startTime/endTime 过滤预订时间 */
    private JSONObject orderList(ShopServer.Call c) {
        String type = c.get("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return fail(1, "type 只能为 1、2、3");
        }
        settleRefunds();
        String start = c.get("startTime");
        String end = c.get("endTime");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String time = order.getJSONObject("requirements").getString("subscribeTime");
            if (!type.equals(typeOf(order))
                    || (start != null && time.compareTo(start) < 0)
                    || (end != null && time.compareTo(end) > 0)) {
                continue;
            }
            JSONObject row = pick(order, "repastRequireID", "orderNum", "serial", "cuid", "createAt",
                    "companyusers", "payCount", "updateAt", "menu_id", "status", "amount");
            row.put("order_id", order.getString("id"));
            row.putAll(order.getJSONObject("requirements"));
            rows.add(row);
        }
        if ("1".equals(type)) {
            rows.sort((a, b) -> a.getString("subscribeTime").compareTo(b.getString("subscribeTime")));
        } else {
            rows.sort((a, b) -> b.getString("updateAt").compareTo(a.getString("updateAt")));
        }
        return ok(page(rows, c, 20));
    }

    private static String typeOf(JSONObject order) {
        String status = order.getString("status");
        if ("9".equals(status) || "10".equals(status)) {
            return "3";
        }
        return order.getBooleanValue("finished") ? "2" : "1";
    }

    private JSONObject orderDetail(ShopServer.Call c) {
        settleRefunds();
        JSONObject order = find(state.getJSONArray("orders"), "id", c.get("orderID"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        JSONObject data = (JSONObject) order.clone();
        data.remove("finished");
        if (data.getJSONObject("refund") != null) {
            data.put("refund", pick(data.getJSONObject("refund"), "status", "refundCount"));
        }
        return ok(data);
    }

    /** 只有已预付（状态 7/8）且可退的订单能退；先为退款中（9），REFUND_SECONDS 秒后退款成功（10） */
    private JSONObject refund(ShopServer.Call c) {
        JSONObject order = find(state.getJSONArray("orders"), "id", c.get("orderID"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        String status = order.getString("status");
        if (!("7".equals(status) || "8".equals(status)) || !"true".equals(order.getString("isRefund"))) {
            return fail(1, "该订单不能退款");
        }
        JSONObject refund = new JSONObject(true);
        refund.put("status", "1");
        refund.put("refundCount", order.getString("payCount"));
        refund.put("createAt", now());
        order.put("refund", refund);
        order.put("status", "9");
        order.put("updateAt", now());
        return ok(null);
    }

    private void settleRefunds() {
        long nowMs = System.currentTimeMillis();
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject refund = order.getJSONObject("refund");
            if ("9".equals(order.getString("status")) && refund != null
                    && nowMs - millis(refund.getString("createAt")) >= REFUND_SECONDS * 1000L) {
                String at = format(millis(refund.getString("createAt")) + REFUND_SECONDS * 1000L, ShopServer.TIME);
                refund.put("status", "2");
                order.put("status", "10");
                order.put("updateAt", at);
            }
        }
    }

    // ---------------------------------------------------------------- counts

    /** dayCount 今日支付的订单，createDayCount 今日新建的订单（昨日同理） */
    private JSONObject orderCount() {
        settleRefunds();
        String day = today(0);
        String yesterday = today(-1);
        int[] n = new int[4];
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String paidAt = paidAt(order);
            String createAt = order.getString("createAt");
            if (paidAt.startsWith(day)) n[0]++;
            if (paidAt.startsWith(yesterday)) n[1]++;
            if (createAt.startsWith(day)) n[2]++;
            if (createAt.startsWith(yesterday)) n[3]++;
        }
        JSONObject data = new JSONObject(true);
        data.put("dayCount", String.valueOf(n[0]));
        data.put("yesterdayCount", String.valueOf(n[1]));
        data.put("createDayCount", String.valueOf(n[2]));
        data.put("createYesterdayCount", String.valueOf(n[3]));
        return ok(data);
    }

    private static String paidAt(JSONObject order) {
        JSONObject pays = order.getJSONObject("pays");
        return pays == null ? "" : String.valueOf(pays.getString("createAt"));
    }

    /** 收入（分）：已支付且未退款的订单加扫码收款；v2 今日/昨日，v1 今日/本月/上月 */
    private JSONObject payCount(boolean v2) {
        settleRefunds();
        JSONObject data = new JSONObject(true);
        data.put("dayPay", String.valueOf(paidIn(today(0))));
        if (v2) {
            data.put("yesterdayPay", String.valueOf(paidIn(today(-1))));
        } else {
            Calendar cal = Calendar.getInstance();
            data.put("currentMonthPay", String.valueOf(paidIn(format(cal.getTimeInMillis(), "yyyy-MM"))));
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, -1);
            data.put("preMonthPay", String.valueOf(paidIn(format(cal.getTimeInMillis(), "yyyy-MM"))));
        }
        return ok(data);
    }

    /** prefix 为某日 "yyyy-MM-dd" 或某月 "yyyy-MM" */
    private long paidIn(String prefix) {
        long sum = 0;
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String status = order.getString("status");
            if (("7".equals(status) || "8".equals(status)) && paidAt(order).startsWith(prefix)) {
                sum += order.getLongValue("payCount");
            }
        }
        JSONArray receipts = state.getJSONArray("receipts");
        for (int i = 0; i < receipts.size(); i++) {
            JSONObject receipt = receipts.getJSONObject(i);
            if (receipt.getString("createAt").startsWith(prefix)) {
                sum += receipt.getLongValue("payCount");
            }
        }
        return sum;
    }
}
