/*
 * Collects layout names from the static int fields of LayoutRes plus a fixed extra list, looks
 * each one up in R.layout by reflection, and inflates it in a themed context into a new
 * FrameLayout. A layout whose root is merge is attached to that parent; any other layout is
 * inflated without attaching. Failures are collected with their cause chains instead of stopping
 * at the first one, and all of them are reported together at the end.
 */
package com.iflytek.ultraplot;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.res.LayoutRes;
import app.res.StyleRes;

/**
 * Inflates every layout of the app in the app theme, so that a missing view class, a view class
 * that cannot be built from XML, or a bad attribute fails here with the layout's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Layouts that the code inflates through R but that LayoutRes does not list. */
    private static final String[] NOT_IN_LAYOUT_RES = {
            "activity_home", "fragment_ai_person_list_view", "fragment_ai_person_show_view",
            "layout_home_content_item", "layout_toast_view",
            "layout_image_text_view", "layout_item_text_imgage_view", "layout_text_image_view",
    };

    @Test
    public void inflatesEveryLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wrapping the application in AppTheme lets theme attribute references in the layouts
        // resolve against the app theme.
        Context context = new ContextThemeWrapper(app, StyleRes.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);

        // A LinkedHashSet keeps the declaration order for the report and drops a name that appears
        // both in LayoutRes and in NOT_IN_LAYOUT_RES.
        Set<String> names = new LinkedHashSet<>();
        for (Field field : LayoutRes.class.getDeclaredFields()) {
            // Only static int fields count as layout names; fields of any other type are skipped.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                names.add(field.getName());
            }
        }
        for (String name : NOT_IN_LAYOUT_RES) {
            names.add(name);
        }

        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : names) {
            int id;
            try {
                // getField finds the public field by name and getInt(null) reads it statically; a
                // name that R.layout lacks throws NoSuchFieldException.
                id = R.layout.class.getField(name).getInt(null);
            } catch (NoSuchFieldException notDefined) {
                continue; // a name in LayoutRes that the app does not define (nothing inflates it)
            }
            // A new parent for each layout keeps one layout's views out of the next and gives
            // inflate a FrameLayout to build layout params from.
            FrameLayout parent = new FrameLayout(context);
            try {
                // A merge root has no view of its own, so the inflater needs a parent and
                // attachToRoot set to true; with false it throws.
                if (isMerge(context, id)) {
                    inflater.inflate(id, parent, true);
                } else {
                    inflater.inflate(id, parent, false);
                }
                inflated++;
            } catch (Throwable t) {
                Throwable cause = t;
                StringBuilder message = new StringBuilder(name).append(": ").append(t);
                // The second check stops the walk at an exception whose cause is itself.
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                    message.append(" <- ").append(cause);
                }
                failures.add(message.toString());
            }
        }
        // Fails only when every name was skipped because R.layout lacks it, so a run that inflated
        // nothing cannot pass.
        assertTrue("no layout of the app was found in R.layout", inflated > 0 || !failures.isEmpty());
        assertTrue(failures.size() + " layout(s) failed to inflate:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root tag
            }
            // Returns false for a layout that has no start tag at all.
            return type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        } finally {
            // Closing in finally releases the parser even when next throws.
            parser.close();
        }
    }
}
