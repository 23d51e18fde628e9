/*
 * Launches the activity class named by the activity system property under Robolectric, with each
 * key=value pair of the extras property as a string extra. It then prints the activity's title and
 * an outline of its window, walking the view tree depth first. Invisible views are skipped
 * together with their children, text views print their text, and leaf views print their resource
 * id name.
 */
package com.brivira.chengmao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches the activity named by -Dactivity (a class of the manifest,
 * e.g. com.brivira.chengmao.ui.MainActivity) with the extras of -Dextras (key=value,key=value)
 * under Robolectric, the app's host here, and prints what its screen shows.
 * mvn -q test -Dtest=Launch -Dactivity=... [-Dextras=BluetoothName=X,address=...,Language=en]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Fails at once if the property is unset, names no class, or names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Splits at the first '=', so a value may itself hold '='; a pair with no '=' or an
            // empty key is skipped, and an empty property adds nothing.
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup()) {
            Activity activity = controller.get();
            System.out.println("== " + type.getName() + " — title: " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && view.getResources() != null ? name(view) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) && !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View view) {
        try {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw,
            // and such views print without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return "";
        }
    }
}
