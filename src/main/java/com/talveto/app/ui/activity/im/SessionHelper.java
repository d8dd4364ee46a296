/*
 * Opens chat screens and wires this app's chat rules into the NetEase IM UI kit. startP2PSession
 * picks one of three lazily built SessionCustomization objects from the target account. init
 * registers an attachment parser, view holders, session listener, forward and revoke filters, a
 * revoke observer and the default customizations. The session listener and the avatar click
 * handler share cached member ids in the "user_info" preferences, with KEY_NO_DATA marking an id
 * not yet looked up. One static progress dialog is shared by every network lookup.
 */
package com.talveto.app.ui.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talveto.app.R;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.viewholder.MsgViewHolderDefCustom;
import com.talveto.app.ui.activity.im.viewholder.MsgViewHolderProduct;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;
import com.netease.nim.uikit.business.session.extension.Productttachment;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话窗口入口。
 */
public class SessionHelper {

    /**
     * Sentinel meaning the member id has not been resolved yet, as opposed to an empty string,
     * which means it was resolved and the user has no enterprise; onAvatarClicked fetches from the
     * server only when it reads this value.
     */
    private static final String KEY_NO_DATA = "key_no_data";

    private static SessionCustomization advancedTeamCustomization;
    private static SessionCustomization normalTeamCustomization;
    private static List<PopupMenuItem> menuItemList;
    private static NIMPopupMenu popupMenu;

    /**
     * ------------ 会话窗口 --------------
     */

    // 点对点单聊界面启动
    public static void startP2PSession(Context context, String account) {
        // Opens the chat without a message to scroll to.
        startP2PSession(context, account, null);
    }

