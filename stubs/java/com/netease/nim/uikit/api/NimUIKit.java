// Stand-in for NimUIKit of the NetEase IM UI kit (com.netease.nim.uikit.api), not served here: logs in
// to the in-memory IM stand-in (no cloud is contacted) and opens the stand-in's plain chat screen.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.robot.RobotInfoProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {

    /** There are no robot accounts in the in-memory stand-in. */
    private static final RobotInfoProvider NO_ROBOTS = account -> null;

    private static Context sContext;
    private static SessionCustomization sCommonP2PSessionCustomization;
    private static SessionEventListener sSessionListener;

    /*
     * Recorded only: the stand-in's chat has no revoke or forward action and no list customization,
     * so nothing reads these. The view holders are read by the chat (getMsgItemViewHolder).
     */
    private static RecentCustomization sRecentCustomization;
    private static MsgRevokeFilter sMsgRevokeFilter;
    private static MsgForwardFilter sMsgForwardFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> sViewHolders =
            new HashMap<>();

    private NimUIKit() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** Records the account in this process and answers at once (no cloud is contacted). */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /** Closes an open chat screen, telling the session listener. */
    public static void logout() {
        P2PMessageActivity.finishOnLogout(sSessionListener);
    }

    public static void startP2PSession(Context context, String account) {
        startChatting(context, account, SessionTypeEnum.P2P, sCommonP2PSessionCustomization, null);
    }

    /**
     * A chat about a product (ProductInfoActivity passes the product's name and id; other callers
     * pass empty values): what is sent there goes as product cards (Productttachment).
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor, String productName,
                                       String productId) {
        P2PMessageActivity.start(context, account, SessionTypeEnum.P2P, sCommonP2PSessionCustomization,
                productName, productId);
    }

    public static void startTeamSession(Context context, String teamId) {
        startChatting(context, teamId, SessionTypeEnum.Team, null, null);
    }

    /** The anchor is ignored: the chat always shows the whole conversation. */
    public static void startChatting(Context context, String sessionId, SessionTypeEnum sessionType,
                                     SessionCustomization customization, IMMessage anchor) {
        // NimUIKit itself opens the chat scrolled to the anchor message; this stub passes the
        // anchor nowhere.
        P2PMessageActivity.start(context, sessionId, sessionType, customization, null, null);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        sCommonP2PSessionCustomization = customization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sSessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sSessionListener;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        sRecentCustomization = customization;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        sMsgRevokeFilter = filter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        sMsgForwardFilter = filter;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        sViewHolders.put(attach, viewHolder);
    }

    /** The view holder registered for the attachment's class, or null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        return sViewHolders.get(attach);
    }

    public static RobotInfoProvider getRobotInfoProvider() {
        return NO_ROBOTS;
    }
}
