/*
 * Checks the helpers the jobs rest on by calling each one directly. It covers StringUtils'
 * password length bounds and strength levels, and DateTimeUtils' parsing and formatting of the
 * server's date strings with their fallbacks on bad input. It also follows PermissionsHelper from
 * a request through denial and the return from settings, and LiteOrmHelper's where-clause queries
 * and deletes. Each test builds its own objects and asserts on their results.
 */
package com.talveto.app.foundation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the jobs rest on: password checks, the server's date formats, the permission grant path and
 * LiteOrm's where clauses.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void passwordLengthAndStrength() {
        // The bounds checked here are 5 characters rejected, 6 and 16 accepted, 17 rejected.
        assertFalse(StringUtils.isPassword("12345"));
        assertTrue(StringUtils.isPassword("123456"));
        assertTrue(StringUtils.isPassword("abcdefghij123456"));
        assertFalse(StringUtils.isPassword("abcdefghij1234567"));
        // The empty string is level 0, digits only level 1, letters with digits level 2, and mixed
        // case with digits and a symbol level 4.
        assertEquals(0, StringUtils.getPasswordLevel(""));
        assertEquals(1, StringUtils.getPasswordLevel("123456"));
        assertEquals(2, StringUtils.getPasswordLevel("abc123"));
        assertEquals(4, StringUtils.getPasswordLevel("Abc123!"));
    }

    @Test
    public void serverDateFormats() {
        // This is the same moment with and without seconds. The stamps differ by 15, so the stamps
        // count seconds, not milliseconds.
        long stamp = DateTimeUtils.longDateTimeToStamp("2026-12-13 08:30:15");
        assertEquals(stamp - 15, DateTimeUtils.longDateShortTimeToStamp("2026-12-13 08:30"));
        assertEquals("2026-12-13 08:30", DateTimeUtils.longDateTimeToFormatDate("2026-12-13 08:30:15", "yyyy-MM-dd HH:mm"));
        // Text that will not parse gives a stamp of 0 instead of throwing, and formatting hands it
        // back unchanged.
        assertEquals(0, DateTimeUtils.longDateTimeToStamp("not a date"));
        assertEquals("not a date", DateTimeUtils.longDateTimeToFormatDate("not a date", "yyyy"));
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissingAndDenialLeadsToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The builder asks for the call-phone permission only.
        PermissionsHelper helper = new PermissionsHelper.Builder().callPhone().build();
        helper.setPermissionsResult(new PermissionsHelper.OnPermissionsResult() {
            @Override
            public void allPermissionGranted() {
                results.add("granted");
            }

            @Override
            public void cancelToSettings() {
                results.add("settings cancelled");
            }
        });
        // With the permission missing, the request goes to the activity and no callback fires yet.
        helper.requestPermissions(activity);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(results.isEmpty());

        // A denial opens a dialog instead of reporting a result straight away.
        helper.requestPermissionsResult(activity, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowDialog.getLatestDialog());
        // Coming back from settings with the permission still missing reports cancelToSettings.
        helper.activityResult(activity, PermissionsHelper.REQUEST_CODE_SETTINGS);
        assertEquals("[settings cancelled]", results.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is held, requestPermissions calls allPermissionGranted at once.
        helper.requestPermissions(activity);
        assertEquals("[settings cancelled, granted]", results.toString());
    }

    @Test
    public void liteOrmQueriesAndDeletesByWhereClause() {
        LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
        // Three users with ids 1 to 3, two of them at level "2".
        String[] levels = {"5", "2", "2"};
        for (int i = 0; i < levels.length; i++) {
            UserInfoBean user = new UserInfoBean();
            user.setId(String.valueOf(i + 1));
            user.setMemberLevel(levels[i]);
            db.save(user);
        }
        // The ? placeholder is bound to "2" and matches both rows at that level.
        assertEquals(2, db.queryAll(UserInfoBean.class, "memberLevel = ?", "2").size());
        db.deleteWhere(UserInfoBean.class, "memberLevel = ?", "2");
        // After the delete by the same clause, only the level-5 user is left.
        List<UserInfoBean> left = db.queryAll(UserInfoBean.class);
        assertEquals(1, left.size());
        assertEquals("5", left.get(0).getMemberLevel());
        db.closeDB();
    }
}
