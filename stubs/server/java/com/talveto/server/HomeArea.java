package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The home page's banner and recommended companies (the company search is ShopArea's, the new
 * purchase orders MarketArea's).
 * <p>
 * Tables: adverts (banner items of a place "type": an advert {id, type, title, logo, jumpurl}, or
 * a news entry {id, type, news = id in news, logo} that takes the news title) and companies (one
 * row per enterprise: {id, member = its member id, enterpriseName, simpleName, logo, keyword
 * (main business), provinceId, provinceName, cityId, cityName, contactTel, contactMobile,
 * recommend "1" when shown on the home page}).
 */
public class HomeArea implements Area {

    /**
     * getRecommendList's type for recommended companies.
     */
    static final String RECOMMEND_COMPANIES = "2";

    @Override
    public void register(Router router, Store store) {
        // getAdvertList(type) -> OldListBean<HomeAdvertBean>: the banner of that place, adverts
        // (isAd) and news entries, in table order.
        router.add(request -> {
            String type = request.require("type", "广告位不能为空");
            JsonArray data = new JsonArray();
            for (JsonObject advert : store.where("adverts", "type", type)) {
                JsonObject item = new JsonObject();
                String newsId = Json.str(advert, "news");
                if (newsId != null) {
                    JsonObject news = store.find("news", "id", newsId);
                    if (news == null) {
                        continue;
                    }
                    item.addProperty("id", newsId);
                    item.addProperty("title", Json.str(news, "title"));
                    item.addProperty("isAd", false);
                } else {
                    item.addProperty("id", Json.str(advert, "id"));
                    item.addProperty("title", Json.str(advert, "title"));
                    item.addProperty("jumpurl", Json.str(advert, "jumpurl"));
                    item.addProperty("isAd", true);
                }
                item.addProperty("logo", Json.str(advert, "logo"));
                data.add(item);
            }
            return Json.ok(list(data.size(), data));
        }, "app/Adindex/adindex");

        // getRecommendList("2") -> OldListBean<HomeRecommendBean {logo, name, keyword, member}>:
        // the companies marked recommend.
        router.add(request -> {
            if (!RECOMMEND_COMPANIES.equals(request.param("type"))) {
                return Json.fail("推荐类型错误");
            }
            JsonArray data = new JsonArray();
            for (JsonObject company : store.where("companies", "recommend", "1")) {
                JsonObject item = new JsonObject();
                item.addProperty("logo", Json.str(company, "logo"));
                item.addProperty("name", Json.str(company, "enterpriseName"));
                item.addProperty("keyword", Json.str(company, "keyword"));
                item.addProperty("member", Json.str(company, "member"));
                data.add(item);
            }
            return Json.ok(list(data.size(), data));
        }, "app/Recommend/index");
    }

    /**
     * OldListBean: {count, data}.
     */
    private static JsonObject list(int count, JsonArray data) {
        JsonObject list = new JsonObject();
        list.addProperty("count", String.valueOf(count));
        list.add("data", data);
        return list;
    }
}
