package com.talveto.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.product.ManageProductListActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.utils.FastClick;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests do on screens the way a user does: tap, type, follow to the next screen, and
 * read what is shown.
 */
public final class Ui {

    private Ui() {
    }

    /**
     * A tap as the user makes it: FastClick drops taps less than 500 ms apart, so its clock is
     * reset and the main looper moves on first.
     */
    public static void tap(View view) {
        // lastClickTime is private and set by its name, so a rename in FastClick breaks every tap.
        ReflectionHelpers.setStaticField(FastClick.class, "lastClickTime", 0L);
        // One second of looper time lets earlier delayed work finish before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // This runs what the click posted, such as a startActivity, before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must name an EditText in the activity, or the cast throws.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The screen the activity started last, of that type, created and shown.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Robolectric removes the intent from its record, so the same start is not followed twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // A fresh instance is built from the intent and taken through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static boolean visible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The first shown TextView of the activity whose text contains part, after a short layout
     * pass; null when none.
     */
    public static TextView find(Activity activity, String part) {
        // 50 ms of looper time lets posted layout and list binding happen before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(activity.getWindow().getDecorView(), part);
    }

    /**
     * The first shown TextView in view whose text contains part; null when none.
     */
    public static TextView find(View view, String part) {
        return search(view, part, false);
    }

    /**
     * find, leaving inputs out: the first shown label (a TextView, not an EditText) of the
     * activity whose text contains part, after a short layout pass; null when none.
     */
    public static TextView findLabel(Activity activity, String part) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return findLabel(activity.getWindow().getDecorView(), part);
    }

    /**
     * The first shown label (a TextView, not an EditText) in view whose text contains part; null
     * when none.
     */
    public static TextView findLabel(View view, String part) {
        return search(view, part, true);
    }

    /**
     * The first shown TextView of the activity whose text starts with start, after a short layout
     * pass; null when none.
     */
    public static TextView findStart(Activity activity, String start) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return search(activity.getWindow().getDecorView(), shown -> shown.startsWith(start), false);
    }

    private static TextView search(View view, String part, boolean labelsOnly) {
        return search(view, shown -> shown.contains(part), labelsOnly);
    }

    private static TextView search(View view, Predicate<String> matches, boolean labelsOnly) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A TextView is tested before its children, and the first match in tree order wins.
        if (view instanceof TextView && !(labelsOnly && view instanceof EditText)
                && matches.test(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), matches, labelsOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * exact, after a short layout pass of the activity.
     */
    public static TextView exact(Activity activity, String value) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return exact(activity.getWindow().getDecorView(), value);
    }

    /**
     * The first shown TextView whose whole text is value; null when none.
     */
    public static TextView exact(View view, String value) {
        // Pending main-looper work runs here too, because callers may pass a dialog's view
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        return search(view, value::equals, false);
    }

    /**
     * The text in the newest shown dialog that has it; null when none.
     */
    public static TextView inDialog(String part) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are checked newest first, skipping any that were dismissed but remain in
        // Robolectric's list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                TextView found = find(dialogs.get(i).getWindow().getDecorView(), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The shown view of exactly that text (a button or a list row) in the newest shown dialog that
     * has it; null when none.
     */
    public static TextView inDialogExact(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                TextView found = exact(dialogs.get(i).getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The button of the newest shown dialog labelled exactly so.
     */
    public static TextView button(String label) {
        TextView found = inDialogExact(label);
        if (found == null) {
            throw new AssertionError("no dialog button " + label);
        }
        return found;
    }

    /**
     * The list row (the RecyclerView's child) holding the view.
     */
    public static View row(View view) {
        View v = view;
        // The view must sit inside a RecyclerView. Otherwise the climb runs past the root and
        // fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * The page the pager shows: the one laid out where it has scrolled to.
     */
    public static View currentPage(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are laid side by side, so the shown page is the one whose left edge equals the
            // scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Mine → 管理产品 → company → warehouse.
     */
    public static ManageProductListActivity productList(MainTabPageActivity main, String company, String warehouse) throws Exception {
        tap(main.findViewById(R.id.tv_manage_product));
        SelectCompanyWarehouseActivity pick = follow(main, SelectCompanyWarehouseActivity.class);
        // The companies arrive from the server, so the label is waited for before its row is
        // tapped.
        TestApp.waitFor(() -> findLabel(pick, company) != null);
        tap(row(findLabel(pick, company)));
        TestApp.waitFor(() -> findLabel(pick, warehouse) != null);
        tap(row(findLabel(pick, warehouse)));
        return follow(pick, ManageProductListActivity.class);
    }

    /**
     * The message of the newest alert dialog.
     */
    public static String shownMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns the CharSequence message into a String, and a missing message into
        // "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Taps the positive button of the newest alert dialog.
     */
    public static void confirm() {
        // This does not check that the dialog is still showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
