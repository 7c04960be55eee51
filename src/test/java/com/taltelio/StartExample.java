/*
 * Boots the app the way a launcher does and prints its first screen. Stub.start() brings up the
 * local server and sets the address properties, and the package manager supplies the launcher
 * intent. The activity named in that intent is built and taken through setup, and print then walks
 * the window's view tree depth first, writing each text view's text and hint. Nothing is asserted;
 * the output is only for reading.
 */
package com.taltelio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the stand-in server, then the manifest's launcher activity, whose texts it prints.
 * Run with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Stub.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component, so whichever activity the manifest marks as
        // launcher is built; setup() runs it through create, start, resume and visible.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + " against " + Stub.server.baseUrl());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Subclasses of TextView such as EditText and Button take the first branch; leaf views that
     * aren't text print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText() + " [" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
