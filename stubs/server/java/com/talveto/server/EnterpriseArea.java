package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Enterprise administration: creating, joining, changing and leaving an enterprise, its basic
 * info and audit result, employees and join requests, handing over account control, branch
 * companies and their warehouses, the column switches, the platform assistant, the
 * mini-program users of the shop and recruitment posts.
 * <p>
 * Tables:
 * <ul>
 * <li>companies: one row per company. An enterprise (head company) has member = its enterprise
 * account (the member who manages it) and HomeArea's fields (enterpriseName, simpleName, logo,
 * keyword, provinceId/Name, cityId/Name, contactTel, contactMobile, recommend); as edited here
 * also districtName, communityName, entprs_word, descript, contact, tel, contactFax, contactQQ,
 * contactEmail, zip, web, address, lat, lng, videoUrl, videoImg, imgs [{image, descript}],
 * confirm (the audit: "0" pending, "1" passed, "2" refused; absent = passed), the column
 * switches (ColumnManageBean fields; absent = COLUMN_DEFAULTS) and assistManage ("1" = the
 * platform assistant may manage it). A branch has mainId = its enterprise's id, member = the
 * same account, orderIndex (the enterprise itself counts as 1), enterpriseName, simpleName,
 * contact, mobile, tel, fax, email, address, provinceId/Name, cityId/Name, districtId/Name,
 * townId/Name, descript, lng, lat and imgs [ImagePictureBean]. Branches follow their
 * enterprise in the table, so find("companies", "member", m) is the enterprise.</li>
 * <li>warehouses: {id, subMember = the company's id, whType "1" enterprise / "2" branch,
 * whName}. Products (ProductArea) count in one through company_id and warehouse_id; "0" (no
 * warehouse_id) is outside any warehouse.</li>
 * <li>enterpriseApplies: join requests {id, member = the applicant, companyId, status "0"
 * pending / "1" agreed / "2" refused, createTime}.</li>
 * <li>wxAppUsers: WxAppUserInfoBean fields plus member (the shop's account) and kind
 * "independent" or "flower".</li>
 * <li>recruitments: {id, member = the enterprise account, title, content, updateDate}.</li>
 * <li>uploads (shared with ProductArea, whose delImage removes them): {id, image = the stored
 * path "uploads/enterprise/...", size}. Stored pictures and videos are kept as paths and
 * answered as addresses of this server.</li>
 * </ul>
 * Member fields kept here: companyId, companyName, enterpriseName, simpleName, isManage,
 * confirm (for a manager the audit of its enterprise, otherwise the join request: "-1" none,
 * "0" pending, "1" member, "2" refused, "3" refusal acknowledged), applyId, confirmRead,
 * position, flowermember/flowermemberName. Handing over account control swaps the person
 * fields (PERSON_FIELDS) of the account and the employee, so the account's data stays with it.
 * Setting: assistantName (the platform's assistant).
 */
public class EnterpriseArea implements Area {

    static final String COMPANIES = "companies";
    static final String WAREHOUSES = "warehouses";
    static final String APPLIES = "enterpriseApplies";
    static final String WX_USERS = "wxAppUsers";
    static final String RECRUITMENTS = "recruitments";
    static final String UPLOADS = "uploads";

    static final String WH_TYPE_MAIN = "1";
    static final String WH_TYPE_BRANCH = "2";
    static final String DEFAULT_WAREHOUSE_ID = "0";

    static final String APPLY_PENDING = "0";
    static final String APPLY_AGREED = "1";
    static final String APPLY_REFUSED = "2";

    static final String COMPANY_TYPE = "2";
    static final String PERSONAL_TYPE = "1";

    /**
     * Column switches of an enterprise that never saved them: everything open except automatic
     * putaway ("1"/"2" switches) and the pot mall.
     */
    static final String[][] COLUMN_DEFAULTS = {
            {"purchaseorders", "1"}, {"filialehouse", "1"}, {"purship", "1"}, {"autosell", "2"},
            {"financial", "1"}, {"miniQyOrderManage", "1"}, {"priorityShow", "0"},
            {"series_product", "1"}, {"interval_price", "1"}, {"isPzMaill", "0"},
            {"showProjectCase", "1"}};

    /**
     * What belongs to the person rather than to the account; handing over control swaps these.
     */
    static final String[] PERSON_FIELDS = {"mobile", "password", "name", "userName", "customerName",
            "realname", "sex", "avatarUrl", "telephone", "resMobile", "qq", "regdate", "pwdLevel", "position"};

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(Router router, Store store) {
        registerMembership(router, store);
        registerBasicInfo(router, store);
        registerEmployees(router, store);
        registerBranches(router, store);
        registerWarehouses(router, store);
        registerSettings(router, store);
        registerRecruitment(router, store);
    }

    // ---------------------------------------------------------------- J1, J2, J4: membership

    private void registerMembership(Router router, Store store) {
        // doCreateCompany(companyName) -> List<SearchCompanyBean>: the enterprises already
        // registered under exactly this name (empty when the name is free).
        router.add(request -> {
            String name = request.require("companyName", "企业名称不能为空");
            JsonArray list = new JsonArray();
            JsonObject company = enterpriseNamed(store, name);
            if (company != null) {
                list.add(searchCompany(company));
            }
            return Json.ok(list);
        }, "app/user/searchCreateCompany");

        // createEnterprise(sessionId, name): a new enterprise, waiting for its audit, managed by
        // the caller, who leaves any enterprise it belonged to.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            String name = request.require("name", "企业名称不能为空");
            if (enterpriseNamed(store, name) != null) {
                return Json.fail("此企业（单位）名称已被注册");
            }
            if (managedBy(store, member) != null) {
                return Json.fail("您已是企业管理者，不能再创建企业");
            }
            dropApplies(store, member);
            JsonObject company = new JsonObject();
            company.addProperty("id", store.nextId(COMPANIES));
            company.addProperty("member", memberId(member));
            company.addProperty("enterpriseName", name);
            company.addProperty("simpleName", "");
            company.addProperty("logo", "");
            company.addProperty("keyword", "");
            company.addProperty("contactTel", "");
            company.addProperty("contactMobile", Json.str(member, "mobile"));
            company.addProperty("recommend", "0");
            company.addProperty("confirm", "0");
            store.insert(COMPANIES, company);
            member.addProperty("flowermember", COMPANY_TYPE);
            member.addProperty("flowermemberName", "企业会员");
            member.addProperty("confirmResult", "");
            member.addProperty("otherConfirmResult", "");
            join(member, company, "0", true);
            return Json.ok((JsonElement) null);
        }, "app/Enterprisemember/createEnterprise");

        // applyEnterprise(sessionId, memberId = the enterprise's account): a join request.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            JsonObject company = enterpriseOfAccount(store, request.require("memberId", "请选择企业"));
            if (company == null) {
                return Json.fail("企业不存在");
            }
            if (managedBy(store, member) != null) {
                return Json.fail("您是企业管理者，不能申请加入其他企业");
            }
            if (memberOf(store, member) != null) {
                return Json.fail("您已从属企业，如需更换请使用更换企业");
            }
            if (pendingApply(store, member) != null) {
                return Json.fail("您已有待审核的申请，请先撤销");
            }
            dropApplies(store, member);
            apply(store, member, company);
            return Json.ok((JsonElement) null);
        }, "app/user/applyEnterprise");

        // removeApply(sessionId, id): withdraws the caller's pending or refused request.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            JsonObject apply = store.find(APPLIES, "id", request.require("id", "申请不存在"));
            if (apply == null || !memberId(member).equals(Json.str(apply, "member"))
                    || APPLY_AGREED.equals(Json.str(apply, "status"))) {
                return Json.fail("申请不存在或已处理");
            }
            store.delete(APPLIES, Json.str(apply, "id"));
            leave(member, "-1");
            return Json.ok((JsonElement) null);
        }, "app/user/removeApply");

        // changeEnterprise(sessionId, memberId = the new enterprise's account): an employee
        // leaves its enterprise and asks to join the other one.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            JsonObject company = enterpriseOfAccount(store, request.require("memberId", "请选择企业"));
            if (company == null) {
                return Json.fail("企业不存在");
            }
            if (managedBy(store, member) != null) {
                return Json.fail("企业管理者不能更换企业，请先移交账户控制权");
            }
            JsonObject current = memberOf(store, member);
            if (current == null) {
                return Json.fail("您还没有从属的企业");
            }
            if (Json.str(current, "id").equals(Json.str(company, "id"))) {
                return Json.fail("您已从属该企业");
            }
            apply(store, member, company);
            return Json.ok((JsonElement) null);
        }, "app/user/changeEnterprise");

        // removeEnterprise(sessionId): an employee leaves its enterprise.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            if (managedBy(store, member) != null) {
                return Json.fail("企业管理者不能退出企业，请先移交账户控制权");
            }
            if (memberOf(store, member) == null) {
                return Json.fail("您还没有从属的企业");
            }
            leave(member, "-1");
            return Json.ok((JsonElement) null);
        }, "app/user/removeEnterprise");

        // rejectNotice(sessionId, confirmRead "1"): the caller has read why its enterprise (or
        // its join request) was refused; the refused enterprise or request is dropped.
        router.add(request -> {
            JsonObject member = bySession(store, request);
            if (!"1".equals(request.param("confirmRead"))) {
                return Json.fail("参数错误");
            }
            JsonObject company = managedBy(store, member);
            if (!"2".equals(Json.str(member, "confirm"))
                    || company != null && !"2".equals(Json.str(company, "confirm"))) {
                return Json.fail("没有需要确认的审核结果");
            }
            if (company != null) {
                deleteEnterprise(store, company);
                member.addProperty("flowermember", PERSONAL_TYPE);
                member.addProperty("flowermemberName", "个人会员");
            } else {
                dropApplies(store, member);
            }
            leave(member, "3");
            member.addProperty("confirmRead", 1);
            member.addProperty("confirmResult", "");
            member.addProperty("otherConfirmResult", "");
            return Json.ok((JsonElement) null);
        }, "app/user/rejectNotice");
    }

    // ---------------------------------------------------------------- J3: basic info

    private void registerBasicInfo(Router router, Store store) {
        // getEnterprise(sessionId, memberId) -> EnterpriseInfoBean of the caller's enterprise.
        router.add(request -> {
            JsonObject company = memberOf(store, AccountArea.member(store, request));
            if (company == null) {
                return Json.fail("您还没有企业");
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", text(company, "enterpriseName"));
            for (String field : new String[]{"simpleName", "entprs_word", "descript", "contact", "contactTel",
                    "contactMobile", "tel", "contactFax", "contactQQ", "contactEmail", "zip", "web", "address"}) {
                info.addProperty(field, text(company, field));
            }
            for (String field : new String[]{"videoUrl", "videoImg", "logo"}) {
                info.addProperty(field, request.url(text(company, field)));
            }
            info.addProperty("lat", number(company, "lat"));
            info.addProperty("lng", number(company, "lng"));
            info.addProperty("province", text(company, "provinceName"));
            info.addProperty("city", text(company, "cityName"));
            info.addProperty("district", text(company, "districtName"));
            info.addProperty("community", text(company, "communityName"));
            JsonArray images = new JsonArray();
            for (JsonElement e : array(company, "imgs")) {
                JsonObject image = new JsonObject();
                image.addProperty("image", request.url(text(e.getAsJsonObject(), "image")));
                image.addProperty("descript", text(e.getAsJsonObject(), "descript"));
                images.add(image);
            }
            info.add("enterpriseImages", images);
            return Json.ok(info);
        }, "app/template/about");

        // saveEnterprise(map): the manager's changes; images come as enterpriseImages[i][image]
        // and enterpriseImages[i][descript].
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject company = managed(store, member);
            String name = request.require("name", "企业名称不能为空");
            JsonObject sameName = enterpriseNamed(store, name);
            if (sameName != null && sameName != company) {
                return Json.fail("此企业（单位）名称已被注册");
            }
            company.addProperty("enterpriseName", name);
            for (String field : new String[]{"simpleName", "entprs_word", "descript", "contact", "contactTel",
                    "contactMobile", "tel", "contactFax", "contactQQ", "contactEmail", "zip", "web", "address"}) {
                company.addProperty(field, request.param(field, ""));
            }
            for (String field : new String[]{"videoUrl", "videoImg", "logo"}) {
                company.addProperty(field, path(request.param(field, "")));
            }
            company.addProperty("lat", request.param("lat", "0"));
            company.addProperty("lng", request.param("lng", "0"));
            String province = request.param("province", "");
            String city = request.param("city", "");
            company.addProperty("provinceName", province);
            company.addProperty("provinceId", idOf(store.find("provinces", "name", province)));
            company.addProperty("cityName", city);
            company.addProperty("cityId", idOf(store.find("cities", "name", city)));
            company.addProperty("districtName", request.param("district", ""));
            company.addProperty("communityName", request.param("community", ""));
            JsonArray images = new JsonArray();
            for (int i = 0; request.param("enterpriseImages[" + i + "][image]") != null; i++) {
                JsonObject image = new JsonObject();
                image.addProperty("image", path(request.param("enterpriseImages[" + i + "][image]")));
                image.addProperty("descript", request.param("enterpriseImages[" + i + "][descript]", ""));
                images.add(image);
            }
            company.add("imgs", images);
            for (JsonObject row : store.where("members", "companyId", Json.str(company, "id"))) {
                renameMembership(row, company);
            }
            renameMembership(member, company);
            return Json.ok((JsonElement) null);
        }, "app/template/saveabout");

        // uploadEnterprisePicture(sessionId, memberId, model, tag, img / img[]) ->
        // OldServiceResult<PhotoReturnBean>: {data: [{url}]}, one per file.
        router.add(request -> {
            AccountArea.member(store, request);
            JsonArray data = new JsonArray();
            for (JsonObject upload : receive(store, request)) {
                JsonObject file = new JsonObject();
                file.addProperty("url", request.url(Json.str(upload, "image")));
                data.add(file);
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            return Json.ok(result);
        }, "app/index/uploadfile");

        // uploadImage(sessionId, memberId, model, tag, img) -> List<ImagePictureBean> (the logo).
        router.add(request -> {
            AccountArea.member(store, request);
            return Json.ok(pictures(request, receive(store, request)));
        }, "app/Template/uploadImage");
    }

    // ---------------------------------------------------------------- J5, J6: employees

    private void registerEmployees(Router router, Store store) {
        // getEmployeesList(memberId, mobile) -> EmployeesBean: the enterprise's employees.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            if (!request.require("mobile", "手机号码不能为空").equals(Json.str(member, "mobile"))) {
                return Json.fail("账号信息有误，请重新登录");
            }
            JsonObject company = managed(store, member);
            JsonArray list = new JsonArray();
            for (JsonObject employee : employees(store, company)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", memberId(employee));
                row.addProperty("realname", text(employee, "realname"));
                row.addProperty("gender", gender(employee));
                row.addProperty("mobile", text(employee, "mobile"));
                row.addProperty("position", text(employee, "position"));
                row.addProperty("regdate", text(employee, "regdate"));
                row.addProperty("pwdLevel", text(employee, "pwdLevel"));
                list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("subEmpList", list);
            result.addProperty("subEmpCount", String.valueOf(list.size()));
            return Json.ok(result);
        }, "app/Enterprisemember/getSubEmp");

        // getEmployeeApplyList(sessionId) -> List<EmployeesAuthListBean>: pending join requests.
        router.add(request -> {
            JsonObject company = managed(store, bySession(store, request));
            JsonArray list = new JsonArray();
            for (JsonObject apply : store.where(APPLIES, "companyId", Json.str(company, "id"))) {
                JsonObject applicant = store.find("members", "memberId", Json.str(apply, "member"));
                if (!APPLY_PENDING.equals(Json.str(apply, "status")) || applicant == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", Json.str(apply, "id"));
                row.addProperty("realname", text(applicant, "realname"));
                row.addProperty("genderStr", gender(applicant));
                row.addProperty("mobile", text(applicant, "mobile"));
                row.addProperty("createTime", Json.str(apply, "createTime"));
                list.add(row);
            }
            return Json.ok(list);
        }, "app/enterprisemember/getEmployeeApplyList");

        // verifyEmployee(sessionId, id, status "1" agree / "0" refuse).
        router.add(request -> {
            JsonObject company = managed(store, bySession(store, request));
            JsonObject apply = store.find(APPLIES, "id", request.require("id", "申请不存在"));
            String status = request.require("status", "请选择是否同意");
            if (apply == null || !Json.str(company, "id").equals(Json.str(apply, "companyId"))
                    || !APPLY_PENDING.equals(Json.str(apply, "status"))) {
                return Json.fail("申请不存在或已处理");
            }
            if (!"1".equals(status) && !"0".equals(status)) {
                return Json.fail("请选择是否同意");
            }
            JsonObject applicant = store.find("members", "memberId", Json.str(apply, "member"));
            if ("1".equals(status)) {
                apply.addProperty("status", APPLY_AGREED);
                join(applicant, company, "1", false);
            } else {
                apply.addProperty("status", APPLY_REFUSED);
                applicant.addProperty("confirm", "2");
            }
            return Json.ok((JsonElement) null);
        }, "app/enterprisemember/verifyEmployee");

        // deleteEmployee(uid): the employee no longer belongs to the enterprise.
        router.add(request -> {
            JsonObject employee = employee(store, request.require("uid", "员工不存在"));
            leave(employee, "-1");
            employee.addProperty("position", "");
            return Json.ok("");
        }, "app/Enterprisemember/delSubEmp");

        // editEmployee(uid, job): the employee's position.
        router.add(request -> {
            JsonObject employee = employee(store, request.require("uid", "员工不存在"));
            employee.addProperty("position", request.param("job", ""));
            return Json.ok((JsonElement) null);
        }, "app/Enterprisemember/editempsave");

        // transfer(memberId, mobile, uid) -> EnterpriseInfoBean {name}: the employee takes over the
        // enterprise account; the former manager keeps the employee's place. Both must log in again.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            if (!request.require("mobile", "手机号码不能为空").equals(Json.str(member, "mobile"))) {
                return Json.fail("账号信息有误，请重新登录");
            }
            JsonObject company = managed(store, member);
            JsonObject employee = store.find("members", "memberId", request.require("uid", "请选择员工"));
            if (employee == null || !employees(store, company).contains(employee)) {
                return Json.fail("该员工不属于本企业");
            }
            for (String field : PERSON_FIELDS) {
                JsonElement mine = member.remove(field);
                JsonElement theirs = employee.remove(field);
                if (theirs != null) {
                    member.add(field, theirs);
                }
                if (mine != null) {
                    employee.add(field, mine);
                }
            }
            member.addProperty("sessionId", "");
            employee.addProperty("sessionId", "");
            JsonObject result = new JsonObject();
            result.addProperty("name", Json.str(company, "enterpriseName"));
            return Json.ok(result);
        }, "app/Enterprisemember/Transfer");
    }

    // ---------------------------------------------------------------- J7, J8: branches

    private void registerBranches(Router router, Store store) {
        // getCompanyList(memberId) -> CompanyListBean: the enterprise (mainCom), its branches in
        // their order and, without branches, the enterprise's warehouses.
        router.add(request -> Json.ok(companyList(store, managed(store, AccountArea.member(store, request)))),
                "App/Warehouse/branchcompanyList");

        // doSortCompany(sort = [{id, orderIndex}]): the branches' new order.
        router.add(request -> {
            JsonArray sort;
            try {
                sort = JsonParser.parseString(request.require("sort", "排序数据不能为空")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                return Json.fail("排序数据有误");
            }
            List<JsonObject> branches = new ArrayList<>();
            String mainId = null;
            for (JsonElement e : sort) {
                JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject branch = branch(store, Json.str(item, "id"));
                if (branch == null || (mainId != null && !mainId.equals(Json.str(branch, "mainId")))
                        || toInt(Json.str(item, "orderIndex")) < 2) {
                    return Json.fail("排序数据有误");
                }
                mainId = Json.str(branch, "mainId");
                branches.add(branch);
            }
            for (int i = 0; i < branches.size(); i++) {
                branches.get(i).addProperty("orderIndex", Json.str(sort.get(i).getAsJsonObject(), "orderIndex"));
            }
            return Json.ok((JsonElement) null);
        }, "App/Warehouse/sortBranchcompany");

        // getCompanyInformation(bcomId) -> CompanyInfoBean of a branch.
        router.add(request -> {
            JsonObject branch = branch(store, request.require("bcomId", "分公司不存在"));
            if (branch == null) {
                return Json.fail("分公司不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", Json.str(branch, "id"));
            info.addProperty("member", Json.str(branch, "mainId"));
            for (String field : new String[]{"enterpriseName", "simpleName", "contact", "mobile", "tel", "fax",
                    "email", "address", "descript"}) {
                info.addProperty(field, text(branch, field));
            }
            info.addProperty("province", text(branch, "provinceId"));
            info.addProperty("city", text(branch, "cityId"));
            info.addProperty("district", text(branch, "districtId"));
            info.addProperty("town", text(branch, "townId"));
            info.addProperty("provincename", text(branch, "provinceName"));
            info.addProperty("citycename", text(branch, "cityName"));
            info.addProperty("districtname", text(branch, "districtName"));
            info.addProperty("townname", text(branch, "townName"));
            info.addProperty("lng", number(branch, "lng"));
            info.addProperty("lat", number(branch, "lat"));
            JsonArray imgs = new JsonArray();
            for (JsonElement e : array(branch, "imgs")) {
                JsonObject img = Json.copy(e.getAsJsonObject());
                img.addProperty("images", request.url(text(img, "image")));
                imgs.add(img);
            }
            info.add("imgs", imgs);
            return Json.ok(info);
        }, "App/Warehouse/getBranchcompany");

        // doSaveCompany(author = the caller's ucid, data = CompanyInfoBean with member = the
        // enterprise's id): a new branch (no id) or changes to one.
        router.add(request -> {
            JsonObject member = byUcid(store, request.require("author", "请先登录"));
            JsonObject company = managed(store, member);
            JsonObject data;
            try {
                data = JsonParser.parseString(request.require("data", "公司信息不能为空")).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                return Json.fail("公司信息有误");
            }
            // Until the list has loaded, CompanyListActivity sends the account's id instead.
            String mainId = Json.str(data, "member");
            if (!Json.str(company, "id").equals(mainId) && !Json.str(company, "member").equals(mainId)) {
                return Json.fail("总公司（场）信息有误");
            }
            if (blank(data, "enterpriseName")) {
                return Json.fail("全称不能为空");
            }
            if (blank(data, "contact")) {
                return Json.fail("联系人不能为空");
            }
            if (blank(data, "address")) {
                return Json.fail("详细地址不能为空");
            }
            JsonObject province = store.find("provinces", "id", Json.str(data, "province"));
            if (province == null) {
                return Json.fail("请选择所属区域");
            }
            JsonObject branch;
            if (blank(data, "id")) {
                branch = new JsonObject();
                branch.addProperty("id", store.nextId(COMPANIES));
                branch.addProperty("member", Json.str(company, "member"));
                branch.addProperty("mainId", Json.str(company, "id"));
                branch.addProperty("orderIndex", String.valueOf(branches(store, company).size() + 2));
                store.insert(COMPANIES, branch);
            } else {
                branch = branch(store, Json.str(data, "id"));
                if (branch == null || !Json.str(company, "id").equals(Json.str(branch, "mainId"))) {
                    return Json.fail("分公司不存在");
                }
            }
            for (String field : new String[]{"enterpriseName", "simpleName", "contact", "mobile", "tel", "fax",
                    "email", "address", "descript", "lng", "lat"}) {
                branch.addProperty(field, text(data, field));
            }
            branch.addProperty("provinceId", Json.str(province, "id"));
            branch.addProperty("provinceName", Json.str(province, "name"));
            region(store, branch, "city", "cities", Json.str(data, "city"));
            region(store, branch, "district", "districts", Json.str(data, "district"));
            region(store, branch, "town", "towns", Json.str(data, "town"));
            JsonArray imgs = new JsonArray();
            for (JsonElement e : array(data, "imgs")) {
                JsonObject img = e.isJsonObject() ? Json.copy(e.getAsJsonObject()) : new JsonObject();
                img.addProperty("image", path(text(img, "image")));
                img.remove("images");
                imgs.add(img);
            }
            branch.add("imgs", imgs);
            JsonObject answer = Json.ok((JsonElement) null);
            answer.addProperty("msg", "保存成功");
            return answer;
        }, "App/Warehouse/saveBranchcompany");

        // deleteCompany(id): a branch and its warehouses.
        router.add(request -> {
            JsonObject branch = branch(store, request.require("id", "分公司不存在"));
            if (branch == null) {
                return Json.fail("分公司不存在");
            }
            for (JsonObject warehouse : store.where(WAREHOUSES, "subMember", Json.str(branch, "id"))) {
                store.delete(WAREHOUSES, Json.str(warehouse, "id"));
            }
            store.delete(COMPANIES, Json.str(branch, "id"));
            return Json.ok((JsonElement) null);
        }, "App/Warehouse/delBranchcompany");

        // uploadCompanyPicture(img) -> List<ImagePictureBean>.
        router.add(request -> Json.ok(pictures(request, receive(store, request))), "App/Warehouse/uploadImage");

    }

    // ---------------------------------------------------------------- J9: warehouses

    private void registerWarehouses(Router router, Store store) {
        // saveWarehouse(warehouselist = [{id, whName, subMember, whType}], author = ucid) ->
        // List<WarehouseBean>: the company's warehouses after the save.
        router.add(request -> {
            JsonObject member = byUcid(store, request.require("author", "请先登录"));
            JsonArray rows;
            try {
                rows = JsonParser.parseString(request.require("warehouselist", "请先添加仓库")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                return Json.fail("仓库数据有误");
            }
            if (rows.size() == 0) {
                return Json.fail("请先添加仓库");
            }
            JsonObject company = null;
            List<String> names = new ArrayList<>();
            for (JsonElement e : rows) {
                JsonObject row = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject owner = ownCompany(store, member, Json.str(row, "subMember"));
                if (company != null && company != owner) {
                    return Json.fail("仓库数据有误");
                }
                company = owner;
                String name = text(row, "whName").trim();
                if (name.isEmpty()) {
                    return Json.fail("仓库名称不能为空");
                }
                if (names.contains(name)) {
                    return Json.fail("仓库名称“" + name + "”重复");
                }
                names.add(name);
                if (!blank(row, "id")) {
                    JsonObject warehouse = store.find(WAREHOUSES, "id", Json.str(row, "id"));
                    if (warehouse == null || !Json.str(company, "id").equals(Json.str(warehouse, "subMember"))) {
                        return Json.fail("仓库不存在");
                    }
                }
            }
            String type = Json.str(company, "mainId") == null ? WH_TYPE_MAIN : WH_TYPE_BRANCH;
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                JsonObject warehouse = blank(row, "id") ? null : store.find(WAREHOUSES, "id", Json.str(row, "id"));
                if (warehouse == null) {
                    warehouse = new JsonObject();
                    warehouse.addProperty("subMember", Json.str(company, "id"));
                    warehouse.addProperty("whType", type);
                    store.insert(WAREHOUSES, warehouse);
                }
                warehouse.addProperty("whName", names.get(i));
            }
            JsonArray list = new JsonArray();
            for (JsonObject warehouse : store.where(WAREHOUSES, "subMember", Json.str(company, "id"))) {
                list.add(warehouseBean(store, company, warehouse));
            }
            JsonObject answer = Json.ok(list);
            answer.addProperty("msg", "保存成功");
            return answer;
        }, "App/Warehouse/saveWarehouse");

        // delWarehouse(id): only an empty warehouse can go.
        router.add(request -> {
            JsonObject warehouse = store.find(WAREHOUSES, "id", request.require("id", "仓库不存在"));
            if (warehouse == null) {
                return Json.fail("仓库不存在");
            }
            JsonObject company = store.find(COMPANIES, "id", Json.str(warehouse, "subMember"));
            if (company != null && productCount(store, company, Json.str(warehouse, "id")) > 0) {
                return Json.fail("仓库“" + Json.str(warehouse, "whName") + "”中还有产品，不能删除");
            }
            store.delete(WAREHOUSES, Json.str(warehouse, "id"));
            return Json.ok((JsonElement) null);
        }, "App/Warehouse/delWarehouse");
    }

    // ---------------------------------------------------------------- J10, J11, J12

    private void registerSettings(Router router, Store store) {
        // getIndependentWxAppUser / getFlowerWxAppUser(memberId, page, limit, sort) ->
        // WxAppUserInfoListBean {data, page, allpage, count}: the shop's mini-program users,
        // newest first by bindtime or lastLoginDate.
        router.add(request -> wxAppUsers(store, request, "independent"), "app/user/getWxAppUser");
        router.add(request -> wxAppUsers(store, request, "flower"), "app/User/getFlowerWxAppUser");

        // getProman(memberId) -> OldServiceResult<ColumnManageBean>.
        router.add(request -> {
            JsonObject company = managed(store, AccountArea.member(store, request));
            JsonObject columns = new JsonObject();
            for (String[] column : COLUMN_DEFAULTS) {
                String value = Json.str(company, column[0]);
                columns.addProperty(column[0], value == null ? column[1] : value);
            }
            return Json.ok(columns);
        }, "app/Member/proman");

        // saveproman(memberId, purchaseorders, filialehouse, purship, autosell: "1" on / "2" off;
        // financial, showProjectCase, seriesProduct, intervalPrice: "1" on / "0" off).
        router.add(request -> {
            JsonObject company = managed(store, AccountArea.member(store, request));
            String[][] fields = {{"purchaseorders", "purchaseorders", "2"}, {"filialehouse", "filialehouse", "2"},
                    {"purship", "purship", "2"}, {"autosell", "autosell", "2"}, {"financial", "financial", "0"},
                    {"showProjectCase", "showProjectCase", "0"}, {"seriesProduct", "series_product", "0"},
                    {"intervalPrice", "interval_price", "0"}};
            for (String[] field : fields) {
                String value = request.require(field[0], "栏目设置不完整");
                if (!"1".equals(value) && !field[2].equals(value)) {
                    return Json.fail("栏目设置有误");
                }
            }
            if ("1".equals(request.param("financial")) && !"1".equals(request.param("purship"))) {
                return Json.fail("开启财务需先开启出入库");
            }
            for (String[] field : fields) {
                company.addProperty(field[1], request.param(field[0]));
            }
            return Json.ok((JsonElement) null);
        }, "app/Member/saveproman");

        // getAuthorizationStatus(memberId) -> AuthorizationStatusBean {assistManage, assistManager
        // {userName}}.
        router.add(request -> {
            JsonObject company = managed(store, AccountArea.member(store, request));
            JsonObject assistant = new JsonObject();
            JsonElement name = store.setting("assistantName");
            assistant.addProperty("userName", name == null ? "" : name.getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("assistManage", "1".equals(Json.str(company, "assistManage")) ? "1" : "2");
            result.add("assistManager", assistant);
            return Json.ok(result);
        }, "app/member/getAssistManage");

        // saveAuthorizationStatus(sessionId, memberId, status "1" authorise / "0" withdraw).
        router.add(request -> {
            JsonObject company = managed(store, AccountArea.member(store, request));
            String status = request.require("status", "授权状态不能为空");
            if (!"1".equals(status) && !"0".equals(status)) {
                return Json.fail("授权状态有误");
            }
            company.addProperty("assistManage", status);
            return Json.ok((JsonElement) null);
        }, "app/member/saveAssistManage");
    }

    // ---------------------------------------------------------------- J13: recruitment

    private void registerRecruitment(Router router, Store store) {
        // The old stack's jobs/index (sessionId, memberId): the enterprise's posts, newest first.
        router.add(request -> {
            JsonObject company = memberOf(store, AccountArea.member(store, request));
            List<JsonObject> posts = company == null ? new ArrayList<>()
                    : store.where(RECRUITMENTS, "member", Json.str(company, "member"));
            posts.sort(Comparator.comparing((JsonObject post) -> text(post, "updateDate")).reversed());
            return Json.ok(Json.array(posts));
        }, "app/jobs/index");

        // jobs/detail (sessionId, memberId, id): one post of the enterprise.
        router.add(request -> Json.ok(Json.copy(ownPost(store, request,
                request.require("id", "招聘信息不存在")))), "app/jobs/detail");

        // jobs/save (sessionId, memberId, title, content; id to change a post).
        router.add(request -> {
            JsonObject company = memberOf(store, AccountArea.member(store, request));
            if (company == null) {
                return Json.fail("请先创建或加入企业");
            }
            String title = request.require("title", "标题不得为空");
            String content = request.require("content", "内容不得为空");
            JsonObject post = request.param("id") == null ? null : ownPost(store, request, request.param("id"));
            if (post == null) {
                post = new JsonObject();
                post.addProperty("member", Json.str(company, "member"));
                store.insert(RECRUITMENTS, post);
            }
            post.addProperty("title", title);
            post.addProperty("content", content);
            post.addProperty("updateDate", now());
            return Json.ok(Json.copy(post));
        }, "app/jobs/save");
    }

    private static JsonObject ownPost(Store store, Request request, String id) {
        JsonObject company = memberOf(store, AccountArea.member(store, request));
        JsonObject post = store.find(RECRUITMENTS, "id", id);
        if (company == null || post == null || !Json.str(company, "member").equals(Json.str(post, "member"))) {
            throw new Answer(Json.fail("招聘信息不存在"));
        }
        return post;
    }

    // ---------------------------------------------------------------- enterprises and members

    /**
     * The caller by its sessionId alone (these calls also send a memberId that is the other
     * enterprise's); Json.fail("请先登录") without one, the token-invalid answer for an old one.
     */
    private static JsonObject bySession(Store store, Request request) {
        JsonObject member = store.find("members", "sessionId", request.require("sessionId", "请先登录"));
        if (member == null) {
            throw new Answer(Json.tokenIncorrect());
        }
        return member;
    }

    private static JsonObject byUcid(Store store, String ucid) {
        JsonObject member = store.find("members", "ucid", ucid);
        if (member == null) {
            throw new Answer(Json.tokenIncorrect());
        }
        return member;
    }

    /**
     * The enterprise (head company) the member manages, or null.
     */
    static JsonObject managedBy(Store store, JsonObject member) {
        return enterpriseOfAccount(store, memberId(member));
    }

    /**
     * The enterprise whose account is memberId, or null.
     */
    static JsonObject enterpriseOfAccount(Store store, String memberId) {
        for (JsonObject company : store.where(COMPANIES, "member", memberId)) {
            if (Json.str(company, "mainId") == null) {
                return company;
            }
        }
        return null;
    }

    /**
     * The enterprise the member manages or was let into, or null.
     */
    static JsonObject memberOf(Store store, JsonObject member) {
        JsonObject company = managedBy(store, member);
        if (company == null && "1".equals(Json.str(member, "confirm")) && !blank(member, "companyId")) {
            company = store.find(COMPANIES, "id", Json.str(member, "companyId"));
        }
        return company != null && Json.str(company, "mainId") == null ? company : null;
    }

    /**
     * The enterprise the member manages; Json.fail for anyone else.
     */
    private static JsonObject managed(Store store, JsonObject member) {
        JsonObject company = managedBy(store, member);
        if (company == null) {
            throw new Answer(Json.fail("只有企业管理者可以进行此操作"));
        }
        return company;
    }

    /**
     * The enterprise, or one of its branches, with this id among those the member manages.
     */
    private static JsonObject ownCompany(Store store, JsonObject member, String id) {
        JsonObject enterprise = managed(store, member);
        JsonObject company = id == null ? null : store.find(COMPANIES, "id", id);
        if (company == null || (company != enterprise && !Json.str(enterprise, "id").equals(Json.str(company, "mainId")))) {
            throw new Answer(Json.fail("公司不存在"));
        }
        return company;
    }

    private static JsonObject enterpriseNamed(Store store, String name) {
        for (JsonObject company : store.table(COMPANIES)) {
            if (Json.str(company, "mainId") == null && name.trim().equals(text(company, "enterpriseName").trim())) {
                return company;
            }
        }
        return null;
    }

    private static JsonObject searchCompany(JsonObject company) {
        JsonObject bean = new JsonObject();
        bean.addProperty("companyId", Json.str(company, "id"));
        bean.addProperty("companyName", text(company, "enterpriseName"));
        bean.addProperty("simpleName", text(company, "simpleName"));
        bean.addProperty("memberId", Json.str(company, "member"));
        return bean;
    }

    /**
     * The members that belong to the enterprise, its manager not included.
     */
    private static List<JsonObject> employees(Store store, JsonObject company) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject member : store.where("members", "companyId", Json.str(company, "id"))) {
            if ("1".equals(Json.str(member, "confirm")) && !memberId(member).equals(Json.str(company, "member"))) {
                list.add(member);
            }
        }
        return list;
    }

    private static JsonObject employee(Store store, String uid) {
        JsonObject member = store.find("members", "memberId", uid);
        JsonObject company = member == null ? null : memberOf(store, member);
        if (company == null) {
            throw new Answer(Json.fail("员工不存在"));
        }
        if (memberId(member).equals(Json.str(company, "member"))) {
            throw new Answer(Json.fail("不能对企业管理者进行此操作"));
        }
        return member;
    }

    private static JsonObject pendingApply(Store store, JsonObject member) {
        for (JsonObject apply : store.where(APPLIES, "member", memberId(member))) {
            if (APPLY_PENDING.equals(Json.str(apply, "status"))) {
                return apply;
            }
        }
        return null;
    }

    /**
     * Forgets the member's requests that were not agreed.
     */
    private static void dropApplies(Store store, JsonObject member) {
        store.table(APPLIES).removeIf(apply -> memberId(member).equals(Json.str(apply, "member"))
                && !APPLY_AGREED.equals(Json.str(apply, "status")));
    }

    private static void apply(Store store, JsonObject member, JsonObject company) {
        JsonObject apply = new JsonObject();
        apply.addProperty("member", memberId(member));
        apply.addProperty("companyId", Json.str(company, "id"));
        apply.addProperty("status", APPLY_PENDING);
        apply.addProperty("createTime", now());
        store.insert(APPLIES, apply);
        join(member, company, "0", false);
        member.addProperty("applyId", Json.str(apply, "id"));
    }

    /**
     * Links the member to the company with the given state; enterpriseName (what the login keeps)
     * only for a manager or a member that was let in.
     */
    private static void join(JsonObject member, JsonObject company, String confirm, boolean manager) {
        member.addProperty("companyId", Json.str(company, "id"));
        member.addProperty("confirm", confirm);
        member.addProperty("isManage", manager ? "1" : "0");
        member.addProperty("applyId", "");
        renameMembership(member, company);
    }

    private static void renameMembership(JsonObject member, JsonObject company) {
        boolean in = "1".equals(Json.str(member, "isManage")) || "1".equals(Json.str(member, "confirm"));
        member.addProperty("companyName", text(company, "enterpriseName"));
        member.addProperty("enterpriseName", in ? text(company, "enterpriseName") : "");
        member.addProperty("simpleName", in ? text(company, "simpleName") : "");
    }

    private static void leave(JsonObject member, String confirm) {
        member.addProperty("companyId", "");
        member.addProperty("companyName", "");
        member.addProperty("enterpriseName", "");
        member.addProperty("simpleName", "");
        member.addProperty("isManage", "0");
        member.addProperty("applyId", "");
        member.addProperty("confirm", confirm);
    }

    /**
     * Removes an enterprise that did not pass its audit, with its branches, warehouses and
     * requests; its employees and applicants are let go.
     */
    private static void deleteEnterprise(Store store, JsonObject company) {
        String id = Json.str(company, "id");
        for (JsonObject member : store.where("members", "companyId", id)) {
            leave(member, "-1");
        }
        store.table(APPLIES).removeIf(apply -> id.equals(Json.str(apply, "companyId")));
        for (JsonObject branch : branches(store, company)) {
            store.table(WAREHOUSES).removeIf(w -> Json.str(branch, "id").equals(Json.str(w, "subMember")));
            store.delete(COMPANIES, Json.str(branch, "id"));
        }
        store.table(WAREHOUSES).removeIf(w -> id.equals(Json.str(w, "subMember")));
        store.delete(COMPANIES, id);
    }

    // ---------------------------------------------------------------- companies and warehouses

    private static JsonObject branch(Store store, String id) {
        JsonObject company = id == null ? null : store.find(COMPANIES, "id", id);
        return company != null && Json.str(company, "mainId") != null ? company : null;
    }

    /**
     * The enterprise's branches by orderIndex.
     */
    static List<JsonObject> branches(Store store, JsonObject company) {
        List<JsonObject> list = store.where(COMPANIES, "mainId", Json.str(company, "id"));
        list.sort(Comparator.comparingInt((JsonObject b) -> toInt(Json.str(b, "orderIndex"))));
        return list;
    }

    /**
     * CompanyListBean of an enterprise: type "1" with branches, "2" with warehouses only, "3"
     * with neither.
     */
    static JsonObject companyList(Store store, JsonObject company) {
        JsonObject main = companyBean(store, company);
        main.addProperty("name", text(company, "enterpriseName"));
        main.addProperty("orderIndex", "1");
        JsonArray bcomlist = new JsonArray();
        for (JsonObject branch : branches(store, company)) {
            bcomlist.add(companyBean(store, branch));
        }
        JsonArray warehouselist = new JsonArray();
        for (JsonObject warehouse : store.where(WAREHOUSES, "subMember", Json.str(company, "id"))) {
            warehouselist.add(warehouseBean(store, company, warehouse));
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", bcomlist.size() > 0 ? "1" : warehouselist.size() > 0 ? "2" : "3");
        result.add("mainCom", main);
        result.add("bcomlist", bcomlist);
        result.add("warehouselist", warehouselist);
        return result;
    }

    /**
     * CompanySimpleInfoBean: whName lists the company's warehouses.
     */
    private static JsonObject companyBean(Store store, JsonObject company) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", Json.str(company, "id"));
        bean.addProperty("orderIndex", text(company, "orderIndex"));
        bean.addProperty("enterpriseName", text(company, "enterpriseName"));
        bean.addProperty("simpleName", text(company, "simpleName"));
        bean.addProperty("procount", String.valueOf(productCount(store, company, null)));
        List<String> names = new ArrayList<>();
        for (JsonObject warehouse : store.where(WAREHOUSES, "subMember", Json.str(company, "id"))) {
            names.add(Json.str(warehouse, "whName"));
        }
        bean.addProperty("whName", String.join("、", names));
        return bean;
    }

    private static JsonObject warehouseBean(Store store, JsonObject company, JsonObject warehouse) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", Json.str(warehouse, "id"));
        bean.addProperty("whName", Json.str(warehouse, "whName"));
        bean.addProperty("procount", String.valueOf(productCount(store, company, Json.str(warehouse, "id"))));
        return bean;
    }

    /**
     * Products of the enterprise account placed in the company (and in the warehouse when given;
     * DEFAULT_WAREHOUSE_ID: in none). Products without company_id belong to the enterprise
     * itself.
     */
    private static int productCount(Store store, JsonObject company, String warehouseId) {
        int count = 0;
        boolean main = Json.str(company, "mainId") == null;
        for (JsonObject product : store.where("products", "member", Json.str(company, "member"))) {
            String companyId = Json.str(product, "company_id");
            boolean inCompany = blank(product, "company_id") ? main : Json.str(company, "id").equals(companyId);
            String wh = blank(product, "warehouse_id") ? DEFAULT_WAREHOUSE_ID : Json.str(product, "warehouse_id");
            if (inCompany && (warehouseId == null || warehouseId.equals(wh))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the branch's id and name of one region level from its table (an unknown or "0" id
     * leaves the level empty).
     */
    private static void region(Store store, JsonObject branch, String level, String table, String id) {
        JsonObject row = id == null ? null : store.find(table, "id", id);
        branch.addProperty(level + "Id", row == null ? "0" : id);
        branch.addProperty(level + "Name", row == null ? "" : text(row, "name"));
    }

    // ---------------------------------------------------------------- mini-program users

    private static JsonObject wxAppUsers(Store store, Request request, String kind) {
        JsonObject company = memberOf(store, AccountArea.member(store, request));
        String sort = request.param("sort", "bindtime");
        if (!"bindtime".equals(sort) && !"lastLoginDate".equals(sort)) {
            return Json.fail("排序方式有误");
        }
        List<JsonObject> users = new ArrayList<>();
        if (company != null) {
            for (JsonObject user : store.where(WX_USERS, "member", Json.str(company, "member"))) {
                if (kind.equals(Json.str(user, "kind"))) {
                    users.add(user);
                }
            }
        }
        users.sort(Comparator.comparing((JsonObject user) -> text(user, sort)).reversed());
        int page = Math.max(request.intParam("page", 1), 1);
        int limit = Math.max(request.intParam("limit", 10), 1);
        JsonArray data = new JsonArray();
        for (JsonElement e : Json.page(users, page, limit)) {
            JsonObject user = e.getAsJsonObject();
            user.remove("member");
            user.remove("kind");
            data.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("page", page);
        result.addProperty("allpage", Math.max((users.size() + limit - 1) / limit, 1));
        result.addProperty("count", users.size());
        return Json.ok(result);
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Keeps a record of every file of the request (fields img and img[]) in ProductArea's shape;
     * Json.fail without one or for an empty one.
     */
    private static List<JsonObject> receive(Store store, Request request) {
        List<Request.Upload> files = new ArrayList<>(request.files("img"));
        files.addAll(request.files("img[]"));
        // UploadPhotoActivity numbers its parts: images1, images2, ...
        for (int i = 1; !request.files("images" + i).isEmpty(); i++) {
            files.addAll(request.files("images" + i));
        }
        if (files.isEmpty()) {
            throw new Answer(Json.fail("请选择要上传的文件"));
        }
        List<JsonObject> uploads = new ArrayList<>();
        for (Request.Upload file : files) {
            uploads.add(store.keepUpload(UPLOADS, "enterprise", file));
        }
        return uploads;
    }

    /**
     * ImagePictureBean of each upload: image the stored path, images its address.
     */
    private static JsonArray pictures(Request request, List<JsonObject> uploads) {
        JsonArray list = new JsonArray();
        for (JsonObject upload : uploads) {
            JsonObject picture = new JsonObject();
            picture.addProperty("id", Json.str(upload, "id"));
            picture.addProperty("image", Json.str(upload, "image"));
            picture.addProperty("images", request.url(Json.str(upload, "image")));
            picture.addProperty("title", "");
            list.add(picture);
        }
        return list;
    }

    /**
     * The stored path of an address of this server (any other text as it is).
     */
    private static String path(String url) {
        int at = url == null ? -1 : url.indexOf("/uploads/");
        return url != null && url.startsWith("http") && at >= 0 ? url.substring(at + 1) : url;
    }

    // ---------------------------------------------------------------- helpers

    private static String memberId(JsonObject member) {
        return Json.str(member, "memberId");
    }

    private static String gender(JsonObject member) {
        String sex = Json.str(member, "sex");
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }

    private static String text(JsonObject row, String field) {
        String value = Json.str(row, field);
        return value == null ? "" : value;
    }

    private static boolean blank(JsonObject row, String field) {
        return text(row, field).trim().isEmpty();
    }

    /**
     * A coordinate as text; "0" when there is none (the screens parse it).
     */
    private static String number(JsonObject row, String field) {
        try {
            Double.parseDouble(text(row, field));
            return text(row, field);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static JsonArray array(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String idOf(JsonObject row) {
        return row == null ? "" : Json.str(row, "id");
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat(DATE_TIME).format(new Date());
    }
}
