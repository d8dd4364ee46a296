// Stand-in for the NetEase IM SDK's message services (com.netease.nimlib.sdk.msg), not served here: no
// cloud is contacted; messages and the conversation list live in memory in this process, and recent
// contact observers fire each time a message is stored.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgStore implements MsgService, MsgServiceObserve {

    /** Operator of LocalAntiSpamResult meaning "leave the text as it is". */
    private static final int ANTI_SPAM_NONE = 0;

    private final List<IMMessage> mMessages = new ArrayList<>();
    /** Keyed by session type and id, in the order the conversations were started. */
    private final Map<String, MemoryRecentContact> mRecents = new LinkedHashMap<>();
    private final List<Observer<List<RecentContact>>> mRecentObservers = new ArrayList<>();

    /** Forgets all messages and conversations (on logout or a login with another account). */
    public synchronized void clear() {
        mMessages.clear();
        mRecents.clear();
    }

    /** Messages never leave this process, so there is never an attachment to parse. */
    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }

    /** There is no local word list here, so every text passes unchanged. */
    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(ANTI_SPAM_NONE, content);
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.succeeded(new ArrayList<RecentContact>(mRecents.values()));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact recent : mRecents.values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    /**
     * Stored and reported at once on the calling thread, unlike the SDK, which sends to the
     * server; resend is ignored, so a resent message is stored again.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MemoryRecentContact recent;
        List<Observer<List<RecentContact>>> observers;
        synchronized (this) {
            mMessages.add(message);
            String key = key(message.getSessionId(), message.getSessionType());
            recent = new MemoryRecentContact(message, mRecents.get(key));
            mRecents.put(key, recent);
            observers = new ArrayList<>(mRecentObservers);
        }
        List<RecentContact> changed = Collections.<RecentContact>singletonList(recent);
        for (Observer<List<RecentContact>> observer : observers) {
            observer.onEvent(changed);
        }
        return InvocationFuture.succeeded(null);
    }

    @Override
    public synchronized List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage message : mMessages) {
            if (message.getSessionType() == sessionType && message.getSessionId().equals(sessionId)) {
                result.add(message);
            }
        }
        return result;
    }

    /** Nothing is ever revoked here (the stand-in's chat has no revoke action), so this never fires. */
    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
    }

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        mRecentObservers.remove(observer);
        if (register) {
            mRecentObservers.add(observer);
        }
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }
}
