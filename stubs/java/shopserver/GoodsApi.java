/*
 * Stands in for the shop's server (part of ShopServer): dish categories and dishes, packages
 * (meals) and their bargain codes, the coupon and the store notice of the https://api.*.example
 * hosts.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.format;
import static shopserver.ShopServer.idList;
import static shopserver.ShopServer.isInt;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pick;

/** 菜品分类与菜品、套餐与砍价券码、红包、门店公告 */
final class GoodsApi {

    private final ShopServer s;
    private final JSONObject state;

    GoodsApi(ShopServer s) {
        this.s = s;
        this.state = s.state;
    }

    void register() {
        s.api("GET", "/v1/merchant/store/menu/type/list", c -> ok(categories()));
        s.api("POST", "/v1/merchant/store/menu/type/edit", this::editCategory);
        s.api("POST", "/v1/merchant/store/menu/type/soft", this::sortCategories);
        s.api("GET", "/v1/merchant/store/menu/dish/list", this::dishList);
        s.api("POST", "/v1/merchant/store/menu/dish/edit", this::editDish);
        s.api("POST", "/v1/merchant/store/menu/good/soft", this::sortDishes);

        s.api("GET", "/v1/merchant/meal/list", this::mealList);
        s.api("POST", "/v1/merchant/meal/set", this::setMeal);
        s.api("POST", "/v1/merchant/meal/add", this::addMeal);
        s.api("GET", "/v1/merchant/meal/detail", this::mealDetail);
        s.api("GET", "/v1/merchant/meal/search/order", this::searchBargain);
        s.api("GET", "/v1/merchant/meal/order/detail", this::bargainDetail);
        s.api("POST", "/v1/merchant/meal/order/check", this::checkBargain);

        s.api("GET", "/v1/merchant/store/activity/red/detail", c -> couponDetail());
        s.api("POST", "/v2/merchant/store/activity/red/create", this::createCoupon);
        s.api("POST", "/v2/merchant/store/activity/red/switch", this::switchCoupon);

        s.api("GET", "/v1/merchant/store/notice", c -> ok(state.getJSONObject("notice")));
        s.api("POST", "/v1/merchant/store/notice/update", c -> submitNotice(c.get("newNotice"), null));
        s.api("GET", "/v1/merchant/store/notice/history", c -> ok(AccountApi.byNewest(state.getJSONArray("noticeHistory"), "time")));
        s.api("POST", "/v1/merchant/store/notice/history/use", this::useNotice);
    }

    private String storeId() {
        return state.getJSONObject("store").getString("sid");
    }

    private static List<JSONObject> sortedBy(List<JSONObject> rows, String key) {
        rows.sort((a, b) -> Long.compare(a.getLongValue(key), b.getLongValue(key)));
        return rows;
    }

