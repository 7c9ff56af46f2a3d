/*
 * Robolectric test that starts the backend through TestSupport, then launches the activity named
 * by the manifest's launch intent. After a wait it renders the decor view to target/screen.png and
 * prints the visible texts, depth first. It also prints the class of the next activity started, if
 * any.
 */
package com.torsarex.aixin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (README): Robolectric plays the device. It starts the application class and the
 * launcher activity as Android does, lets the splash end, writes the screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest, so the test follows whichever activity the
        // manifest marks for launch.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as the system
        // would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The real sleep gives background threads time; idleMainLooper then advances the main
        // looper's clock five seconds so delayed posts run.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() produce real pixels, sized to the laid-out decor view.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        print(root);
        // Only the first intent started is reported; it is null when nothing was launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started next: " + next.getComponent().getClassName());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so blank inputs still show what they
            // are.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
