/*
 * Keeps the signed-in member's login data in app preferences and reads single fields back out of
 * it. SaveUserInfo stores the login response string under Common.UserSession, along with the
 * mobile number and a salted MD5 of the password argument. Most getters re-read that session
 * string on every call, parse it with GsonJsonUtil and return one field, using the key held in the
 * matching static field. When nothing is saved, getters return null or "". Some getters catch read
 * failures and others let them reach the caller. ExitByUserSession reverses the login by clearing
 * local storage and signing out of push and IM.
 */
package com.talveto.app.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.talveto.app.bean.IMLogoutMessage;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.activity.im.DemoCache;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MemberUtils
{
    //用户SessionId
    public static String UserSessionId = "sessionId";

    //用户询价Id
    public static String UserInquiryAgent = "inquiryAgent";

    //用户memberId
    public static String UserMemberId = "memberId";

    //用户ucid
    public static String UserUcId = "ucid";

    /**盐*/
    public static String App_Md5 = "jstack";

    //用户手机号
    public static String UserMobile = "Mobile";

    /**
     * Preference key under which SaveUserInfo stores EncodeMd5 of the password argument and
     * getUserPwd reads it back.
     */
    public static String UserPwdMd5 = "PwdMd5";

    //用户名
    public static String Realname = "realname";

    //企业名字
    public static String EnterpriseName = "enterpriseName";

    //用户是否认证了
    public static String Confirm = "confirm";

    //用户是否是管理员
    public static String IsAdmin = "isAdmin";

    //用户是否是广告员
    public static String FlowerMember = "flowermember";

    //获取用户会员等级
    public static String MemberLevel = "memberLevel";

    //是否是协助管理员，0-否，1-是
    public static String AssistManager = "assistManager";

    //是否已经设置助理，0-否，1-是
    public static String SetAssistManager = "setAssistManager";

    //认证结果是暂无信息 待审核 已审核
    public static String ConfirmResult = "confirmResult";

    //是否关联到认证企业，返回other该企业认证状态和key，在认证休不为0的情况下可提示用户
    public static String OtherConfirmResult = "otherConfirmResult";

    public static String MemberLevelName = "memberLevelName";

    /**
     * Keys for the VIP fields read by getVIPendTime, getVIPcasee and getVIPpastTime, each returned
     * as a raw string.
     */
    public static String VIPendTime = "VIPendTime";

    public static String VIPcase = "VIPcase";

    public static String VIPpastTime = "VIPpastTime";

    /**
     * Each value is written and committed separately before the next write. UserSession is stored
     * as given and is parsed as JSON only later, by the getters. The pwdmd5 argument is hashed
     * again here, so the stored value is md5(App_Md5 + pwdmd5).
     */
    public static void SaveUserInfo(Context context ,String UserSession ,String loginName,String pwdmd5)
    {
        //保存用户登陆返回的Session字符串
        Common.System_WriteType(context).putString(Common.UserSession,UserSession).commit();
        //保存用户手机号
        Common.System_WriteType(context).putString(UserMobile,loginName).commit();
        //保存密码
        String md5 = EncodeMd5(pwdmd5);
        Common.System_WriteType(context).putString(UserPwdMd5,md5).commit();
    }

    /**
     * Returns 0 when no session is saved, and also when parsing fails, the key is missing or the
     * value is not numeric, because the catch turns every exception into 0. Example: for a session
     * of {"flowermember":"1"}, getAsInt parses the string "1" and the method returns 1.
     */
    public static int getFlowerMember(Context context) {
        int flowerMember=0;
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);

        try{
            if(usersession==null){
                flowerMember=0;
            }else{
                flowerMember=GsonJsonUtil.parse(usersession).getAsJsonObject().get(FlowerMember).getAsInt();
            }

        }catch (Exception e){
            flowerMember=0;
        }
        return flowerMember;
    }

    /**
     * Accepts either a JSON session or a plain token. If the parse result, its object and the
     * sessionId key are all non-null, that field is returned; otherwise the whole stored string is
     * returned. Example: {"sessionId":"abc"} gives "abc". The string is parsed again for each
     * check.
     */
    public static String getSessionId(Context context)
    {
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);
        String SessionId = null;
        if(usersession!=null){
            if (GsonJsonUtil.parse(usersession)!=null&&GsonJsonUtil.parse(usersession).getAsJsonObject()!=null
                    &&GsonJsonUtil.parse(usersession).getAsJsonObject().get(UserSessionId)!=null){
                SessionId=GsonJsonUtil.parse(usersession).getAsJsonObject().get(UserSessionId).getAsString();
            }else {
                SessionId=usersession;
            }
        }
        return SessionId;
    }

    /**
     * Unlike getMemberId, nothing is caught here, so a missing inquiryAgent key or a parse problem
     * reaches the caller as an exception; null comes back only when no session is saved.
     */
    public static String getInquiryAgent(Context context)
    {
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);
        String senderId = null;
        if(usersession!=null){
            senderId=GsonJsonUtil.parse(usersession).getAsJsonObject().get(UserInquiryAgent).getAsString();
        }
        return senderId;
    }

    /**
     * Returns null both when no session is saved and when the memberId field cannot be read.
     */
    public static String getMemberId(Context context)
    {
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);
        String senderId = null;
        if(usersession!=null){
            try {
                senderId = GsonJsonUtil.parse(usersession).getAsJsonObject().get(UserMemberId).getAsString();
            }catch (Exception e){
                senderId = null;
            }
        }
        return senderId;
    }

    /**
     * Same uncaught lookup as getInquiryAgent, for the ucid key.
     */
    public static String getUcId(Context context)
    {
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);
        String ucId = null;
        if(usersession!=null){
            ucId=GsonJsonUtil.parse(usersession).getAsJsonObject().get(UserUcId).getAsString();
        }
        return ucId;
    }
    /**
     * Same uncaught lookup, for the memberLevel key. It returns null rather than "" when logged
     * out, unlike getMemberLevelName.
     */
    public static String getMemberLevel(Context context)
    {
        String usersession=Common.System_ReadType(context).getString(Common.UserSession, null);
        String memberLevel = null;
        if(usersession!=null){
            memberLevel=GsonJsonUtil.parse(usersession).getAsJsonObject().get(MemberLevel).getAsString();
        }
        return memberLevel;
    }


    /**
     * Reads the plain preference key written by SaveUserInfo, not the session JSON; it falls back
     * to "" when the key has no value.
     */
    public static String getUserMobile(Context context)
    {
        String pwdmd5= Common.System_ReadType(context).getString(UserMobile, "");
        return pwdmd5;
    }
    /**
     * Returns the salted hash, not a password; to check a password, compare this value with
     * EncodeMd5 of the same input that was passed to SaveUserInfo.
     */
    public static String getUserPwd(Context context)
    {
        String pwdmd5=Common.System_ReadType(context).getString(UserPwdMd5, "");
        return pwdmd5;

    }
