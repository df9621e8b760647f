/*
 * A single test that launches the main screen through AppDriver, idles for 2000, and then prints a
 * header naming the Application and activity classes followed by the visible view tree.
 */
package com.garritra.autoanswer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritra.autoanswer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (the Application from the manifest, then the launcher activity)
 * and prints what the main screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppDriver.launch();
        AppDriver.idle(2000);
        System.out.println("== " + AppDriver.app().getClass().getSimpleName() + " started, "
                + main.getClass().getSimpleName() + " shows:");
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so children of a
        // hidden group never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent, and children print in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
