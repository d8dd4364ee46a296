// Stand-in for UserInfoHelper of the NetEase IM UI kit (com.netease.nim.uikit.business.uinfo), not served
// here: there is no user-info cloud, so an account is titled by itself; the app's own entries in the
// conversation list get the names its code comments give them.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    private static final String[] MESSAGE_TYPE_TITLES = {"消息", "问卷调查", "待询价", "花店访问记录", "花世界访问记录"};

    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        for (int i = 0; i < RecentContactsFragment.MESSAGE_TYPE.length; i++) {
            if (RecentContactsFragment.MESSAGE_TYPE[i].equals(account)) {
                return MESSAGE_TYPE_TITLES[i];
            }
        }
        // The kit gives the user's nickname; this stub gives the account.
        return account;
    }
}
