/*
 * Inflates each XML layout in the module's res/layout folder inside a set-up AppCompat activity.
 * It records the name of every layout that inflates to null or throws, then fails with that list
 * if it is not empty.
 */
package com.talveto.app.foundation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talveto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every layout of the app inflates, with the app's theme and its custom and stand-in views.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        // the app's own layouts (R.layout also holds the libraries' ones)
        for (String file : new File("src/main/res/layout").list()) {
            // A file named a_b.xml becomes a_b, which has to match a field of R.layout.
            String name = file.replace(".xml", "");
            try {
                // The id is read by reflection, so a file without an R.layout field throws and is
                // recorded. The FrameLayout parent with attachToRoot false gives the root its
                // layout params without adding it anywhere.
                View view = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
                if (view == null) {
                    broken.add(name);
                }
            } catch (Exception | Error e) {
                broken.add(name + ": " + e);
            }
        }
        // Comparing against "[]" makes the failure message list each broken layout with its cause.
        assertEquals("[]", broken.toString());
    }
}
