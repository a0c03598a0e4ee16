/*
 * Drives the app the way a launcher would, under Robolectric with native graphics so drawing
 * yields real pixels. A sticky battery broadcast goes out first, then the launch intent is
 * started, then the activity that entry starts next. That final window's non-empty texts are
 * printed depth-first before the window is drawn into a bitmap and saved as PNG. The static start
 * helper is also used by the other test classes to bring up any explicitly addressed activity.
 */
package com.qualevel.prashant.pocketpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the README's run command: starts the launcher entry of this package,
 * follows it to Home, prints Home's visible texts and writes Home's window to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Sticky, so a battery receiver that registers later still receives level 80 of scale 100
        // as soon as it registers.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity entry = start(launch);
        // The entry's first started intent is taken from its shadow and brought up in turn.
        Activity home = start(shadowOf(entry).getNextStartedActivity());
        View decor = home.getWindow().getDecorView();
        printTexts(decor);
        // Width and height are valid only because setup has already laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home's window: target/home.png");
    }

    /**
     * The intent must name a component, and that class must extend Activity or asSubclass throws.
     * Setup runs the activity through create, start, resume and becoming visible before it is
     * returned.
     */
    static Activity start(Intent intent) throws ClassNotFoundException
    {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view)
    {
        // Invisible and gone views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