//    获取从其它app是否进入添加助理处
    public static boolean getIsFromOtherApp(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        boolean isFromOtherApp = false;

        if (usersession != null) {
            try {
                String assistManager = GsonJsonUtil.parse(usersession).getAsJsonObject().get(AssistManager).getAsString();
                String setAssistManager = GsonJsonUtil.parse(usersession).getAsJsonObject().get(SetAssistManager).getAsString();
                if ("".equals(assistManager)&&"".equals(setAssistManager)){
                    isFromOtherApp =false;
                }else {
                    isFromOtherApp = true;
                }
            } catch (Exception ex) {
                isFromOtherApp = false;
                ex.printStackTrace();
            }

        }
        return isFromOtherApp;
    }
    //是否是协助管理员，并且已经设置助理
    public static boolean getIsAssistant(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        boolean isFromOtherApp = false;

        if (usersession != null) {
            try {
                String assistManager = GsonJsonUtil.parse(usersession).getAsJsonObject().get(AssistManager).getAsString();
                String setAssistManager = GsonJsonUtil.parse(usersession).getAsJsonObject().get(SetAssistManager).getAsString();
                if ("1".equals(assistManager)&&"1".equals(setAssistManager)){
                    isFromOtherApp =true;
                }else {
                    isFromOtherApp = false;
                }
            } catch (Exception ex) {
                isFromOtherApp = false;
                ex.printStackTrace();
            }

        }
        return isFromOtherApp;
    }
    //    获取用户是否是管理员
    public static String getIsAdmin(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String isAdmin="";
        if (usersession != null) {
            try {
                String assistManager = GsonJsonUtil.parse(usersession).getAsJsonObject().get(IsAdmin).getAsString();
                isAdmin=assistManager;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return isAdmin;
    }
    //    获取用户是否认证了
    public static String getIsConfirm(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String isConfirm="";
        if (usersession != null) {
            try {
                String confirm = GsonJsonUtil.parse(usersession).getAsJsonObject().get(Confirm).getAsString();
                isConfirm=confirm;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return isConfirm;
    }

    //    获取用户企业名字
    public static String getEnterpriseName(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String enterpriseName="";
        if (usersession != null) {
            try {
                String enterprisName = GsonJsonUtil.parse(usersession).getAsJsonObject().get(EnterpriseName).getAsString();
                enterpriseName=enterprisName;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return enterpriseName;
    }

    //认证结果是暂无信息 待审核 已审核
    public static String getConfirmResult(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String confirmResult="";
        if (usersession != null) {
            try {
                String confirmresult = GsonJsonUtil.parse(usersession).getAsJsonObject().get(ConfirmResult).getAsString();
                confirmResult=confirmresult;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return confirmResult;
    }
    //是否关联到认证企业，返回other该企业认证状态和key，在认证休不为0的情况下可提示用户
    public static String getOtherConfirmResult(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String otherConfirmResult="";
        if (usersession != null) {
            try {
                String otherconfirmresult = GsonJsonUtil.parse(usersession).getAsJsonObject().get(OtherConfirmResult).getAsString();
                otherConfirmResult=otherconfirmresult;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return otherConfirmResult;
    }

    //获取用户名
    public static String getRealname(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String realname="";
        if (usersession != null) {
            try {
                String realName = GsonJsonUtil.parse(usersession).getAsJsonObject().get(Realname).getAsString();
                realname=realName;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return realname;
    }

    /**
     * Like the other display getters, gives "" rather than null when logged out or when the field
     * is missing.
     */
    public static String getMemberLevelName(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String realname="";
        if (usersession != null) {
            try {
                String memberLevelName = GsonJsonUtil.parse(usersession).getAsJsonObject().get(MemberLevelName).getAsString();
                realname=memberLevelName;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return realname;
    }
    /**
     * Returns the stored VIP end-time text unparsed; no date conversion happens here.
     */
    public static String getVIPendTime(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String realname="";
        if (usersession != null) {
            try {
                String vIPendTime = GsonJsonUtil.parse(usersession).getAsJsonObject().get(VIPendTime).getAsString();
                realname=vIPendTime;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return realname;
    }
    /**
     * Reads the VIPcase key and returns its raw value, or "" on failure.
     */
    public static String getVIPcasee(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String realname="";
        if (usersession != null) {
            try {
                String vIPcasee = GsonJsonUtil.parse(usersession).getAsJsonObject().get(VIPcase).getAsString();
                realname=vIPcasee;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return realname;
    }
    /**
     * Reads the VIPpastTime key and returns its raw value, or "" on failure.
     */
    public static String getVIPpastTime(Context context) {
        String usersession = Common.System_ReadType(context).getString(Common.UserSession, null);
        String realname="";
        if (usersession != null) {
            try {
                String vIPpastTime = GsonJsonUtil.parse(usersession).getAsJsonObject().get(VIPpastTime).getAsString();
                realname=vIPpastTime;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return realname;
    }

    /**
     * Local data is cleared first: the UserInfoBean rows, the "user_info" preferences, then the
     * session, mobile and password keys, after which every getter above falls back to its default.
     * The JPush alias delete takes a random sequence number from 1 to 1000, because nextInt(1000)
     * yields 0–999. The IM sign-out follows.
     */
    public static void ExitByUserSession(Context context)
    {
        //清除数据库的数据
        LiteOrmHelper liteOrmHelper=new LiteOrmHelper(context);
        liteOrmHelper.deleteAll(UserInfoBean.class);
        // A fresh helper is opened for the delete, so it is closed straight away to release the
        // database.
        liteOrmHelper.closeDB();
        //清除数据库的数据完毕
        //清除偏好设置的数据
        PreferencesUtil.clearAll("user_info");
        //清除偏好设置的数据完毕
        //清除Session保存的数据
        Common.System_WriteType(context).putString(Common.UserSession, null).commit();
        //清除手机号保存的数据
        Common.System_WriteType(context).putString(UserMobile, null).commit();
        //清除MD5保存的数据
        Common.System_WriteType(context).putString(UserPwdMd5, null).commit();
        //清除Session保存的数据完毕
        //清除极光推送的别名
        JPushInterface.deleteAlias(context,
                new Random().nextInt(1000) + 1);
        //网易云信的退出登陆
        EventBus.getDefault().postSticky(new IMLogoutMessage());
        // The logout event is posted as sticky before the IM logout, so screens that subscribe
        // later still receive it; NimUIKit is logged out before the cache and drop listeners are
        // cleared.
        NimUIKit.logout();
        DemoCache.clear();
        // 清理缓存&注销监听
        DropManager.getInstance().destroy();
        // The SDK-level AuthService logout comes last, after UI-kit state has been torn down.
        NIMClient.getService(AuthService.class).logout();

    }

    /**
     * Prepends the App_Md5 salt to the input before hashing, so the same input always gives the
     * same hash. Changing App_Md5 would stop every stored hash from matching new ones.
     */
    public static String EncodeMd5(String Str)
    {
        String sd = Md5Utils.md5(App_Md5+Str);
        return sd;
    }

}
