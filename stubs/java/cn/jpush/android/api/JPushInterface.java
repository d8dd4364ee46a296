// Stand-in for JPushInterface of the JPush SDK (cn.jpush.android.api), not served here: there is no
// push service, so it only records what the app last told it. Pushes reach the app's receiver only as
// broadcasts with the JPush action strings, sent by whoever drives it.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static boolean sInitialized;
    public static String sAlias;
    public static int sAliasSequence;
    /** Days of the week pushes may arrive on (null: every day), and the hours between which they may. */
    public static Set<Integer> sPushDays;
    public static int sPushStartHour;
    public static int sPushEndHour = 23;

    public static void init(Context context) {
        sInitialized = true;
    }

    /**
     * Only stored; the real SDK also reports a result to JPushMessageReceiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        sAliasSequence = sequence;
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAliasSequence = sequence;
        sAlias = null;
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        sPushDays = weekDays;
        sPushStartHour = startHour;
        sPushEndHour = endHour;
    }
}
