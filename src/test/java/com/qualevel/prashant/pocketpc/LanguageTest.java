/*
 * Checks the language path: switching language from the tools popup finishes Home and restarts it
 * through SplashScreen in the new language, and a language already saved is applied on a normal
 * launch. The calendar tile's text is used as the probe, since it is translated. Both tests start
 * each activity explicitly with Device.start, following each next started intent by hand.
 */
package com.qualevel.prashant.pocketpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest
{
    private static String calendarLabel(Activity activity)
    {
        return ((TextView) activity.findViewById(R.id.sCalender)).getText().toString();
    }

    @Test
    public void languageItemRestartsThroughSplashScreenInThatLanguage() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is saved first so the test can confirm that the language switch keeps it.
        context.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).edit().putInt("THEME", R.style.ThemeNavy).commit();
        Activity home = Device.start(new Intent(context, Home.class));
        // Nothing is saved for the locale, so the default language label is shown.
        assertEquals("Calendar", calendarLabel(home));

        home.findViewById(R.id.sTools).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.item_iw, 0);

        assertTrue(home.isFinishing());
        // Two hops: the restart intent opens the splash, and the splash opens the new Home.
        Activity splash = Device.start(shadowOf(home).getNextStartedActivity());
        Activity next = Device.start(shadowOf(splash).getNextStartedActivity());
        // This is the calendar label expected after item_iw's restart.
        assertEquals("יומן", calendarLabel(next));
        assertEquals(R.style.ThemeNavy, context.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getInt("THEME", 0));
    }

    @Test
    public void savedLanguageIsAppliedAtStart() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The locale is saved before the launcher intent runs, so the splash applies it before
        // Home inflates.
        context.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).edit().putString("locale", "de").commit();
        Activity splash = Device.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity home = Device.start(shadowOf(splash).getNextStartedActivity());
        assertEquals("Kalender", calendarLabel(home));
    }
}
