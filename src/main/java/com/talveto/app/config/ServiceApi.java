/*
 * Describes, as annotated methods, the HTTP calls the app makes to its backend. They cover sign-up
 * and login, user and enterprise membership, employees, products and their classes and groups,
 * warehouses and branch companies, supply-and-demand inquiries, orders, project cases, surveys,
 * messages and finance records. Control flows from a caller to a method, through Retrofit's
 * request building from the annotations, and back as an RxJava Observable emitting the decoded
 * response. Most replies are wrapped in either ServiceResult or OldServiceResult, and a few come
 * back as a bare bean, a String or a raw ResponseBody. The interface holds no state, so every call
 * carries its own identifiers, such as memberId, member or sessionId.
 */
package com.talveto.app.config;

import com.talveto.app.bean.AccessRecordsBean;
import com.talveto.app.bean.AccessRecordsListDetailBean;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.AdvancedSearchProductListBean;
import com.talveto.app.bean.AppUrlsBean;
import com.talveto.app.bean.AuthorizationStatusBean;
import com.talveto.app.bean.CaseDetailBean;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.bean.CaseListBean;
import com.talveto.app.bean.CaseTypeBean;
import com.talveto.app.bean.CollectListBean;
import com.talveto.app.bean.ColumnManageBean;
import com.talveto.app.bean.CompanyInfoBean;
import com.talveto.app.bean.CompanyListBean;
import com.talveto.app.bean.CompanySettingsBean;
import com.talveto.app.bean.CompanyTypeBean;
import com.talveto.app.bean.CustomerBean;
import com.talveto.app.bean.EmployeesAuthListBean;
import com.talveto.app.bean.EmployeesBean;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.bean.EnterpriseInfoBean;
import com.talveto.app.bean.EnterpriseProductGroupBean;
import com.talveto.app.bean.FinanceInitBean;
import com.talveto.app.bean.FinanceListBean;
import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.bean.FinanceOtherInoutListBean;
import com.talveto.app.bean.HomeAdvertBean;
import com.talveto.app.bean.HomeRecommendBean;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.InfoDetailBean;
import com.talveto.app.bean.InfoMediaDetailBean;
import com.talveto.app.bean.InfoTypeListBean;
import com.talveto.app.bean.InfomatinMainBean;
import com.talveto.app.bean.InquiryDetailBean;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.bean.InquiryProductBean;
import com.talveto.app.bean.LoginInfoBean;
import com.talveto.app.bean.MallProducerOrderDetailBean;
import com.talveto.app.bean.MallProducerOrderListBean;
import com.talveto.app.bean.MemberCompanyBean;
import com.talveto.app.bean.MemberWareHouseBean;
import com.talveto.app.bean.MessagesListBean;
import com.talveto.app.bean.MiniOrderDetailInfo;
import com.talveto.app.bean.MiniOrderInfo;
import com.talveto.app.bean.MiniOrderResutInfo;
import com.talveto.app.bean.NewsBean;
import com.talveto.app.bean.NullableBean;
import com.talveto.app.bean.OldListBean;
import com.talveto.app.bean.OldProductDetailBean;
import com.talveto.app.bean.OldProductGroupBean;
import com.talveto.app.bean.OldProductListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.OrderBean;
import com.talveto.app.bean.OrderDetailBean;
import com.talveto.app.bean.PhotoReturnBean;
import com.talveto.app.bean.PpAttrBean;
import com.talveto.app.bean.ProductAllListBean;
import com.talveto.app.bean.ProductClassBean;
import com.talveto.app.bean.ProductClassListBean;
import com.talveto.app.bean.ProductCustomAttrBean;
import com.talveto.app.bean.ProductDetailBean;
import com.talveto.app.bean.ProductInfoBean;
import com.talveto.app.bean.ProductStockDetailBean;
import com.talveto.app.bean.ProductStockListBean;
import com.talveto.app.bean.ProductTypeBean;
import com.talveto.app.bean.QuestionListBean;
import com.talveto.app.bean.RecommendCountBean;
import com.talveto.app.bean.RecommendListBean;
import com.talveto.app.bean.SaleProductGroupInfo;
import com.talveto.app.bean.SearchCompanyBean;
import com.talveto.app.bean.SearchEnterpriseBean;
import com.talveto.app.bean.SearchNewProductListBean;
import com.talveto.app.bean.SearchProductListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.SingleLoginBean;
import com.talveto.app.bean.SupplyDetailBean;
import com.talveto.app.bean.SurveyBean;
import com.talveto.app.bean.SurveyListBean;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.bean.VersionBean;
import com.talveto.app.bean.VipBuyStatusBean;
import com.talveto.app.bean.VipDataBean;
import com.talveto.app.bean.VipPayBean;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.bean.WarehouseListBean;
import com.talveto.app.bean.WxAppUserInfoListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServiceApi {

    String BASE_HOST = "https://api.shop.example/";

    /**
     * 请求的所有项目
     */
    @POST("app/index/index/mb/andirod/")
    Observable<AppUrlsBean> getAppUrls();


    /**
     * 请求服务器数据的应用版本号
     *
     * @return 服务器的版本信息
     */
    @GET("app/version/index")
    Observable<ServiceResult<VersionBean>> getVerionCode(@Query("system") String systemType);


    /**
     * 获取购买vip的订单状态
     */
    @FormUrlEncoded
    @POST("app/order/checkOrderStatus")
    Observable<ServiceResult<VipBuyStatusBean>> checkOrderStatus(@Field("memberId") String memberId, @Field("order_no") String order_no);

    /**
     * 获取vip价格信息
     *
     * @param memberId
     */
    @FormUrlEncoded
    @POST("app/user/getVipData")
    Observable<ServiceResult<VipDataBean>> getVipData(@Field("memberId") String memberId);

    /**
     * 获取vip购买预支付信息
     */
    @FormUrlEncoded
    @POST("app/order/payVIPOrder")
    Observable<ServiceResult<VipPayBean>> payVIPOrder(@Field("channel") String channel, @Field("year") String year, @Field("memberId") String memberId);

    /**
     * 发送请求，以获取提交的数据
     */
    @FormUrlEncoded
    @POST("app/regist/new_step4")
    Observable<ServiceResult<LoginInfoBean>> doRegister(@FieldMap Map<String, String> map);

    /**
     * 注册获取验证码
     *
     * @param mobile
     */
    @FormUrlEncoded
    @POST("app/regist/sendVerifyCode")
    Observable<OldServiceResult> getRegisterCheckCode(@Field("mobile") String mobile, @Field("ticket") String ticket, @Field("randstr") String randstr);

    /**
     * 请求以判断电话是否已注册
     */
    @FormUrlEncoded
    @POST("app/regist/step1/")
    Observable<OldServiceResult> doCheckPhoneNumber(@Field("mobile") String mobile);


    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("app/login/sendVerifyCode")
    Observable<OldServiceResult> getCheckCode(@Field("mobile") String mobile, @Field("ticket") String ticket, @Field("randstr") String randstr);

    /**
     * 检查验证码
     */
    @FormUrlEncoded
    @POST("app/regist/step3/")
    Observable<OldServiceResult> doCheckCode(@Field("mobile") String mobile, @Field("mverify") String mverify);

    /**
     * 判断账号是否合法
     */
    @FormUrlEncoded
    @POST("app/login/findpwd1/")
    Observable<OldServiceResult> doCheckPhone(@Field("mobile") String mobile);

    /**
     * 设置新密码
     */
    @FormUrlEncoded
    @POST("app/login/findpwd3")
    Observable<OldServiceResult> setNewPassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 获取城市列表
     *
     * @param provinceId
     */

    @GET("app/index/getcity")
    Observable<OldServiceResult<List<AddressBean>>> getCity(@Query("pid") String provinceId);

    /**
     * 获取下级地区列表
     */
    @GET("app/template/getArea")
    Observable<ServiceResult<List<AddressBean>>> getArea(@Query("pid") String pid);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("app/login/")
    Observable<OldServiceResult<LoginInfoBean>> doLogin(@Field("mobile") String phoneNumber, @Field("pwd") String passWord, @Field("code") String code);

    /**
     * 助手登录
     */
    @FormUrlEncoded
    @POST("app/Login/loginByFlowerAdmin")
    Observable<OldServiceResult<LoginInfoBean>> assistantLogin(@Field("token") String token, @Field("mobile") String mobile,
                                                               @Field("memberId") String memberId, @Field("system") String system);

    /**
     * 客服登录
     */
    @FormUrlEncoded
    @POST("app/login/loginByCustomerService")
    Observable<OldServiceResult<LoginInfoBean>> loginByCustomerService(@Field("token") String token, @Field("mobile") String mobile,
                                                                       @Field("memberId") String memberId, @Field("customerService") String customerService,
                                                                       @Field("system") String system);

    /**
     * 标记app登录
     */
    @FormUrlEncoded
    @POST("app/User/markAppLogin")
    Observable<ServiceResult> markAppLogin(@Field("memberId") String memberId, @Field("type") String type);

    /**
     * 设置IM状态
     */
    @FormUrlEncoded
    @POST("app/User/setImStatus")
    Observable<ServiceResult> setImStatus(@Field("memberId") String memberId, @Field("status") String status);

    /**
     * 登录完成后调用，以统计填写的数据
     */
    @FormUrlEncoded
    @POST("app/index/clientStatistics/")
    Observable<String> doClientStatistics(@Field("sessionId") String sessionId, @Field("memberId") String memberId, @Field("appVersion") String appVersion,
                                          @Field("system") String system, @Field("model") String model, @Field("phoneSystem") String phoneSystem,
                                          @Field("remark") String remark, @Field("imei") String imei);

    /**
     * 保存公司数据
     */
    @FormUrlEncoded
    @POST("app/member/saveinfo/")
    Observable<OldServiceResult> doSaveCompanyInfo(@FieldMap Map<String, String> map);

    /**
     * 搜索公司
     */
    @GET("app/user/searchCreateCompany")
    Observable<ServiceResult<List<SearchCompanyBean>>> doCreateCompany(@Query("companyName") String companyName);

    /**
     * 搜索有数据的公司
     */
    @GET("app/user/searchSubCompany")
    Observable<ServiceResult<List<SearchCompanyBean>>> doSearchCompany(@Query("companyName") String companyName);

    /**
     * 创建企业
     */
    @FormUrlEncoded
    @POST("app/Enterprisemember/createEnterprise")
    Observable<ServiceResult> createEnterprise(@Field("sessionId") String sessionId, @Field("name") String name);

    /**
     * 申请加入企业
     */
    @FormUrlEncoded
    @POST("app/user/applyEnterprise")
    Observable<ServiceResult<Object>> applyEnterprise(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 删除已申请的记录
     */
    @FormUrlEncoded
    @POST("app/user/removeApply")
    Observable<ServiceResult<Object>> removeApply(@Field("sessionId") String sessionId, @Field("id") String id);

    /**
     * 切换企业
     */
    @FormUrlEncoded
    @POST("app/user/changeEnterprise")
    Observable<ServiceResult<Object>> changeEnterprise(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 退出企业
     */
    @FormUrlEncoded
    @POST("app/user/removeEnterprise")
    Observable<ServiceResult<Object>> removeEnterprise(@Field("sessionId") String sessionId);

    /**
     * 保存修改后的用户信息
     */
    @FormUrlEncoded
    @POST("app/user/infoSave")
    Observable<ServiceResult> doSaveUserInfo(@FieldMap Map<String, String> map);

    /**
     * 上传头像
     */
    @Multipart
    @POST("app/user/avatarSave")
    Observable<ServiceResult<ImagePictureBean>> uploadAvatar(@Part MultipartBody.Part part);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("app/user/getUserInfo")
    Observable<ServiceResult<UserInfoBean>> getUserInfo(@Field("userId") String userId);

    /**
     * 获取推送消息是否启用等配置数据
     */
    @FormUrlEncoded
    @POST("app/user/information")
    Observable<ServiceResult<UserInfoBean>> getUserInformation(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("app/user/logout")
    Observable<ServiceResult<NullableBean>> getCancelAccount(@Field("sessionId") String sessionId);

    /**
     * 修改推送消息的设置
     */
    @FormUrlEncoded
    @POST("app/user/setMsg")
    Observable<ServiceResult> savePushMessageSetting(@Field("sessionId") String sessionId, @Field("receptionAllMsg") String receptionAllMsg, @Field("receptionChatMsg") String receptionChatMsg);

    /**
     * 确认已读拒绝通知
     */
    @FormUrlEncoded
    @POST("app/user/rejectNotice")
    Observable<ServiceResult> rejectNotice(@Field("sessionId") String sessionId, @Field("confirmRead") String confirmRead);

    /**
     * 获取单点登录的状态
     */
    @FormUrlEncoded
    @POST("app/login/loginLog")
    Observable<OldServiceResult<SingleLoginBean>> getLoginStatus(@Field("mobile") String mobile, @Field("sessionId") String sessionId);

    /**
     * 获取首页的广告
     */
    @FormUrlEncoded
    @POST("app/Adindex/adindex")
    Observable<OldServiceResult<OldListBean<HomeAdvertBean>>> getAdvertList(@Field("type") String type);

    /**
     * 首页获取推荐列表
     */
    @FormUrlEncoded
    @POST("app/Recommend/index")
    Observable<OldServiceResult<OldListBean<HomeRecommendBean>>> getRecommendList(@Field("type") String type);

    /**
     * 首页的资讯
     */
    @POST("app/info/infoIndexApp")
    Observable<OldServiceResult<InfomatinMainBean>> getInfoIndexApp();

    /**
     * 首页的资讯的具体数据详情
     */
    @FormUrlEncoded
    @POST("app/info/infoDetails")
    Observable<OldServiceResult<InfoDetailBean>> getInfoDetails(@Field("id") String id);

    /**
     * 首页的资讯列表
     */
    @FormUrlEncoded
    @POST("app/info/infoList")
    Observable<OldServiceResult<InfoTypeListBean>> getInfoList(@Field("type") String type, @Field("page") int page, @Field("limit") int limit);

    /**
     * 首页的关联媒体
     */
    @FormUrlEncoded
    @POST("app/info/associated_mediaDetails")
    Observable<OldServiceResult<InfoMediaDetailBean>> getAssociatedMediaDetails(@Field("member") String member);

    /**
     * 获取首页的推送新闻
     */
    @FormUrlEncoded
    @POST("app/News/getCoverNews/")
    Observable<OldServiceResult<NewsBean>> getCoverNews(@Field("time") String time);

    /**
     * 获取用户详情
     */
    @GET("app/Enterprisemember/index")
    Observable<EnterpriseDetailBean> getEnterpriseInfo(@Query("memberId") String memberId, @Query("sessionId") String sessionId, @Query("member") String member, @Query("isRecord") String isRecord);

    /**
     * 获取分组信息
     */
    @GET("app/Enterprisemember/group")
    Observable<EnterpriseProductGroupBean> getEnterpriseProductGroup(@Query("member") String member);

    /**
     * 获取该所有产品信息
     */
    @GET("app/Enterprisemember/getProductList")
    Observable<EnterpriseDetailBean> getEnterpriseProduct(@Query("member") String member,
                                                          @Query("p") String supPage,
                                                          @Query("group") String group,
                                                          @Query("skey") String skey);

    /**
     * 获取可以搜索的企业
     * <p>
     * p为页码,keys为搜索的关键字
     */
    @GET("app/company/search/")
    Observable<OldServiceResult<SearchEnterpriseBean>> getSearchEnterpriseList(@Query("member") String member,
                                                                               @Query("keys") String key,
                                                                               @Query("p") String supPage);

    /**
     * 收藏企业
     */
    @FormUrlEncoded
    @POST("app/user/collect")
    Observable<ServiceResult<String>> collectEnterprise(@Field("collectorMember") String collectorMember,
                                                       @Field("byCollectorsMember") String byCollectorsMember);

    /**
     * 取消收藏企业
     */
    @FormUrlEncoded
    @POST("app/user/delectCollect")
    Observable<ServiceResult<String>> discollectEnterprise(@Field("collectorMember") String collectorMember,
                                                          @Field("byCollectorsMember") String byCollectorsMember);

    /**
     * 按收藏id删除收藏
     */
    @FormUrlEncoded
    @POST("app/user/delectCollect")
    Observable<ServiceResult> deleteCollect(@Field("collectId") String collectId);

    /**
     * 获取关注我的企业列表
     */
    @FormUrlEncoded
    @POST("app/user/CollectorsList")
    Observable<ServiceResult<CollectListBean>> getConcentrateMeEnterpriseList(@Field("byCollectorsMember") String byCollectorsMember);

    /**
     * 获取我收藏的企业列表
     */
    @FormUrlEncoded
    @POST("app/user/byCollectorsList")
    Observable<ServiceResult<CollectListBean>> getMyCollectEnterpriseList(@Field("collectorMember") String collectorMember);

    /**
     * 在关注我的企业中搜索
     */
    @FormUrlEncoded
    @POST("app/user/seachCollectors")
    Observable<ServiceResult<CollectListBean>> searchEnterprise(@Field("byCollectorsMember") String byCollectorsMember,
                                                                @Field("key") String key);

    /**
     * 获取当前会员的有权限访问的后台管理菜单
     */
    @FormUrlEncoded
    @POST("app/member/getAssistManage/")
    Observable<OldServiceResult<AuthorizationStatusBean>> getAuthorizationStatus(@Field("memberId") String memberId);

    /**
     * 设置菜单的授权状态
     */
    @FormUrlEncoded
    @POST("app/member/saveAssistManage/")
    Observable<OldServiceResult> saveAuthorizationStatus(@Field("sessionId") String sessionId, @Field("memberId") String memberId,
                                                         @Field("status") String status);

    /**
     * 获取访问记录列表
     */
    @FormUrlEncoded
    @POST
    Observable<OldServiceResult<AccessRecordsBean>> getRecordsList(@Url String url, @Field("memberId") String memberId, @Field("count") String num, @Field("page") String pageNumber);

    /**
     * 获取未读的访问记录
     */
    @FormUrlEncoded
    @POST("app/News/getUnread_papplog")
    Observable<OldServiceResult<AccessRecordsListDetailBean>> getFloristRecordsMessage(@Field("memberId") String memberId);

    /**
     * 获取访问记录是否显示
     */
    @FormUrlEncoded
    @POST("app/News/isShowPapplog")
    Observable<OldServiceResult<String>> getFloristRecordsStatus(@Field("memberId") String memberId);

    /**
     * 获取调查数据
     */
    @FormUrlEncoded
    @POST("app/Questionary/questionlist")
    Observable<ServiceResult<SurveyListBean>> getSurveyList(@Field("sessionId") String sessionId, @Field("page") String page);

    /**
     * 获取调查内容
     */
    @FormUrlEncoded
    @POST("app/Questionary/getquestion")
    Observable<ServiceResult<QuestionListBean>> getSurveyDetail(@Field("sessionId") String sessionId, @Field("ques_id") String questionId);

    /**
     * 提交调查结果
     */
    @FormUrlEncoded
    @POST("app/Questionary/submit")
    Observable<ServiceResult> doSubmitSurvey(@Field("sessionId") String sessionId, @Field("id") String questionId, @Field("detail") String submitResult);

    /**
     * 最新供求列表
     * 不需要判断卖家买家
     */
    @FormUrlEncoded
    @POST("app/Inquiry/index")
    Observable<OldServiceResult<OldListBean<InquiryListBean>>> getAllInquiryList(@Field("memberId") String memberId, @Field("p") String page, @Field("keys") String option, @Field("province") String province, @Field("city") String city);

    /**
     * 获取供求列表
     * 匹配
     */
    @FormUrlEncoded
    @POST("app/Inquiry/matchIndex")
    Observable<OldServiceResult<OldListBean<InquiryListBean>>> getInquiryList(@Field("sessionId") String sessionId, @Field("memberId") String memberId, @Field("p") String pageNumber);


    /**
     * 获取详细的供求信息
     */
    @FormUrlEncoded
    @POST("app/inquiry/wx_info")
    Observable<OldServiceResult<InquiryDetailBean>> getInquiryDetail(@Field("id") String id, @Field("memberId") String member);

    /**
     * 接受或者拒绝供求信息
     */
    @FormUrlEncoded
    @POST("app/inquiry/reply_new")
    Observable<OldServiceResult> doSaveReplyData(@Field("reply_data") String replyData, @Field("memberId") String memberId);

    /**
     * 获取状态栏信息
     */
    @FormUrlEncoded
    @POST("app/inquiry/get_inquiry_count/")
    Observable<ResponseBody> getInquiryCount(@Field("sessionId") String sessionId);

    /**
     * 获取未读的匹配供求数量
     */
    @FormUrlEncoded
    @POST("app/inquiry/unread_match")
    Observable<ResponseBody> getTransactionListUnreadCount(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 获取状态栏信息
     */
    @FormUrlEncoded
    @POST("app/Member/getUnredOrderCount")
    Observable<ResponseBody> getOrderListUnreadCount(@Field("memberId") String memberId);

    /**
     * 获取订单列表信息
     */
    @FormUrlEncoded
    @POST("app/Member/getOrderList")
    Observable<OldServiceResult<OrderBean>> getOrderList(@Field("memberId") String member, @Field("count") String count, @Field("page") String page);

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("app/Member/getOrderItem")
    Observable<OldServiceResult<OrderDetailBean>> getOrderDetail(@Field("orderId") String orderId);

    /**
     * 获取商城订单列表
     */
    @FormUrlEncoded
    @POST("app/shopOrder/getOrderListWithDate")
    Observable<ServiceResult<List<MallProducerOrderListBean>>> getMallProducerOrderList(@Field("sessionId") String sessionId,
                                                                                        @Field("p") int page, @Field("num") int num);

    /**
     * 获取商城订单详情
     */
    @FormUrlEncoded
    @POST("app/shopOrder/getOrderDetail")
    Observable<ServiceResult<MallProducerOrderDetailBean>> getMallProducerOrderDetail(@Field("sessionId") String sessionId,
                                                                                      @Field("id") String id);

    /**
     * 获取用户的二维码信息
     */
    @FormUrlEncoded
    @POST("app/wxqrcode/getMemberWechatQRCode")
    Observable<ResponseBody> getQrcode(@Field("member") String member);

    /**
     * 保存供求产品用户自定义价格
     */
    @FormUrlEncoded
    @POST("app/inquiry/sevetDocProduct")
    Observable<OldServiceResult> saveProductPrice(@Field("id") String id, @Field("price") String price, @Field("memberId") String memberId);

    /**
     * 通知服务器已经与服务器同步
     */
    @FormUrlEncoded
    @POST("app/Productm/syncAction")
    Observable<OldServiceResult> syncProducr(@Field("idData") List<String> mAllStatusSelectPosition, @Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 最新供求列表,不需要判断买家卖家
     */
    @FormUrlEncoded
    @POST("app/inquiry/index")
    Observable<OldServiceResult<OldListBean<InquiryListBean>>> getNewInquiryList(@Field("memberId") String member, @Field("p") String supPage, @Field("limit") String limit);

    /**
     * 发送用户提交的供求信息
     */
    @FormUrlEncoded
    @POST("app/Inquiry/saveWanttobuy")
    Observable<OldServiceResult> publicSupply(@Field("memberId") String memberId, @Field("title") String title, @Field("releaseUnit") String releaseUnit, @Field("seedlingArea") String seedlingArea, @Field("province") String province, @Field("city") String city, @Field("iContact") String iContact, @Field("iTel") String iTel, @Field("wContent") String wContent, @Field("iPhone") String iPhone);

    /**
     * 获取求购详情
     */
    @FormUrlEncoded
    @POST("app/Inquiry/wanttobuyDetails")
    Observable<OldServiceResult<SupplyDetailBean>> getSupplyDetail(@Field("wtId") String wtId);

    /**
     * 获取产品详情
     */
    @FormUrlEncoded
    @POST("app/product/info")
    Observable<OldServiceResult<ProductInfoBean>> getProductDetails(@Field("memberId") String memberId, @Field("sessionId") String sessionId, @Field("productid") String productId);

    /**
     * 获取根据商务联系人获取名下的所有产品数量
     */
    @FormUrlEncoded
    @POST("/app/Enterprisemember/getProductTotal")
    Observable<OldServiceResult<String>> getMemberProductTotal(@Field("member") String member);

    /**
     * 获取绑定微信后的用户列表
     */
    @FormUrlEncoded
    @POST("app/user/getWxAppUser")
    Observable<ServiceResult<WxAppUserInfoListBean>> getIndependentWxAppUser(@Field("memberId") String memberId, @Field("page") int page, @Field("limit") int limit, @Field("sort") String sort);

    /**
     * 获取绑定花世界微信后的用户列表
     */
    @FormUrlEncoded
    @POST("app/User/getFlowerWxAppUser")
    Observable<ServiceResult<WxAppUserInfoListBean>> getFlowerWxAppUser(@Field("memberId") String memberId, @Field("page") int page, @Field("limit") int limit, @Field("sort") String sort);

    /**
     * 更改签约客户的认证级别
     */
    @FormUrlEncoded
    @POST("app/user/editVipCase")
    Observable<ServiceResult> editVipCase(@Field("memberId") String memberId);

    /**
     * 获取地址列表
     */
    @FormUrlEncoded
    @POST("App/Warehouse/getArea")
    Observable<ServiceResult<List<AddressBean>>> getAddressList(@Field("pid") String pid, @Field("level") String level);

    /**
     * 获取product所有信息 , 分类信息
     */
    @POST("app/product/productClass")
    Observable<ServiceResult<List<ProductAllListBean>>> getAllProducts();

    /**
     * 获取产品类型列表
     */
    @POST
    Observable<OldServiceResult<List<ProductTypeBean>>> getProductTypeList(@Url String url);

    /**
     * 保存启用状态
     */
    @FormUrlEncoded
    @POST("app/Member/saveproman")
    Observable<OldServiceResult> saveproman(@Field("memberId") String memberId, @Field("purchaseorders") String purchaseorders,
                                            @Field("filialehouse") String filialehouse, @Field("purship") String purship,
                                            @Field("autosell") String autosell, @Field("financial") String financial, @Field("showProjectCase") String showProjectCase,
                                            @Field("seriesProduct") String seriesProduct, @Field("intervalPrice") String intervalPrice);

    /**
     * 获取同步状态
     */
    @FormUrlEncoded
    @POST("app/Product/isSynchronization")
    Observable<ServiceResult<String>> isSynchronization(@Field("memberId") String memberId, @Field("type") String type);

    /**
     * 记录拨打电话
     */
    @FormUrlEncoded
    @POST("app/product/ProducMobileLog")
    Observable<ServiceResult> recordCallPhone(@Field("memberId") String memberId, @Field("sessionId") String sessionId, @Field("id") String id);

    /**
     * 获取所有产品的分仓信息
     */
    @FormUrlEncoded
    @POST("App/Warehouse/warehouseList")
    Observable<ServiceResult<WarehouseListBean>> getWarehouseList(@Field("memberId") String memberId, @Field("bcomId") String bcomId, @Field("whType") String whType, @Field("isShowDefault") String isDefault);

    /**
     * 获取管理的产品列表
     */
    @FormUrlEncoded
    @POST("App/Product/lists")
    Observable<ServiceResult<OldProductListBean>> getManagerProductList(@FieldMap Map<String, String> map);

    /**
     * 搜索产品数据
     */
    @FormUrlEncoded
    @POST("app/Product/searchProduct")
    Observable<ServiceResult<OldProductListBean>> searchProduct(@Field("memberId") String memberId, @Field("productName") String productName);

    /**
     * 保存分仓信息
     */
    @FormUrlEncoded
    @POST("App/Warehouse/saveWarehouse")
    Observable<ServiceResult<List<WarehouseBean>>> saveWarehouse(@Field("warehouselist") String warehouselist, @Field("author") String author);

    /**
     * 删除分仓
     */
    @FormUrlEncoded
    @POST("App/Warehouse/delWarehouse")
    Observable<ServiceResult> delWarehouse(@Field("id") String id);

    /**
     * 保存产品数据
     */
    @FormUrlEncoded
    @POST("app/Product/saveProduct")
    Observable<ServiceResult<String>> doSaveProduct(@Field("data") String productData, @Field("memberId") String memberId, @Field("id") String id, @Field("isFlower") String isFlower, @Field("status") String status);

    /**
     * 获取客户来源参数
     */
    @FormUrlEncoded
    @POST("app/user/getCustomer")
    Observable<ServiceResult<CustomerBean>> getCustomer(@Field("sessionId") String sessionId);

    /**
     * 获取产品的公司列表
     */
    @FormUrlEncoded
    @POST("App/Product/getbranchcompany")
    Observable<ServiceResult<CompanyListBean>> getBranchCompany(@Field("memberId") String memberId);

    /**
     * 删除图片
     */
    @FormUrlEncoded
    @POST("App/Warehouse/delImage")
    Observable<ServiceResult> deletePicture(@Field("id") String id, @Field("imgFile") String imgFile);

    /**
     * 获取企业简介
     */
    @FormUrlEncoded
    @POST("app/template/about")
    Observable<ServiceResult<EnterpriseInfoBean>> getEnterprise(@Field("sessionId") String sessionId, @Field("memberId") String memberId);


    /**
     * 保存公司数据
     */
    @FormUrlEncoded
    @POST("app/template/saveabout")
    Observable<ServiceResult> saveEnterprise(@FieldMap Map<String, String> map);

    /**
     * 上传图片
     */
    @Multipart
    @POST("app/Template/uploadImage")
    Observable<ServiceResult<List<ImagePictureBean>>> uploadImage(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4, @Part List<MultipartBody.Part> partList);

    /**
     * 上传企业图片
     */
    @Multipart
    @POST("app/index/uploadfile")
    Observable<OldServiceResult<PhotoReturnBean>> uploadEnterprisePicture(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4, @Part List<MultipartBody.Part> partList);

    /**
     * 上传产品图片
     */
    @Multipart
    @POST("App/Product/uploadImage")
    Observable<ServiceResult<List<ImagePictureBean>>> uploadProductPicture(@Part MultipartBody.Part part, @Part List<MultipartBody.Part> partList);

    /**
     * 上传视频
     */
    @Multipart
    @POST("app/uploadFile/uploadVideo")
    Observable<ServiceResult<ImagePictureBean>> uploadVideo(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3);


    /**
     * 获取公司信息
     */
    @FormUrlEncoded
    @POST("App/Warehouse/getBranchcompany")
    Observable<ServiceResult<CompanyInfoBean>> getCompanyInformation(@Field("bcomId") String bcomId);

    /**
     * 上传公司图片
     */
    @Multipart
    @POST("App/Warehouse/uploadImage")
    Observable<ServiceResult<List<ImagePictureBean>>> uploadCompanyPicture(@Part MultipartBody.Part part1);

    /**
     * 删除分公司文件
     */
    @FormUrlEncoded
    @POST("App/Warehouse/delBranchcompany")
    Observable<ServiceResult> deleteCompany(@Field("id") String id);

    /**
     * 获取分仓的列表
     */
    @FormUrlEncoded
    @POST("App/Warehouse/branchcompanyList")
    Observable<ServiceResult<CompanyListBean>> getCompanyList(@Field("memberId") String memberId);

    /**
     * 保存公司的信息数据
     */
    @FormUrlEncoded
    @POST("App/Warehouse/saveBranchcompany")
    Observable<ServiceResult> doSaveCompany(@Field("author") String member, @Field("data") String data);

    /**
     * 界面刷新后保存公司的排序
     */
    @FormUrlEncoded
    @POST("App/Warehouse/sortBranchcompany")
    Observable<ServiceResult> doSortCompany(@Field("sort") String sort);

    /**
     * 高级搜索产品列表
     */
    @POST("app/product/srcmore/")
    Observable<OldServiceResult<AdvancedSearchProductListBean>> getAdvancedSearchProductList(@Body RequestBody body);

    /**
     * productpost界面删除功能的列表
     */
    @FormUrlEncoded
    @POST("app/Productm/allDelete")
    Observable<OldServiceResult> doDeleteAllProduct(@Field("sessionId") String sessionId,
                                                    @Field("memberId") String memberId,
                                                    @Field("idData[]") List<String> mAllStatusSelectPosition);

    /**
     * 删除单个的产品
     */
    @FormUrlEncoded
    @POST("app/Productm/deleteProduct")
    Observable<OldServiceResult> doDeleteProduct(@Field("sessionId") String sessionId,
                                                 @Field("memberId") String memberId,
                                                 @Field("id") String aId);

    /**
     * 获取调整分组的列表
     */
    @FormUrlEncoded
    @POST("app/productm/group/")
    Observable<OldServiceResult<List<OldProductGroupBean>>> getProductGroup(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 获取推荐产品的数量
     */
    @FormUrlEncoded
    @POST("app/productm/recommendCount")
    Observable<OldServiceResult<RecommendCountBean>> recommendCount(@Field("memberId") String memberId);


    /**
     * 获取推荐产品的列表
     */
    @FormUrlEncoded
    @POST("app/productm/recommendList")
    Observable<OldServiceResult<RecommendListBean>> recommendList(@Field("memberId") String memberId, @Field("page") int page, @Field("limit") int limit, @Field("recommend") String recommend);

    /**
     * 移除推荐
     */
    @FormUrlEncoded
    @POST("app/productm/setrecomm")
    Observable<OldServiceResult<Object>> setrecomm(@Field("id") String id, @Field("memberId") String memberId, @Field("recommend") String recommend, @Field("sessionId") String sessionId);

    /**
     * 修改推荐产品的顺序
     */
    @FormUrlEncoded
    @POST("app/productm/setrecommendOrder")
    Observable<OldServiceResult<Object>> setrecommendOrder(@Field("memberId") String memberId, @Field("id") String id, @Field("recommendOrder") int recommendOrder);


    /**
     * 获取供求的产品
     */
    @FormUrlEncoded
    @POST("app/inquiry/getDocProduct")
    Observable<OldServiceResult<InquiryProductBean>> getProductFrom(@Field("id") String id, @Field("memberId") String memberId);

    /**
     * 获取产品分类
     */
    @FormUrlEncoded
    @POST("app/product/getProductClass")
    Observable<OldServiceResult<List<ProductClassBean>>> getProductClass(@Field("parentClass") String parentClass, @Field("classLevel") int classLevel, @Field("isFlower") String isFlower);

    /**
     * 获取库存流水列表
     */
    @FormUrlEncoded
    @POST("app/productm/productpostStockLogList")
    Observable<ServiceResult<ProductStockListBean>> getProductpostStockLogList(@Field("memberId") String memberId, @Field("stockType") String stockType, @Field("membercontactId") String membercontactId, @Field("warehouseId") String warehouseId, @Field("page") int page, @Field("date") String date);

    /**
     * 获取库存流水统计
     */
    @FormUrlEncoded
    @POST("app/productm/productpostStockLogdetail")
    Observable<ServiceResult<ProductStockDetailBean>> getProductpostStockLogdetail(@Field("memberId") String memberId, @Field("id") String id);

    /**
     * 删除库存流水
     */
    @FormUrlEncoded
    @POST("app/productm/deleteLog")
    Observable<ServiceResult<Object>> delPurship(@Field("memberId") String memberId, @Field("id") String id);

    /**
     * 设置单个产品的上下架状态
     */
    @FormUrlEncoded
    @POST("app/Product/setProductStatus")
    Observable<ServiceResult> setProductStatus(@Field("memberId") String memberId, @Field("id") String id, @Field("status") String status);

    /**
     * 全选批量上架或者下架花木菜单
     */
    @FormUrlEncoded
    @POST("app/Product/allSetProductStatus")
    Observable<ServiceResult> setProductStatus(@Field("memberId") String memberId, @Field("idData[]") List<String> idData, @Field("status") String status);


    /**
     * 获取所有产品分类
     */
    @POST("app/product/pc1_2")
    Observable<OldServiceResult<List<ProductClassListBean>>> getProductAllClass();

    /**
     * 搜索花材类别
     *
     * @param keys  关键字
     * @param p     页码     可为空
     * @param pc2   一级分类id
     * @param limit 每页数量   可为空
     */
    @GET("app/product/searchProductClass")
    Observable<OldServiceResult<SearchNewProductListBean>> requestSearchProductClass(@Query("keys") String keys, @Query("p") String p, @Query("pc2") String pc2, @Query("limit") String limit);

    /**
     * 搜索花木列表
     *
     * @param supPage 页码     可为空
     * @param selectClass   一级分类id
     * @param num  每页数量   可为空
     */
    @GET("app/product/search2/")
    Observable<OldServiceResult<SearchProductListBean>> getSearchProductList(@Query("keys") String keys, @Query("p") String supPage, @Query("pc2") String selectClass, @Query("limit") String num);

    /**
     * 按分类和地区获取产品列表
     */
    @FormUrlEncoded
    @POST("app/product/index/")
    Observable<OldServiceResult<OldProductDetailBean>> getNewProductData(@Field("p") int pNumber,
                                                                         @Field("pc1") String memberId,
                                                                         @Field("pc2") String cp2,
                                                                         @Field("province") String province,
                                                                         @Field("city") String city);

    /**
     * 获取产品属性
     */
    @FormUrlEncoded
    @POST("app/index/getppattr")
    Observable<OldServiceResult<List<PpAttrBean>>> getppattr(@Field("sessionId") String sessionId,
                                                             @Field("memberId") String memberId,
                                                             @Field("parentClass") String parentClass);

    /**
     * 移动分组
     *
     * @param sessionId
     * @param id        分组id
     * @param sort      移动方式
     */
    @FormUrlEncoded
    @POST("/app/Productm/sortProductGroup")
    Observable<OldServiceResult<String>> sortProductGroup(@Field("sessionId") String sessionId, @Field("id") String id, @Field("sort") String sort);

    /**
     * 获取产品列表
     */
    @FormUrlEncoded
    @POST("app/product/index/")
    Observable<OldServiceResult<OldProductDetailBean>> getProductData(@Field("p") String mNextPage);

    /**
     * 获取省份列表
     */
    @GET("app/Inquiry/getProvince")
    Observable<OldServiceResult<List<AddressBean>>> getProvince();

    /**
     * 获取省份列表
     */
    @POST
    Observable<OldServiceResult<List<AddressBean>>> getProvinceList(@Url String url);

    /**
     * 获取调查状态
     */
    @FormUrlEncoded
    @POST("app/Questionary/questionstatus")
    Observable<ServiceResult<SurveyBean>> getQuestionStatus(@Field("sessionId") String sessionId);

    /**
     * 获取公司类型列表
     */
    @FormUrlEncoded
    @POST("app/regist/getenterprisetype/")
    Observable<OldServiceResult<List<CompanyTypeBean>>> getCompanyTypeList(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 公司信息
     *
     * @param sessionId
     */
    @FormUrlEncoded
    @POST("app/member/info/")
    Observable<OldServiceResult<CompanySettingsBean>> getCompanyInfo(@Field("sessionId") String sessionId, @Field("memberId") String memberId);

    /**
     * 传入公司信息的名称,查看是否有其他人已注册了该公司
     */
    @FormUrlEncoded
    @POST("app/regist/enterprise_search")
    Observable<ServiceResult<OldListBean<CompanyInfoBean>>> checkCompanyExist(@Field("enterpriseName") String enterpriseName);

    /**
     * 获取所有分组
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/groupList")
    Observable<OldServiceResult<List<CaseGroupBean>>> getCaseGroup(@Field("sessionId") String sessionId, @Field("getNotGroup") int getNotGroup);

    /**
     * 获取花店详情页的项目案例分组信息
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/getGroupList")
    Observable<OldServiceResult<List<CaseGroupBean>>> getCaseGroupByMemberId(@Field("memberId") String mMemberId);


    /**
     * 获取所有案例列表
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/caseList")
    Observable<OldServiceResult<CaseListBean>> getCaseList(@Field("sessionId") String sessionId, @Field("p") int pageNum, @Field("num") int numNum, @Field("groupId") String groupId);

    /**
     * 获取花店详情页的项目案例列表
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/getCaseList")
    Observable<OldServiceResult<CaseListBean>> getCaseListByMemberId(@Field("memberId") String mMemberId, @Field("p") int pageNum, @Field("num") int numNum, @Field("groupId") String groupId);


    /**
     * 获取案例分类
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/getCategoryList")
    Observable<OldServiceResult<List<CaseTypeBean>>> getCaseTypes(@Field("sessionId") String sessionId);

    /**
     * 获取案例详情
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/getCaseDetail")
    Observable<OldServiceResult<CaseDetailBean>> getCase(@Field("sessionId") String sessionId, @Field("id") String mCaseId);

    /**
     * 保存项目案例数据
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/saveCase")
    Observable<OldServiceResult<Object>> saveCase(@Field("sessionId") String sessionId, @Field("id") String id,
                                                  @Field("title") String title, @Field("groupId") String groupId,
                                                  @Field("categoryId") String categoryId, @Field("descript") String descript,
                                                  @Field("picture") String picture, @Field("video") String video);

    /**
     * 删除项目案例数据
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/deleteCase")
    Observable<OldServiceResult<Object>> deleteCase(@Field("sessionId") String sessionId, @Field("id") String id);

    /**
     * 移动项目案例的上下
     *
     * @param sessionId
     * @param id        案例id
     * @param sort      移动方式
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/sortCase")
    Observable<OldServiceResult<Object>> sortCase(@Field("sessionId") String sessionId, @Field("id") String id, @Field("sort") String sort);

    /**
     * 保存项目案例分组数据
     *
     * @param sessionId
     * @param group     分组数据
     */
    @FormUrlEncoded
    @POST("/app/Projectcase/saveGroup")
    Observable<OldServiceResult<Object>> saveGroup(@Field("sessionId") String sessionId, @Field("group") String group, @Field("deleteGroup") String id);

    /**
     * 获取自定义属性的KEY
     */
    @FormUrlEncoded
    @POST("app/Productm/getOtherAttr")
    Observable<ServiceResult<List<ProductCustomAttrBean>>> getProductOtherAttr(@Field("member") String member, @Field("productClass") String productClass);

    /**
     * 删除自定义属性
     */
    @FormUrlEncoded
    @POST("app/Productm/delectOtherAttr")
    Observable<ServiceResult> delCustomAttr(@Field("id") String id, @Field("member") String member);

    /**
     * 获取新订单列表
     */
    @FormUrlEncoded
    @POST("app/miniQyOrder/getSellOrderList")
    Observable<ServiceResult<MiniOrderResutInfo>> getQrMiniOrderList(@Field("sessionId") String sessionId, @Field("page") int page, @Field("num") int num);

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("app/miniQyOrder/getOrderDetail")
    Observable<ServiceResult<MiniOrderDetailInfo>> getQrMiniOrderDetail(@Field("sessionId") String sessionId, @Field("orderId") String orderId);

    /**
     * 设置订单已读
     */
    @FormUrlEncoded
    @POST("app/miniQyOrder/setOrderRead")
    Observable<ServiceResult<Object>> setQrMiniOrderRead(@Field("sessionId") String sessionId, @Field("orderId") String orderId);

    /**
     * 获取买入订单列表
     */
    @FormUrlEncoded
    @POST("app/miniQyOrder/getBuyOrderList")
    Observable<ServiceResult<List<MiniOrderInfo>>> getBuyOrderList(@Field("sessionId") String sessionId, @Field("page") int page, @Field("num") int num);

    /**
     * 获取未读订单数量
     */
    @FormUrlEncoded
    @POST("app/miniQyOrder/getOrderUnreadCount")
    Observable<ServiceResult<String>> getOrderUnreadCount(@Field("sessionId") String sessionId);

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("app/News/nesList")
    Observable<ServiceResult<MessagesListBean>> getMessagesList(@Field("memberId") String mMemberId, @Field("time") String time);

    /**
     * 获取产品的分仓信息
     */
    @FormUrlEncoded
    @POST("app/productm/warehouseList")
    Observable<ServiceResult<List<MemberWareHouseBean>>> getWarehouseList(@Field("memberId") String memberId, @Field("subMember") String subMember);

    /**
     * 获取所有分仓的联系人
     */
    @FormUrlEncoded
    @POST("app/productm/membercontactList")
    Observable<ServiceResult<List<MemberCompanyBean>>> getMembercontactList(@Field("memberId") String memberId);

    /**
     * 获取栏目管理设置
     */
    @FormUrlEncoded
    @POST("app/Member/proman")
    Observable<OldServiceResult<ColumnManageBean>> getProman(@Field("memberId") String memberId);

    /**
     * 分仓保存库存数量
     */
    @FormUrlEncoded
    @POST("app/productm/saveProductpostStockLog")
    Observable<ServiceResult<Object>> saveProductpostStockLog(@Field("memberId") String memberId, @Field("json") String json);

    /**
     * Reads the opening monthly balance for the member given in the "member" form field. A null
     * member sends an empty form, because Retrofit omits null field values. The reply is parsed
     * into FinanceInitBean inside the ServiceResult envelope, the same envelope the other finance
     * reads here use.
     */
    @FormUrlEncoded
    @POST("app/user/getFirstMonthBalance")
    Observable<ServiceResult<FinanceInitBean>> getFirstMonthBalance(@Field("member") String member);

    /**
     * Stores the opening monthly balance for a member. The balance is passed as text and is
     * form-encoded as given, so any number format, such as "1200.50", reaches the server
     * unchanged. If balance is null, only the member pair is sent. The reply body is typed as
     * Object, so callers can check the envelope but get no typed payload.
     */
    @FormUrlEncoded
    @POST("app/user/setFirstMonthBalance")
    Observable<ServiceResult<Object>> setFirstMonthBalance(@Field("member") String member, @Field("balance") String balance);

    /**
     * Fetches one page of finance records, narrowed by member and optionally by contact and
     * warehouse ids. page and limit are ints, so both are always sent as decimal text; for
     * example, page 2 with limit 20 posts "page=2&limit=20" along with the other fields. A null
     * membercontactId or warehouseId is left out of the form, and a zero page or limit is sent as
     * "0". How those cases are treated is decided by the server, not here.
     */
    @FormUrlEncoded
    @POST("app/user/getFinancial")
    Observable<ServiceResult<FinanceListBean>> getFinancial(@Field("member") String member, @Field("membercontactId") String membercontactId, @Field("warehouseId") String warehouseId,
                                                            @Field("page") int page, @Field("limit") int limit);


    /**
     * Saves finance data sent as one form field whose name is spelled "FinanceJosn", and that
     * spelling is the name that goes over the wire. The caller must serialize the records to text
     * beforehand, and form encoding then percent-escapes characters such as braces and quotes.
     * Unlike the neighbouring finance calls, the reply is read through OldServiceResult. Code
     * handling this response must therefore use that envelope's accessors, not ServiceResult's.
     */
    @FormUrlEncoded
    @POST("app/user/saveFinance")
    Observable<OldServiceResult<Object>> saveFinance(@Field("FinanceJosn") String FinanceJosn);

    /**
     * Lists one page of other income and expense entries for a member. The list can be narrowed by
     * date, contact, warehouse and type, each given as text and each dropped from the form when
     * null. page and limit are sent as decimal text, so page 1 with limit 10 adds
     * "page=1&limit=10". The results arrive as FinanceOtherInoutListBean; an id taken from an
     * entry there is what getOtherFinanceDetail and delOtherFinance expect.
     */
    @FormUrlEncoded
    @POST("app/user/getOtherFinanceList")
    Observable<ServiceResult<FinanceOtherInoutListBean>> getOtherFinanceList(@Field("member") String member, @Field("date") String date,
                                                                             @Field("membercontactId") String membercontactId, @Field("warehouseId") String warehouseId, @Field("type") String type, @Field("page") int page, @Field("limit") int limit);

    /**
     * Loads one other income or expense entry by its id, together with the owning member, and
     * parses it into FinanceOtherDetailBean. Both values are plain form fields. A null id sends
     * only the member pair, so the outcome then depends on the server.
     */
    @FormUrlEncoded
    @POST("app/user/getOtherFinanceDetail")
    Observable<ServiceResult<FinanceOtherDetailBean>> getOtherFinanceDetail(@Field("member") String member, @Field("id") String id);

    /**
     * Deletes one other income or expense entry, identified by member plus entry id, in one form
     * POST. The reply payload is typed as Object, so success has to be read from the ServiceResult
     * envelope. A caller showing a list from getOtherFinanceList must refresh it, or remove the
     * entry itself, after this call, since nothing here updates that list.
     */
    @FormUrlEncoded
    @POST("app/user/delOtherFinance")
    Observable<ServiceResult<Object>> delOtherFinance(@Field("member") String member, @Field("id") String id);

    /**
     * 获取客服热线
     */
    @GET("app/Setting/getHotline")
    Observable<ServiceResult<String>> getHotline();

    /**
     * 审核员工申请
     */
    @FormUrlEncoded
    @POST("app/enterprisemember/verifyEmployee")
    Observable<ServiceResult<Object>> verifyEmployee(@Field("sessionId") String sessionId, @Field("id") String id, @Field("status") String status);


    /**
     * 获取员工待审核列表
     */
    @FormUrlEncoded
    @POST("app/enterprisemember/getEmployeeApplyList")
    Observable<ServiceResult<List<EmployeesAuthListBean>>> getEmployeeApplyList(@Field("sessionId") String sessionId);


    /**
     * 获取员工列表
     */
    @GET("app/Enterprisemember/getSubEmp")
    Observable<ServiceResult<EmployeesBean>> getEmployeesList(@Query("memberId") String memberId, @Query("mobile") String mobile);

    /**
     * 交棒
     *
     * @param memberId
     * @param mobile
     */
    @FormUrlEncoded
    @POST("app/Enterprisemember/Transfer")
    Observable<ServiceResult<EnterpriseInfoBean>> transfer(@Field("memberId") String memberId, @Field("mobile") String mobile, @Field("uid") String uid);

    /**
     * 保存员工职位
     */
    @FormUrlEncoded
    @POST("app/Enterprisemember/editempsave")
    Observable<ServiceResult> editEmployee(@Field("uid") String uid, @Field("job") String job);

    /**
     * 删除员工
     *
     * @param uid
     */
    @FormUrlEncoded
    @POST("app/Enterprisemember/delSubEmp")
    Observable<ServiceResult<String>> deleteEmployee(@Field("uid") String uid);

    /**
     * 获取销售分组信息
     */
    @FormUrlEncoded
    @POST("app/product/saleGroupInfo")
    Observable<OldServiceResult<List<SaleProductGroupInfo>>> getSaleProductDetails(@Field("memberId") String memberId, @Field("sessionId") String sessionId
            , @Field("saleGroupId") String saleGroupId, @Field("productid") String aProductId);

    /**
     * 获取产品详情
     */
    @FormUrlEncoded
    @POST("App/Product/productpost")
    Observable<ServiceResult<ProductDetailBean>> getProductDetail(@Field("id") String productId, @Field("memberId") String memberId, @Field("classId") String classId, @Field("saleGroupId") String saleGroupId);

    /**
     * 标记产品为未同步
     */
    @FormUrlEncoded
    @POST("app/Product/updateProducUnSync")
    Observable<ServiceResult> updateProduct(@Field("memberId") String memberId, @Field("producId[]") List<String> productId);

}