    private static long maxSort(JSONArray array, String key, String value) {
        long max = -1;
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (key == null || value.equals(o.getString(key))) {
                max = Math.max(max, o.getLongValue("sort"));
            }
        }
        return max;
    }

    // ---------------------------------------------------------------- dish categories

    private List<JSONObject> categories() {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray categories = state.getJSONArray("categories");
        for (int i = 0; i < categories.size(); i++) {
            rows.add(categoryRow(categories.getJSONObject(i)));
        }
        return sortedBy(rows, "sort");
    }

    private JSONObject categoryRow(JSONObject category) {
        JSONObject row = pick(category, "id", "name", "sort");
        row.put("store_id", storeId());
        return row;
    }

    /** status "1" 添加（无 id）或改名，"2" 删除（连同其下菜品） */
    private JSONObject editCategory(ShopServer.Call c) {
        JSONArray categories = state.getJSONArray("categories");
        String status = c.get("status");
        if ("1".equals(status)) {
            if (!c.has("name")) {
                return fail(1, "请输入分类名称");
            }
            JSONObject category;
            if (!c.has("id")) {
                category = new JSONObject(true);
                category.put("id", s.newId());
                category.put("sort", String.valueOf(maxSort(categories, null, null) + 1));
                categories.add(category);
            } else {
                category = find(categories, "id", c.get("id"));
                if (category == null) {
                    return fail(1, "分类不存在");
                }
            }
            category.put("name", c.get("name").trim());
            return ok(categoryRow(category));
        }
        if ("2".equals(status)) {
            JSONObject category = find(categories, "id", c.get("id"));
            if (category == null) {
                return fail(1, "分类不存在");
            }
            categories.remove(category);
            state.getJSONArray("dishes").removeIf(d -> category.getString("id").equals(((JSONObject) d).getString("type_id")));
            return ok(categoryRow(category));
        }
        return fail(1, "status 只能为 1 或 2");
    }

    /** type 为 "[id,id,…]"，按给出的先后重排 */
    private JSONObject sortCategories(ShopServer.Call c) {
        JSONArray categories = state.getJSONArray("categories");
        List<String> ids = idList(c.get("type"));
        for (String id : ids) {
            if (find(categories, "id", id) == null) {
                return fail(1, "分类不存在：" + id);
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            find(categories, "id", ids.get(i)).put("sort", String.valueOf(i));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- dishes

    private JSONObject dishRow(JSONObject dish) {
        JSONObject row = pick(dish, "id", "title", "pic", "price", "sort", "type_id", "status", "version");
        row.put("store_id", storeId());
        return row;
    }

    private JSONObject dishList(ShopServer.Call c) {
        String typeId = c.get("type_id");
        if (find(state.getJSONArray("categories"), "id", typeId) == null) {
            return fail(1, "分类不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray dishes = state.getJSONArray("dishes");
        for (int i = 0; i < dishes.size(); i++) {
            JSONObject dish = dishes.getJSONObject(i);
            if (typeId.equals(dish.getString("type_id"))) {
                rows.add(dishRow(dish));
            }
        }
        return ok(sortedBy(rows, "sort"));
    }

    /** 无 id 新建；status "1" 上架、"0" 下架、"2" 删除；价格为分；url 为图片地址 */
    private JSONObject editDish(ShopServer.Call c) {
        JSONArray dishes = state.getJSONArray("dishes");
        String status = c.get("status");
        if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
            return fail(1, "status 只能为 0、1、2");
        }
        JSONObject dish;
        boolean isNew = !c.has("id");
        if (!isNew) {
            dish = find(dishes, "id", c.get("id"));
            if (dish == null) {
                return fail(1, "菜品不存在");
            }
            if ("2".equals(status)) {
                dishes.remove(dish);
                JSONObject row = dishRow(dish);
                row.put("status", "2");
                return ok(row);
            }
        } else {
            if ("2".equals(status)) {
                return fail(1, "菜品不存在");
            }
            dish = new JSONObject(true);
            dish.put("id", s.newId());
            dish.put("pic", new JSONArray());
            dish.put("version", "0");
        }
        if (!c.has("title")) {
            return fail(1, "请输入菜品名称");
        }
        if (!isInt(c.get("price")) || Long.parseLong(c.get("price")) < 0) {
            return fail(1, "价格格式错误");
        }
        String typeId = c.get("type_id");
        if (find(state.getJSONArray("categories"), "id", typeId) == null) {
            return fail(1, "分类不存在");
        }
        if (!typeId.equals(dish.getString("type_id"))) {
            dish.put("sort", String.valueOf(maxSort(dishes, "type_id", typeId) + 1));
        }
        dish.put("type_id", typeId);
        dish.put("title", c.get("title").trim());
        dish.put("price", c.get("price"));
        dish.put("status", status);
        if (c.has("url")) {
            JSONArray pic = new JSONArray();
            pic.add(c.get("url"));
            dish.put("pic", pic);
        }
        dish.put("version", String.valueOf(dish.getIntValue("version") + 1));
        if (isNew) {
            dishes.add(dish);
        }
        return ok(dishRow(dish));
    }

    /** good 为 "[id,id,…]"（该分类全部菜品，屏幕上的先后） */
    private JSONObject sortDishes(ShopServer.Call c) {
        JSONArray dishes = state.getJSONArray("dishes");
        List<String> ids = idList(c.get("good"));
        for (String id : ids) {
            JSONObject dish = find(dishes, "id", id);
            if (dish == null || (c.has("type_id") && !c.get("type_id").equals(dish.getString("type_id")))) {
                return fail(1, "菜品不存在：" + id);
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            find(dishes, "id", ids.get(i)).put("sort", String.valueOf(i));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- meals

    /** is_bargain "0" 可砍价；status "0" 上架；is_top "1" 置顶；置顶的在前，再按新建倒序 */
    private JSONObject mealList(ShopServer.Call c) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray meals = state.getJSONArray("meals");
        for (int i = 0; i < meals.size(); i++) {
            JSONObject meal = meals.getJSONObject(i);
            if (c.get("is_bargain") != null && !c.get("is_bargain").equals(meal.getString("is_bargain"))) {
                continue;
            }
            JSONObject row = pick(meal, "id", "title", "status", "is_top", "is_bargain", "share_title",
                    "min_price", "price", "created_at");
            row.put("store_id", storeId());
            rows.add(row);
        }
        rows.sort((a, b) -> {
            int top = b.getString("is_top").compareTo(a.getString("is_top"));
            return top != 0 ? top : b.getString("created_at").compareTo(a.getString("created_at"));
        });
        return ok(page(rows, c, Integer.MAX_VALUE));
    }

    /** type "status" 或 "top"，value "0"/"1" */
    private JSONObject setMeal(ShopServer.Call c) {
        JSONObject meal = find(state.getJSONArray("meals"), "id", c.get("meal_id"));
        if (meal == null) {
            return fail(1, "套餐不存在");
        }
        String value = c.get("value");
        if (!"0".equals(value) && !"1".equals(value)) {
            return fail(1, "value 只能为 0 或 1");
        }
        if ("status".equals(c.get("type"))) {
            meal.put("status", value);
        } else if ("top".equals(c.get("type"))) {
            meal.put("is_top", value);
        } else {
            return fail(1, "type 只能为 status 或 top");
        }
        meal.put("updated_at", now());
        return ok(null);
    }

    private JSONObject addMeal(ShopServer.Call c) {
        if (!c.has("title")) {
            return fail(1, "请输入套餐名称");
        }
        JSONArray content;
        try {
            content = JSON.parseArray(c.get("content"));
        } catch (RuntimeException e) {
            return fail(1, "套餐内容格式错误");
        }
        if (content == null || content.isEmpty()) {
            return fail(1, "请添加菜品");
        }
        JSONArray dishes = new JSONArray();
        for (int i = 0; i < content.size(); i++) {
            JSONObject dish = pick(content.getJSONObject(i), "title", "num", "price");
            if (!isInt(dish.getString("num")) || !isInt(dish.getString("price"))) {
                return fail(1, "菜品数量或价格格式错误");
            }
            dishes.add(dish);
        }
        String isBargain = c.get("is_bargain");
        if (!"0".equals(isBargain) && !"1".equals(isBargain)) {
            return fail(1, "is_bargain 只能为 0 或 1");
        }
        if (!isInt(c.get("price")) || !isInt(c.get("min_price"))) {
            return fail(1, "价格格式错误");
        }
        if ("0".equals(isBargain) && (!isInt(c.get("num")) || Long.parseLong(c.get("num")) < 1)) {
            return fail(1, "请输入砍价次数");
        }
        JSONObject meal = new JSONObject(true);
        meal.put("id", s.newId());
        meal.put("title", c.get("title").trim());
        meal.put("status", "0");
        meal.put("is_top", "0");
        meal.put("is_bargain", isBargain);
        meal.put("bargain_num", "0".equals(isBargain) ? c.get("num") : "0");
        meal.put("share_title", c.get("share_title") == null ? "" : c.get("share_title"));
        meal.put("price", c.get("price"));
        meal.put("min_price", c.get("min_price"));
        meal.put("created_at", now());
        meal.put("updated_at", now());
        meal.put("content", dishes);
        state.getJSONArray("meals").add(meal);
        return ok(pick(meal, "id"));
    }

    /** 套餐详情：支付次数、金额、参与人数和砍价次数由它的砍价订单算出 */
    private JSONObject mealDetail(ShopServer.Call c) {
        JSONObject meal = find(state.getJSONArray("meals"), "id", c.get("meal_id"));
        if (meal == null) {
            return fail(1, "套餐不存在");
        }
        long payCount = 0;
        long priceCount = 0;
        long bargainCount = 0;
        Set<String> users = new HashSet<>();
        JSONArray bargains = state.getJSONArray("bargains");
        for (int i = 0; i < bargains.size(); i++) {
            JSONObject b = bargains.getJSONObject(i);
            if (meal.getString("id").equals(b.getString("meal_id"))) {
                payCount++;
                priceCount += b.getLongValue("amount");
                bargainCount += b.getLongValue("helpers");
                users.add(b.getString("mobile"));
            }
        }
        JSONObject data = pick(meal, "id", "title", "price", "min_price", "created_at", "updated_at",
                "status", "is_top", "bargain_num", "is_bargain", "content");
        data.put("store_id", storeId());
        data.put("pay_count", String.valueOf(payCount));
        data.put("price_count", String.valueOf(priceCount));
        data.put("user_count", String.valueOf(users.size()));
        data.put("bargain_count", String.valueOf(bargainCount));
        return ok(data);
    }

    private JSONObject searchBargain(ShopServer.Call c) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray bargains = state.getJSONArray("bargains");
        for (int i = 0; i < bargains.size(); i++) {
            JSONObject b = bargains.getJSONObject(i);
            if (b.getString("code").equals(c.get("code"))) {
                JSONObject row = pick(b, "meal_id", "bargain_id", "code", "mobile", "payTime");
                row.put("title", find(state.getJSONArray("meals"), "id", b.getString("meal_id")).getString("title"));
                rows.add(row);
            }
        }
        return ok(page(rows, c, Integer.MAX_VALUE));
    }

    /** code_status "0" 未使用，"1" 已使用 */
    private JSONObject bargainDetail(ShopServer.Call c) {
        JSONObject b = find(state.getJSONArray("bargains"), "bargain_id", c.get("bargain_id"));
        if (b == null) {
            return fail(1, "订单不存在");
        }
        JSONObject meal = find(state.getJSONArray("meals"), "id", b.getString("meal_id"));
        JSONObject data = pick(b, "meal_id", "bargain_id", "code", "code_status", "order_num", "mobile", "payTime", "amount");
        data.put("title", meal.getString("title"));
        data.put("content", meal.getJSONArray("content"));
        return ok(data);
    }

    private JSONObject checkBargain(ShopServer.Call c) {
        JSONObject b = find(state.getJSONArray("bargains"), "bargain_id", c.get("bargain_id"));
        if (b == null) {
            return fail(1, "订单不存在");
        }
        if (!b.getString("code").equals(c.get("code"))) {
            return fail(1, "券码错误");
        }
        if (!"0".equals(b.getString("code_status"))) {
            return fail(1, "该券码已使用");
        }
        b.put("code_status", "1");
        b.put("useTime", now());
        return ok(null);
    }

    // ---------------------------------------------------------------- coupon

    /** 没有红包时 code 53900；relate_type "1" 带视频，"2" 带套餐 */
    private JSONObject couponDetail() {
        JSONObject coupon = state.getJSONObject("coupon");
        if (coupon == null) {
            return fail(53900, "暂无红包活动");
        }
        JSONObject data = pick(coupon, "id", "is_start", "status", "title", "relate_type", "relate_id", "red_id",
                "use_share_limit", "create_at", "update_at", "share_title", "red_count", "video_share_count", "red");
        data.put("store_id", storeId());
        if ("1".equals(coupon.getString("relate_type"))) {
            JSONObject video = find(state.getJSONArray("videos"), "relate_id", coupon.getString("relate_id"));
            if (video == null) {
                data.put("relate_type", "0");
            } else {
                data.put("video", MediaApi.videoRow(state, video));
            }
        } else if ("2".equals(coupon.getString("relate_type"))) {
            JSONObject meal = find(state.getJSONArray("meals"), "id", coupon.getString("relate_id"));
            if (meal == null) {
                data.put("relate_type", "0");
            } else {
                JSONObject m = pick(meal, "title", "is_bargain");
                m.put("meal_id", meal.getString("id"));
                data.put("meal", m);
            }
        }
        return ok(data);
    }

    /** 建或改唯一的红包：red_type "1" 金额（red_money 分）/"2" 折扣（red_discount 百分数）；share_type "2" 分享后可用 */
    private JSONObject createCoupon(ShopServer.Call c) {
        String redType = c.get("red_type");
        String money = "0";
        String discount = "0";
        if ("1".equals(redType)) {
            if (!isInt(c.get("red_money")) || Long.parseLong(c.get("red_money")) <= 0) {
                return fail(1, "请输入红包金额");
            }
            money = c.get("red_money");
        } else if ("2".equals(redType)) {
            try {
                double d = Double.parseDouble(c.get("red_discount"));
                if (d <= 0 || d >= 100) {
                    return fail(1, "折扣须在 0 到 100 之间");
                }
            } catch (RuntimeException e) {
                return fail(1, "请输入折扣");
            }
            discount = c.get("red_discount");
        } else {
            return fail(1, "red_type 只能为 1 或 2");
        }
        String relateType = c.get("relate_type");
        String relateId;
        if ("1".equals(relateType)) {
            relateId = c.get("relate_id");
            JSONObject video = find(state.getJSONArray("videos"), "relate_id", relateId);
            if (video == null || !"2".equals(video.getString("video_status"))) {
                return fail(1, "请选择已发布的视频");
            }
        } else if ("2".equals(relateType)) {
            relateId = c.get("meal_id");
            if (find(state.getJSONArray("meals"), "id", relateId) == null) {
                return fail(1, "请选择套餐");
            }
        } else {
            return fail(1, "relate_type 只能为 1 或 2");
        }
        int validDays = isInt(c.get("red_valid_time")) ? Integer.parseInt(c.get("red_valid_time")) : 30;

        JSONObject coupon = state.getJSONObject("coupon");
        if (coupon == null) {
            coupon = new JSONObject(true);
            coupon.put("id", s.newId());
            coupon.put("red_id", s.newId());
            coupon.put("is_start", "0");
            coupon.put("status", "1");
            coupon.put("create_at", now());
            coupon.put("red_count", "0");
            coupon.put("video_share_count", "0");
            state.put("coupon", coupon);
        }
        coupon.put("title", c.get("title"));
        coupon.put("share_type", c.get("share_type"));
        coupon.put("use_share_limit", "2".equals(c.get("share_type")) ? "1" : "0");
        coupon.put("share_title", c.get("share_title") == null ? "" : c.get("share_title"));
        coupon.put("relate_type", relateType);
        coupon.put("relate_id", relateId);
        coupon.put("update_at", now());
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.DAY_OF_MONTH, validDays);
        JSONObject red = new JSONObject(true);
        red.put("title", c.get("red_title"));
        red.put("type", redType);
        red.put("money", money);
        red.put("moneyOff", "0");
        red.put("discount", discount);
        red.put("discountOff", "0");
        JSONObject old = coupon.getJSONObject("red");
        red.put("maxNum", old != null ? old.getString("maxNum") : "100");
        red.put("validTime", String.valueOf(validDays));
        red.put("expireTime", format(expire.getTimeInMillis(), "yyyy-MM-dd") + " 23:59:59");
        red.put("valid_store_time", String.valueOf(validDays));
        coupon.put("red", red);
        return ok(null);
    }

    private JSONObject switchCoupon(ShopServer.Call c) {
        JSONObject coupon = state.getJSONObject("coupon");
        if (coupon == null) {
            return fail(53900, "暂无红包活动");
        }
        String open = c.get("open");
        if (!"0".equals(open) && !"1".equals(open)) {
            return fail(1, "open 只能为 0 或 1");
        }
        coupon.put("is_start", open);
        coupon.put("update_at", now());
        return ok(AccountApi.one("is_start", open));
    }

    // ---------------------------------------------------------------- store notice

    /** 提交公告：进入审核（review "1"），并记入历史；reuse 为再次使用的历史条目 */
    private JSONObject submitNotice(String text, JSONObject reuse) {
        if (text == null || text.trim().isEmpty()) {
            return fail(1, "请输入公告内容");
        }
        JSONObject entry = reuse;
        if (entry == null) {
            entry = new JSONObject(true);
            entry.put("id", s.newId());
            entry.put("announcement", text.trim());
            state.getJSONArray("noticeHistory").add(entry);
        }
        entry.put("time", now());
        JSONObject notice = state.getJSONObject("notice");
        notice.put("review", "1");
        notice.put("reviewNotice", entry.getString("announcement"));
        notice.put("reviewID", entry.getString("id"));
        return ok(null);
    }

    private JSONObject useNotice(ShopServer.Call c) {
        JSONObject entry = find(state.getJSONArray("noticeHistory"), "id", c.get("id"));
        if (entry == null) {
            return fail(1, "公告不存在");
        }
        return submitNotice(entry.getString("announcement"), entry);
    }
}
