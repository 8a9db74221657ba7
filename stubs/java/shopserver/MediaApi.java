/*
 * Stands in for the shop's server (part of ShopServer): storage access and object names for
 * bj.bcebos.com, shop videos, the video library and the TV ad of the https://api.*.example hosts.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pick;

/** 存储的访问信息与对象名、视频、视频库、电视广告 */
final class MediaApi {

    private final ShopServer s;
    private final JSONObject state;

    MediaApi(ShopServer s) {
        this.s = s;
        this.state = s.state;
    }

    void register() {
        s.api("GET", "/v1/merchant/baidu/access", c -> ok(state.getJSONObject("bos")));
        s.api("GET", "/v2/merchant/ad/baidu/access", c -> ok(state.getJSONObject("bos")));
        s.api("GET", "/v1/merchant/baidu/upload/name", c -> names(c, "names", "picBuck", "1".equals(c.get("type")) ? "dish" : "pic", ".jpg"));
        s.api("GET", "/v2/merchant/ad/img/name", c -> names(c, "list", "picBuck", "ad", ".jpg"));
        s.api("GET", "/v2/merchant/ad/video/name", c -> names(c, "list", "videoBuck", "ad", ".mp4"));
        s.api("GET", "/v1/merchant/video/name", c -> names(c, "list", "videoBuck", "video", ".mp4"));

        s.api("GET", "/v1/merchant/video/store/list", this::videoList);
        s.api("POST", "/v1/merchant/video/upload", this::uploadVideo);
        s.api("POST", "/v1/merchant/video/delete", this::deleteVideo);
        s.api("GET", "/v2/merchant/store/video/list", c -> ok(page(state.getJSONArray("library"), c, 20)));

        s.api("GET", "/v2/merchant/ad/tpllist", c -> ok(page(state.getJSONArray("adTemplates"), c, 30)));
        s.api("GET", "/v2/merchant/ad/getad", c -> currentAd());
        s.api("POST", "/v2/merchant/ad/setad", this::setAd);
    }

    // ---------------------------------------------------------------- storage names

    /** num 个新对象名，host 为 "<本服务>/bos/<bucket>/"（对象地址 = host + 名字） */
    private JSONObject names(ShopServer.Call c, String listKey, String bucketKey, String folder, String ext) {
        int num = c.intParam("num", 1);
        if (num < 1 || num > 9) {
            return fail(1, "num 须在 1 到 9 之间");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < num; i++) {
            list.add(folder + "/" + s.randomHex(12) + ext);
        }
        JSONObject data = new JSONObject(true);
        data.put(listKey, list);
        data.put("host", c.base + "/bos/" + state.getJSONObject("bos").getString(bucketKey) + "/");
        return ok(data);
    }

    // ---------------------------------------------------------------- videos

    /** video_status "1" 审核中，"2" 已发布，"3" 未通过 */
    static JSONObject videoRow(JSONObject state, JSONObject video) {
        JSONObject store = state.getJSONObject("store");
        JSONObject account = state.getJSONObject("account");
        JSONObject row = pick(video, "relate_id", "video_id", "desc", "title", "video_status", "upload_name",
                "file", "cover", "width", "height", "collect", "share_count", "collect_count", "comment_count",
                "type", "gif");
        row.put("uid", account.getString("userID"));
        row.put("head", account.getString("head"));
        row.put("store_id", store.getString("sid"));
        row.put("store_name", store.getString("storeName"));
        row.put("longitude", store.getString("longitude"));
        row.put("latitude", store.getString("latitude"));
        return row;
    }

    /** 有 type 时只列已发布的（店铺视频），无 type 时列全部（我的视频）；新的在前 */
    private JSONObject videoList(ShopServer.Call c) {
        boolean publishedOnly = c.get("type") != null;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject video : AccountApi.byNewest(state.getJSONArray("videos"), "createAt")) {
            if (!publishedOnly || "2".equals(video.getString("video_status"))) {
                rows.add(videoRow(state, video));
            }
        }
        return ok(page(rows, c, 20));
    }

    /** 发布视频：文件为 videoBuck 下的 sourceKey，生成封面，进入审核 */
    private JSONObject uploadVideo(ShopServer.Call c) {
        if (!c.has("sourceKey")) {
            return fail(1, "请先上传视频");
        }
        if (!state.getJSONObject("store").getString("sid").equals(c.get("storeID"))) {
            return fail(1, "门店不存在");
        }
        String id = s.newId();
        String videoBucket = state.getJSONObject("bos").getString("videoBuck");
        String picBucket = state.getJSONObject("bos").getString("picBuck");
        String desc = c.get("desc") == null ? "" : c.get("desc");
        JSONObject video = new JSONObject(true);
        video.put("relate_id", id);
        video.put("video_id", s.newId());
        video.put("desc", desc);
        video.put("title", desc);
        video.put("video_status", "1");
        video.put("upload_name", c.get("sourceKey"));
        video.put("file", "/bos/" + videoBucket + "/" + c.get("sourceKey"));
        video.put("cover", s.putObject(picBucket, "cover/" + id + ".png", ShopServer.png(c.get("sourceKey").hashCode())));
        video.put("width", "720");
        video.put("height", "1280");
        video.put("collect", "0");
        video.put("share_count", "0");
        video.put("collect_count", "0");
        video.put("comment_count", "0");
        video.put("type", "1");
        video.put("gif", "");
        video.put("hash", c.get("hash"));
        video.put("duration", c.get("duration"));
        video.put("createAt", now());
        state.getJSONArray("videos").add(video);
        return ok(null);
    }

    private JSONObject deleteVideo(ShopServer.Call c) {
        JSONObject video = find(state.getJSONArray("videos"), "relate_id", c.get("relate_id"));
        if (video == null) {
            return fail(1, "视频不存在");
        }
        state.getJSONArray("videos").remove(video);
        return ok(null);
    }

    // ---------------------------------------------------------------- TV ad

    /** 当前广告：模板的字段，及每个字段的内容（没有内容的字段为空数组） */
    private JSONObject currentAd() {
        JSONObject ad = state.getJSONObject("ad");
        JSONObject template = find(state.getJSONArray("adTemplates"), "id", ad.getString("template_id"));
        JSONArray fields = template == null ? new JSONArray() : template.getJSONArray("field");
        JSONObject content = (JSONObject) ad.getJSONObject("store_content").clone();
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.getJSONObject(i).getString("field_name");
            if (content.getJSONArray(name) == null) {
                content.put(name, new JSONArray());
            }
        }
        JSONObject data = pick(ad, "template_id", "ad_version", "updateAt");
        data.put("field", fields);
        data.put("store_content", content);
        return ok(data);
    }

    /** store_content 为 JSON 文本，如 {"v1_video":[url,…]} */
    private JSONObject setAd(ShopServer.Call c) {
        if (find(state.getJSONArray("adTemplates"), "id", c.get("template_id")) == null) {
            return fail(1, "模板不存在");
        }
        JSONObject content;
        try {
            content = JSON.parseObject(c.get("store_content"));
        } catch (RuntimeException e) {
            return fail(1, "广告内容格式错误");
        }
        if (content == null) {
            return fail(1, "广告内容格式错误");
        }
        JSONObject ad = state.getJSONObject("ad");
        ad.put("template_id", c.get("template_id"));
        ad.put("ad_version", c.get("ad_version"));
        ad.put("store_content", content);
        ad.put("updateAt", now());
        return ok(null);
    }
}
