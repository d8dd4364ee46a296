/*
 * Launches the app from its start page under Robolectric against the local test server and follows
 * it to the main tab screen. It then prints every visible text on that screen and saves a 480×800
 * PNG of it. It asserts nothing and is meant to be run by hand.
 */
package com.talveto.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): the app from its launcher against the
 * stand-in server, settled on the main tabs; prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // Starting the server also points the app at it through the talveto.server system
        // property, so it must happen before the start page is built.
        System.out.println("stand-in server on port " + TestApp.server().port());
        final StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The start page finishes after opening the next screen; the intent it started is then fed
        // into a real MainTabPageActivity.
        TestApp.waitFor(() -> start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class, next).setup().get();
        // Keeps running the main looper for 1.5 s of wall time, so replies to the main screen's
        // network calls arrive before the capture.
        long settle = System.currentTimeMillis() + 1500;
        TestApp.waitFor(() -> System.currentTimeMillis() > settle);
        View root = main.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480×800, the bitmap's size, so the drawing
        // fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen: " + main.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // missing directories.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
