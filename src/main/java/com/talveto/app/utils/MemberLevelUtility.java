/*
 * Picks a drawable resource id for a member badge, from either a level name or a level number. The
 * name variant checks substrings in a fixed order, and the first match wins. The string-number
 * variant parses its input and hands off to the int variant. The int variant uses a switch whose
 * default gives a transparent drawable.
 */
package com.talveto.app.utils;

import android.text.TextUtils;

import com.talveto.app.R;

public class MemberLevelUtility {
    /**
     * The checks run in order, so a name holding both "理事" and "VIP" gets member_lishi. Names that
     * match nothing fall back to member_normal, the same as an empty name.
     */
    public static int switchMemberName(String memberName){
        int resId = 0;
        String MemberLevelName = memberName;
        // TextUtils.isEmpty treats null and "" alike, so the contains calls below never run on
        // null.
        if (TextUtils.isEmpty(MemberLevelName)){
            resId = R.drawable.member_normal;
            return resId;
        }else if (MemberLevelName.contains("理事")){
            resId = R.drawable.member_lishi;
        }else if (MemberLevelName.contains("VIP")){
            resId = R.drawable.member_vip;
        }else if (MemberLevelName.contains("广告")){
            resId = R.drawable.member_ad;
        }else if (MemberLevelName.contains("普通")){
            resId = R.drawable.member_normal;
        }else{
            resId = R.drawable.member_normal;
        }
        return resId;
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, and that is caught here. The -1 then
     * reaches the switch default, so "abc" gives transparent_rectangle while "2" gives member_vip.
     */
    public static int switchMemberNum(String MemberLevelNum){
        int num = -1;
        try {
            num = Integer.parseInt(MemberLevelNum);
        }catch (Exception ex){
        }
        return switchMemberNum(num);
    }

    public static int switchMemberNum(int memberNum){
        int resId = 0;
        // Only 2 and 11 get distinct badges, and 1 and 3 to 13 give member_normal. Anything else,
        // including 0 and -1, gives transparent_rectangle.
        switch(memberNum){
            case 1:
                resId = R.drawable.member_normal;
                break;
            case 2:
                resId = R.drawable.member_vip;
                break;
            case 3:
                resId = R.drawable.member_normal;
                break;
            case 4:
                resId = R.drawable.member_normal;
                break;
            case 5:
                resId = R.drawable.member_normal;
                break;
            case 6:
                resId = R.drawable.member_normal;
                break;
            case 7:
                resId = R.drawable.member_normal;
                break;
            case 8:
                resId = R.drawable.member_normal;
                break;
            case 9:
                resId = R.drawable.member_normal;
                break;
            case 10:
                resId = R.drawable.member_normal;
                break;
            case 11:
                resId = R.drawable.member_lishi;
                break;
            case 12:
                resId = R.drawable.member_normal;
                break;
            case 13:
                resId = R.drawable.member_normal;
                break;
            default:
                resId = R.drawable.transparent_rectangle;
                break;
        }
        return resId;
    }
}
