/*
 * Launches the manifest's launcher activity and checks that it ends on the login form. The
 * application object must be the one AiXinApplication.getInstance() returns. After the wait, the
 * login animation is hidden and the username, password, login and register views are shown.
 */
package com.torsarex.aixin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torsarex.base.AiXinApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsThroughTheApplicationAndShowsTheLoginForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // assertSame proves the manifest's application class was created and registered itself as
        // the instance.
        assertSame(app, AiXinApplication.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        // Sleeping lets background work finish, and idling for five seconds runs the delayed
        // main-thread posts before the views are checked.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(login.findViewById(R.id.login_anim).isShown());
        // Each view is checked with isShown(), which also requires every ancestor to be visible.
        for (int id : new int[] {R.id.edit_username, R.id.edit_userpwd, R.id.login_btn, R.id.regisetr_btn}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }
}
