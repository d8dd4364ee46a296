package com.talveto.app.ui.activity.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.bean.AccessRecordsListDetailBean;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.bean.MessagesListBean;
import com.talveto.app.bean.NewsBean;
import com.talveto.app.bean.SurveyBean;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.message.AccessRecordsActivity;
import com.talveto.app.ui.activity.message.MessageNewsActivity;
import com.talveto.app.ui.activity.message.SurveyListActivity;
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.extension.Productttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * 最近联系人列表（会话列表）
 */
public class MyRecentContactsFragment extends RecentContactsFragment {

    private RemindDialog mPermissionDialog;

    private int mNewsTotalCount;

    private ConstraintLayout clSearch;


    public static MyRecentContactsFragment newInstance() {
        return new MyRecentContactsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainTabPageActivity) {
            ((MainTabPageActivity) getActivity()).getMessagesList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() instanceof MainTabPageActivity) {
                ((MainTabPageActivity) getActivity()).getMessagesList();
            }
        }
    }

    @Override
    public void findViews() {
        super.findViews();

        clSearch = findView(R.id.cl_search);
        clSearch.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cl_search) {
                if (TextUtils.isEmpty(MemberUtils.getMemberId(getActivity()))) {
                    ToastMaster.toast("请先登录");
                    ((MainTabPageActivity) getActivity()).skipFragment(3);
                } else {
                    SearchConversationActivity.show(getActivity());
                }
            }
        }
    };

    @Override
    public void initCallBack() {
        // 已经生成则不再需要
        if (callback != null) {
            return;
        }

        callback = new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 最近聊天界面加载完成之后回调
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // 未读消息变化时回调，unreadCount 当前未读消息数量
            }

            @Override
            public void onItemClick(RecentContact recent) {
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    String id = recent.getContactId();
                    if ("type_news".equals(id)) {
                        setConversationUnreadCount(SessionTypeEnum.P2P, MESSAGE_TYPE[0], 0);
                        PreferencesUtil.setData("app_setting", "key_total_news_count", mNewsTotalCount);
                        ((MainTabPageActivity) getActivity()).setMessageTabMsg();
                        Intent intent = new Intent(getActivity(), MessageNewsActivity.class);
                        startActivity(intent);
                    } else if ("type_survey".equals(id)) {
                        if (TextUtils.isEmpty(MemberUtils.getSessionId(getActivity()))) {
                            ((MainTabPageActivity) getActivity()).skipFragment(3);
                        } else {
                            setConversationUnreadCount(SessionTypeEnum.P2P, MESSAGE_TYPE[1], 0);
                            ((MainTabPageActivity) getActivity()).setSurveyTotalCount(0);
                            SurveyListActivity.show(getActivity());
                        }
                    } else if ("type_transaction".equals(id)) {
                        if (TextUtils.isEmpty(MemberUtils.getMemberId(getActivity()))) {
                            ToastMaster.toast("请先登录");
                            ((MainTabPageActivity) getActivity()).skipFragment(3);
                        } else {
                            if (MemberUtils.getIsFromOtherApp(getActivity()) && !MemberUtils.getIsAssistant(getActivity())) {
                                showPermissionDialog();
                            } else {
                                InquiryListActivity.show(getActivity());
                            }
                        }
                    } else if ("type_florist_access_records".equals(id)) {
                        setConversationUnreadCount(SessionTypeEnum.P2P, MESSAGE_TYPE[3], 0);
                        ((MainTabPageActivity) getActivity()).setFloristUnreadCount(0);
                        AccessRecordsActivity.show(getActivity(), "type_florist");
                    } else if ("type_flower_world_access_records".equals(id)) {
                        setConversationUnreadCount(SessionTypeEnum.P2P, MESSAGE_TYPE[4], 0);
                        ((MainTabPageActivity) getActivity()).setTalveToUnreadCount(0);
                        AccessRecordsActivity.show(getActivity(), "type_flower_world");
                    } else {
                        NimUIKit.startP2PSession(getActivity(), recent.getContactId());
                    }
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {

                if (attachment instanceof Productttachment) {
                    return ((Productttachment) attachment).getContent();
                }
                return null;
            }
        };
    }

    /**
     * 设置我的聊天列表
     *
     * @param bean
     */
    public void setMessagesList(MessagesListBean bean) {
        String is_admin = MemberUtils.getIsAdmin(getActivity());
        AccessRecordsListDetailBean florist = bean.getFlorist();
        AccessRecordsListDetailBean talveTo = bean.getFlower_world();
        NewsBean news = bean.getNews();
        SurveyBean survey = bean.getSurvey();
        InquiryListBean transaction = bean.getTransaction();

        //花店访问记录
        if (!"1".equals(is_admin) && florist != null) {
            String is_show = florist.getIsShowPapplog();
            if ("1".equals(is_show)) {
                String floristInt = florist.getUnreadCount();
                String floristTime = florist.getCreateDate();
                String floristContent = florist.getContent();
                long floristTimestamp = DateTimeUtils.longDateTimeToStamp(floristTime) * 1000L;

                int count = 0;
                try {
                    count = Integer.parseInt(floristInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addConversation(MESSAGE_TYPE[3], count, floristTimestamp, floristContent);
            } else {
                removeConversation(MESSAGE_TYPE[3]);
            }
        } else {
            removeConversation(MESSAGE_TYPE[3]);
        }

        //花世界访问记录
        if (!"1".equals(is_admin) && talveTo != null) {
            String memId = MemberUtils.getMemberId(getActivity());
            int flowerMember = MemberUtils.getFlowerMember(getActivity());
            if (!TextUtils.isEmpty(memId) && 2 == flowerMember) {
                String talveToInt = talveTo.getUnreadCount();
                String talveToTime = talveTo.getCreateDate();
                String floristContent = talveTo.getFlowerTitleName();
                long talveToTimestamp = DateTimeUtils.longDateTimeToStamp(talveToTime) * 1000L;

                int count = 0;
                try {
                    count = Integer.parseInt(talveToInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addConversation(MESSAGE_TYPE[4], count, talveToTimestamp, floristContent);
            } else {
                removeConversation(MESSAGE_TYPE[4]);
            }
        } else {
            removeConversation(MESSAGE_TYPE[4]);
        }

        //消息
        if (news != null) {
            String newsInt = news.getTotal();
            String newsTime = news.getCreateDate();
            String newsContent = news.getTitle();
            long newsTimestamp = DateTimeUtils.longDateShortTimeToStamp(newsTime) * 1000L;

            mNewsTotalCount = 0;
            try {
                mNewsTotalCount = Integer.parseInt(newsInt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int newsLocalTotalCount = PreferencesUtil.getInteger("app_setting", "key_total_news_count", 0);
            int newsCount = mNewsTotalCount - newsLocalTotalCount;

            addConversation(MESSAGE_TYPE[0], newsCount, newsTimestamp, newsContent);
        } else {
            removeConversation(MESSAGE_TYPE[0]);
        }

        //问卷调查
        if (!"1".equals(is_admin) && survey != null) {
            boolean canShowSurveyView = PreferencesUtil.getBoolean("user_info", "key_show_question", false);
            if (canShowSurveyView) {//已记录过可显示，直接显示
                setSurveyMessage(survey);
            } else {
                String show = survey.getQuestion_option();
                if ("1".equals(show)) {//记录可显示标记后显示
                    PreferencesUtil.setData("user_info", "key_show_question", true);
                    setSurveyMessage(survey);
                } else {
                    removeConversation(MESSAGE_TYPE[1]);
                }
            }
        } else {
            removeConversation(MESSAGE_TYPE[1]);
        }

        //待询价
        if (!"1".equals(is_admin) && transaction != null) {
            String updateTime = transaction.getCreateDate();
            String content = transaction.getTitle();

            long timestamp = DateTimeUtils.longDateTimeToStamp(updateTime) * 1000L;

            addConversation(MESSAGE_TYPE[2], 0, timestamp, content);
        } else {
            removeConversation(MESSAGE_TYPE[2]);
        }

        refreshMessages(false);
    }

    private void setSurveyMessage(SurveyBean survey) {
        String publishTime = survey.getPublish_time();
        String title = survey.getTitle();
        String count = survey.getTotal();
        long timestamp = DateTimeUtils.longDateShortTimeToStamp(publishTime) * 1000L;
        int total = 0;
        try {
            total = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addConversation(MESSAGE_TYPE[1], total, timestamp, title);
    }

    private int findPosition(SessionTypeEnum type, String id) {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            RecentContact recent = items.get(i);
            SessionTypeEnum rType = recent.getSessionType();
            String rId = recent.getContactId();
            if (type.equals(rType) && id.equals(rId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 添加会话
     *
     * @param targetId    会话ID
     * @param unreadCount 消息数
     * @param time        时间戳
     * @param content     消息内容
     */
    private void addConversation(final String targetId, final int unreadCount, final long time, final String content) {
        RecentContact contact = new RecentContact() {

            @Override
            public String getContactId() {
                return targetId;
            }

            @Override
            public String getFromAccount() {
                return null;
            }

            @Override
            public String getFromNick() {
                return null;
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return SessionTypeEnum.P2P;
            }

            @Override
            public String getRecentMessageId() {
                return null;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return MsgTypeEnum.text;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return MsgStatusEnum.read;
            }

            @Override
            public int getUnreadCount() {
                return unreadCount;
            }

            @Override
            public String getContent() {
                return TextUtils.isEmpty(content) ? "" : content;
            }

            @Override
            public long getTime() {
                return time;
            }

            @Override
            public long getTag() {
                return 0;
            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }

            @Override
            public void setMsgStatus(MsgStatusEnum msgStatus) {

            }

            @Override
            public void setTag(long tag) {

            }

            @Override
            public void setExtension(Map<String, Object> extension) {

            }
        };

        removeConversation(targetId);
        items.add(contact);
    }

    /**
     * 删除会话
     *
     * @param targetId
     */
    private void removeConversation(final String targetId) {
        int position = findPosition(SessionTypeEnum.P2P, targetId);
        if (position >= 0) {
            items.remove(position);
        }
    }

    /**
     * 更新消息数
     *
     * @param type
     * @param id
     * @param unreadCount
     */
    private void setConversationUnreadCount(SessionTypeEnum type, String id, final int unreadCount) {
        int position = findPosition(type, id);
        if (position >= 0) {
            final RecentContact recentContact = items.get(position);
            final RecentContact recent = new RecentContact() {
                @Override
                public String getContactId() {
                    return recentContact.getContactId();
                }

                @Override
                public String getFromAccount() {
                    return recentContact.getFromAccount();
                }

                @Override
                public String getFromNick() {
                    return recentContact.getFromNick();
                }

                @Override
                public SessionTypeEnum getSessionType() {
                    return recentContact.getSessionType();
                }

                @Override
                public String getRecentMessageId() {
                    return recentContact.getRecentMessageId();
                }

                @Override
                public MsgTypeEnum getMsgType() {
                    return recentContact.getMsgType();
                }

                @Override
                public MsgStatusEnum getMsgStatus() {
                    return recentContact.getMsgStatus();
                }

                @Override
                public int getUnreadCount() {
                    return unreadCount;
                }

                @Override
                public String getContent() {
                    return recentContact.getContent();
                }

                @Override
                public long getTime() {
                    return recentContact.getTime();
                }

                @Override
                public long getTag() {
                    return recentContact.getTag();
                }

                @Override
                public MsgAttachment getAttachment() {
                    return recentContact.getAttachment();
                }

                @Override
                public Map<String, Object> getExtension() {
                    return recentContact.getExtension();
                }

                @Override
                public void setMsgStatus(MsgStatusEnum msgStatus) {

                }

                @Override
                public void setTag(long tag) {

                }

                @Override
                public void setExtension(Map<String, Object> extension) {

                }
            };

            items.remove(position);
            items.add(recent);
            refreshMessages(false);
        }
    }

    /**
     * 清空会话列表
     */
    public void clearConversationList() {
        items.clear();
        refreshMessages(false);
    }

    /**
     * 更新聊天列表
     */
    public void getMyConversationList() {
        requestMessages(false);
    }

    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new RemindDialog(getActivity());
            mPermissionDialog.show();
            mPermissionDialog.setTitleText("您没有此权限！", Gravity.START, ContextCompat.getColor(getActivity(), R.color.black));
            mPermissionDialog.setConfirmButton2("知道了");
        } else {
            if (!mPermissionDialog.isShowing()) {
                mPermissionDialog.show();
            }
        }
    }
}
