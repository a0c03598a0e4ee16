/*
 * Follows the real launch chain: the package's launcher intent names SplashScreen, which finishes
 * after starting Home. The test then starts that Home and checks that its setup left the adapter
 * and clock in place and the app list hidden.
 */
package com.qualevel.prashant.pocketpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherIntentOpensSplashScreenWhichOpensHome() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        Activity splash = Device.start(launch);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        Home home = (Home) Device.start(next);
        assertNotNull(home.adapter);
        assertNotNull(home.clock);
        // The app list starts hidden until the start control is pressed.
        assertEquals(View.GONE, home.listView.getVisibility());
    }
}