    // 点对点单聊界面启动,指定消息记录
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // Passes empty strings, so no avatar or nickname is preset for the chat header.
        startP2PSession(context, account, anchor, "", "");
    }

    /**
     * Chooses a customization by target: the logged-in account gets the self-chat customization, a
     * known robot account gets the robot customization, and anyone else goes through
     * NimUIKit.startP2PSession, which receives the avatar and nickname. For example, account
     * "bot1" with a robot entry opens with the robot panel, while a normal friend account uses the
     * kit's common P2P customization set in init.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor, String avatar, String nickname) {
        if (!DemoCache.getAccount().equals(account)) {
            if (NimUIKit.getRobotInfoProvider().getRobotByAccount(account) != null) {
                NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getRobotCustomization(), anchor);
            } else {
                NimUIKit.startP2PSession(context, account, anchor, avatar, nickname);
            }
        } else {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getMyP2pCustomization(), anchor);
        }
    }

    /**
     * Built on first request and then reused for every P2P session, since init registers this same
     * instance as the common P2P customization.
     */
    private static SessionCustomization p2pCustomization;

    /**
     * Each outgoing message passes checkLocalAntiSpam before sending, which may rewrite or block
     * it.
     */
    public static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // 动态表情不支持
                    return null;
                }
            };

        }

        return p2pCustomization;
    }

    private static SessionCustomization myP2pCustomization;

    /**
     * Same behaviour as the common P2P customization but a separate instance, reached only when
     * the chat target equals the logged-in account.
     */
    private static SessionCustomization getMyP2pCustomization() {
        if (myP2pCustomization == null) {
            myP2pCustomization = new SessionCustomization() {
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // 动态表情不支持
                    return null;
                }
            };

        }

        return myP2pCustomization;
    }

    /**
     * Compile-time switch; while it is true every message from these customizations goes through
     * the local word filter.
     */
    public static final boolean USE_LOCAL_ANTISPAM = true;
    private static boolean checkLocalAntiSpam(IMMessage message) {
        if (!USE_LOCAL_ANTISPAM) {
            return true;
        }
        // Runs the SDK's local anti-spam check on the text content, with "**" as the replacement
        // string for matched words.
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getContent(), "**");
        // 0: 不处理, 1: 替换, 2: 拦截, 3: 交给服务端处理
        int operator = result == null ? 0 : result.getOperator();
        switch (operator) {
            case 0:
                return true;
            case 1:
                // Operator 1 swaps in the filtered text from the result and still allows the send;
                // for example, content with a matched word is sent with "**" in its place.
                message.setContent(result.getContent());
                return true;
            case 3:
                // Operator 3 flags the message so the server performs the check, while the client
                // still sends it.
                message.setClientAntiSpam(true);
                return true;
            case 2:
                // Only operator 2 stops the message from being sent.
                return false;
            default:
                // Unknown operator codes fall through to allowing the send.
                return true;
        }
    }

    // 设置机器人面板的自定义展示
    private static SessionCustomization robotCustomization;

    /**
     * Builds the robot customization once; the option buttons are created inside the null check,
     * so later calls return the same object with the same two buttons.
     */
    private static SessionCustomization getRobotCustomization() {
        if (robotCustomization == null) {
            robotCustomization = new SessionCustomization() {

                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // 动态表情不支持
                    return null;
                }
            };

            // 定制more栏
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();

            // The more-panel button with the history icon; clicks on it take no action.
            SessionCustomization.OptionsButton history = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {

                }
            };

            history.iconId = R.drawable.nim_ic_messge_history;
            // The more-panel button with the robot info icon; clicks on it take no action.
            SessionCustomization.OptionsButton info = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {

                }
            };
            info.iconId = R.drawable.nim_ic_actionbar_robot_info;

            buttons.add(history);
            buttons.add(info);

            // Attaches the buttons in the order added: history first, then info.
            robotCustomization.buttons = buttons;
        }
        return robotCustomization;
    }

    // 最近联系人列表定制
    private static RecentCustomization recentCustomization;

    /**
     * Lazily creates the kit's default recent-contacts customization and reuses it; init installs
     * it.
     */
    private static RecentCustomization getRecentCustomization() {
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization();
        }

        return recentCustomization;
    }

    /**
     * ------------------------ 扩展消息 -----------------------
     */
    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息类型的显示ViewHolder
        registerViewHolders();
        // 设置会话中点击事件响应处理
        setSessionListener();
        // 注册消息转发过滤器
        registerMsgForwardFilter();
        // 注册消息撤回过滤器
        registerMsgRevokeFilter();
        // 注册消息撤回监听器
        registerMsgRevokeObserver();
        // Installs the same cached instances the getters return, so later calls to
        // getP2pCustomization hand back the object the kit already uses.
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setRecentCustomization(getRecentCustomization());
    }

    private static void registerViewHolders() {
        // Messages whose attachment parses to CustomAttachment use the default custom view holder,
        // and those parsing to Productttachment use the product card holder.
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderDefCustom.class);
        NimUIKit.registerMsgItemViewHolder(Productttachment.class, MsgViewHolderProduct.class);
    }


    // 会话窗口消息列表响应事件。
    private static void setSessionListener() {
        // One listener instance serves every chat window; its callbacks all run on the context
        // passed to them.
        SessionEventListener listener = new SessionEventListener() {
            /**
             * 返回对方的id
             * @param oppositeId
             */
            @Override
            public void onReturnOppositeId(Context context, String oppositeId) {
                // Our own IM account as stored at login, read from the same "user_info"
                // preferences file as the cached member ids.
                String myAccount = PreferencesUtil.getString("user_info", "key_user_account", "");
                // Both cached ids are reset to the sentinel before the lookups, so a value from
                // the previous chat can't be reused; if a lookup fails, the sentinel stays and the
                // avatar click fetches the id itself.
                PreferencesUtil.setData("user_info", "key_opposite_account", KEY_NO_DATA);
                PreferencesUtil.setData("user_info", "key_myself_account", KEY_NO_DATA);
                showProgress(context, "加载中。。。");
                // mergeDelayError runs both lookups and passes each result on as it arrives, in
                // either order, holding back any error until both have finished. Blank ids are
                // sent as empty strings.
                Observable.mergeDelayError(ServiceClient.getService().getUserInfo(TextUtils.isEmpty(oppositeId) ? "" : oppositeId),
                        ServiceClient.getService().getUserInfo(TextUtils.isEmpty(myAccount) ? "" : myAccount))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                            @Override
                            public void onSuccess(ServiceResult<UserInfoBean> userInfoBeanServiceResult) {
                                UserInfoBean userInfoBean = userInfoBeanServiceResult.getResult();
                                if (userInfoBean != null) {
                                    String imAccount = userInfoBean.getId();
                                    String memberId = userInfoBean.getMemberId();
                                    // Matches each result to its request by comparing the returned
                                    // IM id. If the opposite and own accounts are equal, only the
                                    // opposite key is written.
                                    if (oppositeId.equals(imAccount)) {
                                        PreferencesUtil.setData("user_info", "key_opposite_account", memberId);
                                    } else if (myAccount.equals(imAccount)) {
                                        PreferencesUtil.setData("user_info", "key_myself_account", memberId);
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                super.onError(errorMsg);
                                // The dialog is closed on failure as well, since merged errors end
                                // the stream without onComplete.
                                hideProgress();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Runs once after both lookups succeed, so the dialog stays open
                                // until the second result is in.
                                hideProgress();
                            }
                        });
            }

            @Override
            public void onAvatarClicked(Context context, final IMMessage message) {
                // The sender of the clicked message is the account whose enterprise page is shown.
                String clickAccount = message.getFromAccount();
                final MsgDirectionEnum msgDirectionEnum = message.getDirect();
                if (TextUtils.isEmpty(clickAccount)) {
                    ToastMaster.toast("用户信息错误");
                    return;
                }
                String memberId = "";
                // Incoming P2P messages map to the other party's cached id and outgoing ones to our
                // own. Incoming messages in other sessions are always fetched. Any other direction
                // leaves memberId empty, which shows the "no enterprise" toast.
                if (msgDirectionEnum == MsgDirectionEnum.In) {
                    memberId = message.getSessionType() == SessionTypeEnum.P2P
                            ? PreferencesUtil.getString("user_info", "key_opposite_account", "") : KEY_NO_DATA;
                } else if (msgDirectionEnum == MsgDirectionEnum.Out) {
                    memberId = PreferencesUtil.getString("user_info", "key_myself_account", "");
                }
                // The member id isn't known yet, so it is fetched from the clicked sender's
                // account. The result is cached under the key for the message direction, except
                // for incoming messages outside P2P sessions, so the next click skips the request.
                if (KEY_NO_DATA.equals(memberId)) {
                    // Reached for incoming messages in team or other non-P2P sessions, and for any
                    // direction whose cached id is still the sentinel.
                    showProgress(context, "加载中。。。");
                    ServiceClient.getService().getUserInfo(clickAccount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                                @Override
                                public void onSuccess(ServiceResult<UserInfoBean> userInfoBeanServiceResult) {
                                    // Closes the dialog before acting on the result, whether the
                                    // page opens or a toast appears.
                                    hideProgress();
                                    UserInfoBean userInfoBean = userInfoBeanServiceResult.getResult();
                                    if (userInfoBean != null) {
                                        String memberId1 = userInfoBean.getMemberId();
                                        // Writes to the cache under the same rules the read above
                                        // uses, so a later click in the same P2P chat finds the id
                                        // without a request.
                                        if (msgDirectionEnum == MsgDirectionEnum.In) {
                                            if (message.getSessionType() == SessionTypeEnum.P2P) {
                                                PreferencesUtil.setData("user_info", "key_opposite_account", memberId1);
                                            }
                                        } else if (msgDirectionEnum == MsgDirectionEnum.Out) {
                                            PreferencesUtil.setData("user_info", "key_myself_account", memberId1);
                                        }
                                        // An empty member id from the server means a personal
                                        // member, so a toast replaces the detail page.
                                        if (TextUtils.isEmpty(memberId1)) {
                                            ToastMaster.toast("这是没有企业的个人会员");
                                        } else {
                                            EnterpriseDetailActivity.show(context, memberId1, "");
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // The error text from the observer is shown to the user after
                                    // the dialog is closed.
                                    super.onError(errorMsg);
                                    hideProgress();
                                    ToastMaster.toast(errorMsg);
                                }
                            });
                } else if (TextUtils.isEmpty(memberId)) {
                    // A cached empty id means an earlier lookup found no enterprise, so no request
                    // is repeated.
                    ToastMaster.toast("这是没有企业的个人会员");
                } else {
                    EnterpriseDetailActivity.show(context, memberId, "");
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }

            @Override
            public void onLogout(Context context) {
                // Sends the user to the main tab screen, passing tab index 3 and false.
                MainTabPageActivity.showOnNewIntent(context, 3, false);
            }
        };

        NimUIKit.setSessionListener(listener);
    }

    // 操作回调
    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;
    /**
     * A single dialog shared by all lookups; hideProgress sets it to null so the next showProgress
     * builds a fresh one on the current context.
     */
    private static ProgressDialog mProgressDialog;

    private static void showProgress(Context context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // Cancelable, so the user can close it while a request is still running.
            mProgressDialog.setCancelable(true);
        }
        // When the dialog already exists, its message is updated and shown again instead of a
        // second dialog being created.
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private static void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private static void registerMsgForwardFilter() {
        // Messages that match this filter are left out of forwarding: product card messages, and
        // robot messages sent by the robot rather than the user.
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getMsgType() == MsgTypeEnum.custom
                        && message.getAttachment() != null
                        && message.getAttachment() instanceof Productttachment) {
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    // 自定义的消息撤回过滤器
    private static void registerMsgRevokeFilter() {
        // Product card messages, and any message in the chat with our own account, are excluded
        // from revoking.
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {

                if (message.getAttachment() != null && message.getAttachment() instanceof Productttachment) {
                    return true;
                }
                if (DemoCache.getAccount().equals(message.getSessionId())) {
                    return true;
                }
                return false;
            }
        });
    }

    // 自定义的消息撤回观察者
    private static void registerMsgRevokeObserver() {
        // Registers the kit's revoke observer with the SDK; true means register, and the same call
        // with false would remove it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }
}
