package com.talveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the app loads at start: the URL list (getAppUrls, a bare AppUrlsBean pointing at this
 * server's own paths), the product category tree, provinces, cities, company types and the
 * service hotline.
 * <p>
 * Tables: productTypes (top-level categories {id, name, children: [{id, name}]}), provinces
 * ({id, name}), cities ({id, name, pid = province id}), companyTypes ({id, name}). Setting:
 * hotline.
 */
public class StartArea implements Area {

    static final String PRODUCT_TYPE_PATH = "app/product/pc1_2";
    static final String PROVINCE_PATH = "app/index/getprovince";
    static final String CITY_PATH = "app/index/getcity";
    static final String COMPANY_TYPE_PATH = "app/regist/getenterprisetype";

    @Override
    public void register(Router router, Store store) {
        // ServiceApi.getAppUrls
        router.add(request -> appUrls(request.baseUrl()), "app/index/index/mb/andirod");

        // getProductTypeList(@Url) and getProductAllClass (ProductTypeBean / ProductClassListBean:
        // id, name, children), and the old stack's pc1_2 literal.
        router.add(request -> Json.ok(Json.array(store.table("productTypes"))), PRODUCT_TYPE_PATH);

        // getProvinceList(@Url), getProvince() and the old stack's getprovince literal.
        router.add(request -> Json.ok(Json.array(store.table("provinces"))),
                PROVINCE_PATH, "app/Inquiry/getProvince");

        // getCity(pid) and the old stack's getcity literals. Without pid: every city (each with its
        // pid), which is what the start-up cache keeps.
        router.add(request -> {
            String pid = request.param("pid");
            if (pid == null) {
                return Json.ok(Json.array(store.table("cities")));
            }
            if (store.find("provinces", "id", pid) == null) {
                return Json.fail("省份不存在");
            }
            return Json.ok(Json.array(store.where("cities", "pid", pid)));
        }, CITY_PATH, "app/regist/getcity");

        // getCompanyTypeList(sessionId, memberId) and the companyType URL.
        router.add(request -> Json.ok(Json.array(store.table("companyTypes"))), COMPANY_TYPE_PATH);

        // ServiceApi.getHotline
        router.add(request -> {
            JsonElement hotline = store.setting("hotline");
            if (hotline == null) {
                return Json.fail("暂无客服热线");
            }
            return Json.ok(hotline.getAsString());
        }, "app/Setting/getHotline");
    }

    /**
     * AppUrlsBean: APIRoot and versions.{province, city, companyType, productType}, each a
     * UrlInfoBean {url}.
     */
    private static JsonObject appUrls(String base) {
        JsonObject versions = new JsonObject();
        versions.add("province", urlInfo(base + PROVINCE_PATH));
        versions.add("city", urlInfo(base + CITY_PATH));
        versions.add("companyType", urlInfo(base + COMPANY_TYPE_PATH));
        versions.add("productType", urlInfo(base + PRODUCT_TYPE_PATH));
        JsonObject bean = new JsonObject();
        bean.addProperty("APIRoot", base);
        bean.add("versions", versions);
        return bean;
    }

    private static JsonObject urlInfo(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }
}
