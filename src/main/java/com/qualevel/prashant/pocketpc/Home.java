/*
 * Home screen of a launcher. It applies the theme saved in the "WIN_CE" preferences, fills a
 * hideable list with installed apps and a sorted grid with pinned shortcuts, and shows battery
 * level, operator and network type in a status area. onCreate calls init, setFonts, addAppsToLink,
 * setComponentStyles and loadShortcuts in that order, because every later step uses the views, the
 * Apps object and the adapter that init creates; onResume rebuilds the list and grid. A persisted
 * lock flag, mirrored in isLock, blocks launches, popups and context menus while set. Long presses
 * on the list or grid record a package in appToHandle, which the context-menu handler then acts
 * on, and theme, language and refresh choices restart the app through SplashScreen and finish this
 * activity.
 */
package com.qualevel.prashant.pocketpc;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DigitalClock;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

public class Home extends AppCompatActivity
{
    /**
     * Preferences file "WIN_CE", which holds the keys "THEME", "lock" and "locale". The field is
     * only assigned in init, so any method that reads it must run after init.
     */
    SharedPreferences sp;
    GridView gridView;
    /**
     * new_contact is bound to the view with id sBrowser, which openApps routes to the
     * insert-contact screen. home is the label inside the clock layout that the battery receiver
     * fills with the operator name and network type.
     */
    TextView add_event, gallery, email, new_contact, home, battery_text;
    ListView listView;
    SearchView searchView;
    /**
     * Backed by arrayList. addAppsToLink clears it and refills it from apps each time it runs.
     */
    MyAdapter adapter;
    ArrayList<AppData> arrayList;

    ImageView battery_icon, imgLock;
    View layoutClock;
    DigitalClock clock;
    /**
     * Source of the installed-app rows and the shortcut set. addAppsToLink refreshes it before
     * reading counts and positions.
     */
    Apps apps;
    /**
     * In-memory copy of the "lock" preference. init reads it once and changeLockStatus is the only
     * code that changes it afterwards, so the two stay in step.
     */
    boolean isLock;
    BroadcastReceiver battery_reciever;
    /**
     * Package of the most recently long-pressed list or grid item. It stays null until the first
     * long press, and onContextItemSelected passes it to the chosen action.
     */
    String appToHandle=null;
    /**
     * Asset path of the typeface that setFonts applies to the text views.
     */
    String font = "fonts/Exo_Regular.ttf";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The local sp shadows the field, which init has not set yet. setTheme must come before
        // setContentView so the inflated views pick up the saved style; ThemeGreen is used when
        // nothing is stored, and any failure leaves the manifest theme in place.
        super.onCreate(savedInstanceState);
        try
        {
            SharedPreferences sp = getSharedPreferences("WIN_CE", MODE_PRIVATE);
            setTheme(sp.getInt("THEME", R.style.ThemeGreen));
        }
        catch (Exception ex)
        {

        }
        setContentView(R.layout.home);
        // init binds the views and creates apps and adapter. The four calls after it dereference
        // those objects, so init has to stay first.
        init();
        setFonts();
        addAppsToLink();
        setComponentStyles();
        loadShortcuts();

        battery_reciever = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Level and scale default to -1 when the broadcast lacks them, which the guard
                // below filters out.
                int lavel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // The text is updated only when both values are positive, so a level of 0 or a
                // missing extra keeps the previous text.
                if (lavel > 0 && scale > 0)
                {
                    // Integer percentage that truncates toward zero, e.g. lavel 45 and scale 50
                    // give 4500 / 50 = 90, shown as "90%"; lavel 37 and scale 200 give 3700 / 200
                    // = 18.
                    int total = ((lavel * 100) / scale);
                    battery_text.setText(total + "%");
                }
                // Only the CHARGING status selects the plugged icon. Full, discharging and unknown
                // statuses all show the plain battery icon.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                {
                    battery_icon.setImageResource(R.drawable.battery_pluged);
                }
                else
                {
                    battery_icon.setImageResource(R.drawable.battery);
                }
                // The operator and network label is rebuilt on each battery broadcast. Network
                // types that the switch does not list leave strNetType empty, so the label becomes
                // the operator name followed by a single space.
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                String operator = telephonyManager.getNetworkOperatorName();
                int netType = telephonyManager.getNetworkType();
                String strNetType = "";
                switch (netType)
                {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        strNetType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        strNetType = "UNKNOWN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        strNetType = "GSM";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        strNetType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        strNetType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        strNetType = "EDGE";
                        break;
                }
                home.setText(operator + " " + strNetType);
            }
        };

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // state at once. The receiver is registered once in onCreate and unregistered in onDestroy,
        // and the operator and network label below is refreshed only when a battery broadcast
        // arrives.
        IntentFilter battery_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(battery_reciever, battery_filter);
    }

    /**
     * Rebuilds the app list from scratch. It clears the adapter, refreshes apps, and copies icon,
     * label and package for each position into an AppData row. Because onCreate and onResume both
     * call it, the click listeners are set again each time and replace the earlier ones.
     */
    private void addAppsToLink()
    {
        // Without this clear, every resume would append a second copy of every app.
        adapter.clear();

        apps.refresh();//refresh data
        int appCount = apps.getCount();
        for (int i = 0; i < appCount; i++)
        {
            Drawable d = apps.getIconAtPosition(i);
            String l = apps.getLabelAtPosition(i);
            String p = apps.getPkgAtPosition(i);
            AppData data = new AppData(d, l, p);
            adapter.add(data);
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Unlike the grid, this click does not check isLock before launching. toggleShow
                // then hides the visible list, or only shows the locked toast when isLock is set.
                AppData data = adapter.getItem(i);
                String p = data.pkg;
                Intent intent = apps.packageManager.getLaunchIntentForPackage(p);
                startActivity(intent);
                toggleShow(listView);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Returning false lets the long press go on to open the context menu that init
                // registered for this list. appToHandle is therefore set before
                // onContextItemSelected reads it.
                AppData data = adapter.getItem(i);
                appToHandle = data.pkg;
                return false;
            }
        });

    }


    /**
     * Binds the views, loads the stored lock flag, and creates apps and the list adapter. It also
     * wires the search box and the lock icon, and must run before any method that touches those
     * fields.
     */
    private void init()
    {
        add_event = findViewById(R.id.sCalender);
        gallery = findViewById(R.id.sGallery);
        email = findViewById(R.id.sEmail);
        new_contact = findViewById(R.id.sBrowser);
        listView = findViewById(R.id.listview);
        battery_text = findViewById(R.id.sBatteryText);
        battery_icon = findViewById(R.id.sBattery);
        searchView = findViewById(R.id.sSearchView);
        gridView = findViewById(R.id.gridview);

        // Focus moves from the search box to the battery icon, so the search box is not focused
        // when the screen opens.
        searchView.clearFocus();
        battery_icon.requestFocus();
        sp = getSharedPreferences("WIN_CE", MODE_PRIVATE);
        isLock = sp.getBoolean("lock", false);
        apps = new Apps(this);
        arrayList = new ArrayList<>();
        adapter = new MyAdapter(this, arrayList);

        imgLock = findViewById(R.id.img_lock);
        layoutClock = findViewById(R.id.layoutClock);
        clock = layoutClock.findViewById(R.id.digitalClock);
        home = layoutClock.findViewById(R.id.sHome);
        listView.setAdapter(adapter);
        // After registration, a long press on either view calls onCreateContextMenu with that
        // view.
        registerForContextMenu(listView);
        registerForContextMenu(gridView);
        // Sets the lock icon to match the stored flag before the user can interact with it.
        lockUnlock(isLock);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // A submitted query opens a web search with the text in the QUERY extra, then the
                // box is cleared for the next search.
                Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY, query);
                startActivity(searchIntent);
                searchView.setQuery("", false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });

        imgLock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A short tap changes nothing and only tells the user to long-press. The message
                // depends on the current isLock.
                if (isLock)
                    Toast.makeText(Home.this, R.string.screen_locked_long_press, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(Home.this, R.string.long_press_to_lock_screen, Toast.LENGTH_SHORT).show();
            }
        });
        imgLock.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the short-click toast does not also
                // fire.
                changeLockStatus();
                return true;
            }
        });

    }

    /**
     * Loads one typeface from assets and applies it to the six text views. All six are bound in
     * init, home among them through layoutClock.
     */
    private void setFonts()
    {
        Typeface typeface = Typeface.createFromAsset(getAssets(), font);
        add_event.setTypeface(typeface);
        gallery.setTypeface(typeface);
        email.setTypeface(typeface);
        new_contact.setTypeface(typeface);
        home.setTypeface(typeface);
        battery_text.setTypeface(typeface);
    }

    private void setComponentStyles()
    {
        // The clock gets a separate digital-style font. The list background is then matched to the
        // saved theme id, and an id that no case lists leaves the layout background unchanged.
        clock.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital7.ttf"));
        int theme = sp.getInt("THEME", R.style.ThemeGreen);

        switch (theme)
        {
            case R.style.ThemeAmber:
                listView.setBackgroundResource(R.color.themeAmber);
                break;
            case R.style.ThemeBlue:
                listView.setBackgroundResource(R.color.windowBackgroundBlue);
                break;
            case R.style.ThemeBlueGray:
                listView.setBackgroundResource(R.color.themeBlueGray);
                break;
            case R.style.ThemeDark:
                listView.setBackgroundResource(R.color.windowBackgroundDark);
                break;
            case R.style.ThemeDeepOrange:
                listView.setBackgroundResource(R.color.themeDeepOrange);
                break;
            case R.style.ThemeGold:
                listView.setBackgroundResource(R.color.windowBackgroundGold);
                break;
            case R.style.ThemeGreen:
                listView.setBackgroundResource(R.color.windowBackgroundGreen);
                break;
            case R.style.ThemeLightGreen:
                listView.setBackgroundResource(R.color.themeLightGreen);
                break;
            case R.style.ThemeNavy:
                listView.setBackgroundResource(R.color.windowBackgroundNavy);
                break;
            case R.style.ThemePurple:
                listView.setBackgroundResource(R.color.themePurple);
                break;
            case R.style.ThemeRed:
                listView.setBackgroundResource(R.color.windowBackgroundRed);
                break;
            case R.style.ThemeRyan:
                listView.setBackgroundResource(R.color.themeRyan);
                break;
            case R.style.ThemeTeal:
                listView.setBackgroundResource(R.color.themeTeal);
                break;
        }
    }

    /**
     * Click handler for the shortcut buttons, taking the clicked view. When locked it only shows a
     * toast. Otherwise it hides the app list first, then chooses an action by view id. Some
     * branches catch the failure of startActivity, and sPhone and sSms check resolveActivity
     * first, so a missing handler shows the error toast instead.
     */
    public void openApps(View view)
    {

        if (isLock)
            Toast.makeText(this, "Screen is Locked", Toast.LENGTH_SHORT).show();
        else
        {
            startHide(listView);
            switch (view.getId())
            {
                case R.id.digitalClock:
                    // Opens the system alarm list. FLAG_ACTIVITY_NEW_TASK starts it as a separate
                    // task.
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sCamera:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivity(intent);
                    break;

                case R.id.sSetting:
                    // sSetting and sTools both open popups. showPopup picks the menu from the view
                    // id.
                    showPopup(view, null);
                    break;

                case R.id.sPhone:
                    intent = new Intent(Intent.ACTION_DIAL);
                    if (intent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sEmail:
                    try
                    {
                        intent = new Intent(Intent.ACTION_SENDTO);
                        // The mailto: scheme with ACTION_SENDTO limits the choice to apps that
                        // handle email addresses.
                        intent.setData(Uri.parse("mailto:"));
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sBrowser:
                    try
                    {
                        // Despite its id, this button opens the insert screen for a new contact.
                        intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sContact:
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_CONTACTS);
                    startActivity(intent);
                    break;

                case R.id.sCalender:
                    try
                    {
                        // Opens the calendar's new-event screen through the Events content URI.
                        intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.sGallery:
                    try
                    {
                        // CATEGORY_APP_GALLERY with ACTION_MAIN asks for whatever app is
                        // registered as the gallery.
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sSms:
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                    if (intent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.sTools:
                    showPopup(view, null);
                    break;
            }
        }

    }

    /**
     * Flips the app list between GONE and VISIBLE, and does nothing but show a toast while locked.
     * A list in the INVISIBLE state matches neither branch and is left as is.
     */
    public void toggleShow(View view)
    {
        if (isLock)
        {
            Toast.makeText(this, R.string.screen_locked, Toast.LENGTH_SHORT).show();
        }
        else if (listView.getVisibility() == View.GONE)
        {
            listView.setVisibility(View.VISIBLE);
        }
        else if (listView.getVisibility() == View.VISIBLE)
        {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list regardless of isLock. The view argument is ignored.
     */
    public void startShow(View view)
    {
        if (listView.getVisibility() == View.GONE)
            listView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list if it is visible. openApps, onContextItemSelected and onBackPressed call it
     * so that the list closes before another screen opens. The view argument is ignored.
     */
    public void startHide(View view)
    {
        if (listView.getVisibility() == View.VISIBLE)
            listView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        // Rebuilding both views here makes apps installed or removed while the launcher was in the
        // background appear on return. On first launch this runs right after onCreate, so both are
        // built twice.
        super.onResume();
        addAppsToLink();
        loadShortcuts();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registerReceiver call in onCreate, so the receiver is unregistered once
        // per activity instance.
        unregisterReceiver(battery_reciever);
        super.onDestroy();
        try
        {
            this.finalize();
        }
        catch (Throwable throwable)
        {
        }
    }

    /**
     * Builds the shortcut grid. Each call creates a fresh adapter, so the previous grid contents
     * are dropped. Every saved shortcut string is resolved through apps.getDetail into a
     * ResolveInfo, turned into a GridData with icon, label and package, and then sorted by label.
     */
    private void loadShortcuts()
    {
        final MyAdapter2 adapter2 = new MyAdapter2(this, new ArrayList<GridData>());
        adapter2.clear();
        gridView.setAdapter(adapter2);

        Set<String> set = apps.getAllShortcuts();
        // An empty shortcut set leaves the grid empty, but the sort and listeners below are still
        // installed.
        if (set.size() > 0)
        {

            for (String s : set)
            {
                // Icon and label are loaded from the package manager for each entry, so they
                // reflect the currently installed app.
                ResolveInfo info = apps.getDetail(s);
                GridData data = new GridData(info.loadIcon(getPackageManager()), info.loadLabel(getPackageManager()).toString(), info.activityInfo.packageName);
                adapter2.add(data);
                adapter2.notifyDataSetChanged();

            }
        }

        //sort arraylist
        adapter2.sort(new Comparator<GridData>()
        {
            @Override
            public int compare(GridData o1, GridData o2)
            {
                return o1.label.toString().compareTo(o2.label.toString());
            }
        });

        // adapter2 is final so these listeners read the items of the adapter built in this call.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Grid launches are blocked while locked. List launches in addAppsToLink have no
                // such check.
                if (isLock)
                    Toast.makeText(getApplicationContext(), R.string.screen_locked, Toast.LENGTH_SHORT).show();
                else
                {
                    String pkg = adapter2.getItem(i).pkg;
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Same as the list: the package is recorded and false is returned so the grid's
                // context menu opens.
                appToHandle = adapter2.getItem(i).pkg;
                return false;
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only request code 99 is handled. If the first permission is granted the grid is rebuilt;
        // an empty result array or a refusal shows the denied toast.
        switch (requestCode)
        {
            case 99:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    loadShortcuts();
                    return;
                }
                else
                {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Opens the themed popup for the settings or tools button. sTools inflates popup_1 and
     * sSetting inflates popup_3, each with the MyPopup style through a ContextThemeWrapper. Any
     * other view keeps the plain, empty popup created first. The pkg argument does not affect the
     * result.
     */
    private void showPopup(View view, String pkg)
    {
        if (isLock)
            Toast.makeText(this, R.string.screen_locked, Toast.LENGTH_SHORT).show();
        else
        {
            Context wraper = new ContextThemeWrapper(this, R.style.MyPopup);
            PopupMenu popup = new PopupMenu(this, view);

            if (view.getId() == R.id.sTools)
            {
                popup = new PopupMenu(wraper, view);
                popup.getMenuInflater().inflate(R.menu.popup_1, popup.getMenu());
            }
            else if (view.getId() == R.id.sSetting)
            {
                popup = new PopupMenu(wraper, view);
                popup.getMenuInflater().inflate(R.menu.popup_3, popup.getMenu());
            }
            try
            {
                //force the popup to show item icons
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields)
                {
                    if ("mPopup".equals(field.getName()))
                    {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
                    // Dispatches on the menu item id. Theme items save and restart through
                    // setThemeColor, settings items open a system settings page with a no_setting
                    // toast when none handles it, and language items call changeLocale with
                    // restart. The method returns false in every case.
                    switch (menuItem.getItemId())
                    {
                        case R.id.theme_amber:
                            setThemeColor(R.style.ThemeAmber);
                            break;

                        case R.id.theme_blue:
                            setThemeColor(R.style.ThemeBlue);
                            break;

                        case R.id.theme_blue_gray:
                            setThemeColor(R.style.ThemeBlueGray);
                            break;

                        case R.id.theme_dark:
                            setThemeColor(R.style.ThemeDark);
                            break;

                        case R.id.theme_deep_orange:
                            setThemeColor(R.style.ThemeDeepOrange);
                            break;

                        case R.id.theme_gold:
                            setThemeColor(R.style.ThemeGold);
                            break;

                        case R.id.theme_green:
                            setThemeColor(R.style.ThemeGreen);
                            break;

                        case R.id.theme_light_green:
                            setThemeColor(R.style.ThemeLightGreen);
                            break;

                        case R.id.theme_navy:
                            setThemeColor(R.style.ThemeNavy);
                            break;

                        case R.id.theme_purple:
                            setThemeColor(R.style.ThemePurple);
                            break;

                        case R.id.theme_red:
                            setThemeColor(R.style.ThemeRed);
                            break;

                        case R.id.theme_ryan:
                            setThemeColor(R.style.ThemeRyan);
                            break;

                        case R.id.theme_teal:
                            setThemeColor(R.style.ThemeTeal);
                            break;

                        case R.id.item_search:
                            // Action string for the system settings search screen. The catch
                            // covers devices that do not handle it.
                            Intent intent = new Intent("android.search.action.SEARCH_SETTINGS");
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_date_time:
                            intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_display:
                            intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_privacy:
                            intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_sound:
                            intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_wireless:
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_bluetooth:
                            intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_wifi:
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_home:
                            intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_network:
                            intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_security:
                            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_print:
                            intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_all_setting:
                            intent = new Intent(Settings.ACTION_SETTINGS);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(Home.this, R.string.no_setting, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.item_refresh:
                            // Refresh goes through SplashScreen and finishes this instance, the
                            // same restart path the theme and language changes use.
                            startActivity(new Intent(Home.this, SplashScreen.class));
                            finish();
                            break;

                        case R.id.item_about:
                            // About dialog styled with MyAlert. Its only button dismisses it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Home.this, R.style.MyAlert));
                            builder.setMessage("Pocket PC Launcher v1.17\nDeveloped by Sample Studio");
                            builder.setTitle("Pocket PC");
                            builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            break;

                        case R.id.item_eng:
                            // Passing 1 makes changeLocale restart through SplashScreen so the
                            // screens are inflated again in the new language.
                            changeLocale("en", 1);
                            break;

                        case R.id.item_hi:
                            changeLocale("hi", 1);
                            break;

                        case R.id.item_es:
                            changeLocale("es", 1);
                            break;

                        case R.id.item_fr:
                            changeLocale("fr", 1);
                            break;

                        case R.id.item_de:
                            changeLocale("de", 1);
                            break;

                        case R.id.item_ru:
                            changeLocale("ru", 1);
                            break;

                        case R.id.item_zh:
                            changeLocale("zh", 1);
                            break;

                        case R.id.item_ja:
                            changeLocale("ja", 1);
                            break;

                        case R.id.item_pt:
                            changeLocale("pt", 1);
                            break;

                        case R.id.item_iw:
                            changeLocale("iw", 1);
                            break;

                        case R.id.item_ar:
                            changeLocale("ar", 1);
                            break;
                    }
                    return false;
                }
            });



            popup.show();
        }

    }

    /**
     * Saves the chosen style id, then restarts. commit writes synchronously, so the stored theme
     * is in place before the new instance's onCreate reads "THEME" and calls setTheme. finish
     * removes the old, differently themed instance.
     */
    private void setThemeColor(int style)
    {
        Toast.makeText(this, R.string.changing_theme, Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("THEME", style);
        editor.commit();
        startActivity(new Intent(Home.this, SplashScreen.class));
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // While locked no menu resource is inflated, so the menu stays empty and only the toast
        // appears.
        super.onCreateContextMenu(menu, v, menuInfo);
        if (isLock)
            Toast.makeText(this, R.string.screen_locked, Toast.LENGTH_SHORT).show();
        else
        {
            // The app list uses popup_2 and the shortcut grid uses popup_4. The ids are checked
            // separately, but a view can only match one.
            if (v.getId() == R.id.listview)
                getMenuInflater().inflate(R.menu.popup_2, menu);
            if (v.getId() == R.id.gridview)
                getMenuInflater().inflate(R.menu.popup_4, menu);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The list is hidden first, then the chosen item acts on the package saved by the last
        // long press. Items not listed here only reach the super call.
        startHide(listView);
        if (item.getItemId() == R.id.item_info)
            showAppInfo(appToHandle);

        else if (item.getItemId() == R.id.item_uninstall)
            uninstallApp(appToHandle);

        else if (item.getItemId() == R.id.item_shortcut)
            addShortcut(appToHandle);

        else if (item.getItemId() == R.id.item_remove)
            removeShortcut(appToHandle);
        return super.onContextItemSelected(item);
    }

    /**
     * Asks for confirmation before uninstalling. The positive button sends ACTION_DELETE with a
     * "package:" URI, which hands the removal to the system. pkg is final so the click listener
     * can read it.
     */
    private void uninstallApp(final String pkg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlert));
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.are_you_sure_uninstall);

        builder.setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + pkg));
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }

    private void showAppInfo(String pkg)
    {
        // Opens the system details page of the package given as a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + pkg));
        startActivity(intent);
    }

    private void addShortcut(String pkg)
    {
        // After the change to the stored shortcut set, the grid is rebuilt so it shows the change
        // at once.
        apps.addShortcut(pkg);
        loadShortcuts();
    }

    private void removeShortcut(String pkg)
    {
        // Same pattern as addShortcut: update the stored set, then rebuild the grid.
        apps.removeShortcut(pkg);
        loadShortcuts();
    }

    @Override
    public void onBackPressed()
    {
        // Back only hides the app list. super is not called, so the back key does not close the
        // home screen.
        startHide(listView);
    }

    /**
     * Saves the language code under "locale", reads it back with "en" as default, makes it the
     * default Locale and applies it to the base context's resources. With restart equal to 1,
     * SplashScreen is started and this instance finishes so the views reload in the new language;
     * any other value only affects resources looked up afterwards in this instance.
     */
    public void changeLocale(String lan, int restart)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("locale", lan);
        editor.commit();
        Locale myLocale;
        myLocale = new Locale(sp.getString("locale", "en"));

        Locale.setDefault(Locale.forLanguageTag(sp.getString("locale", "en")));
        Configuration config = new Configuration();
        config.locale = myLocale;
        // updateConfiguration replaces the resources configuration with one whose only set field
        // is the locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Toast.makeText(this, R.string.language_updating, Toast.LENGTH_SHORT).show();
        if (restart == 1)
        {
            startActivity(new Intent(Home.this, SplashScreen.class));
            finish();
        }

    }

    /**
     * Only swaps the lock icon. It changes neither isLock nor the stored flag.
     */
    public void lockUnlock(boolean is_Lock)
    {
        if (is_Lock)
            imgLock.setImageResource(R.drawable.lock);
        else
            imgLock.setImageResource(R.drawable.unlock);
    }

    /**
     * Toggles the lock based on the stored preference rather than on isLock, then writes the new
     * value, updates isLock and the icon, and shows a toast. For example, a stored false becomes
     * true, isLock becomes true, the lock icon appears and the screen_locked message shows.
     */
    private void changeLockStatus()
    {
        int msg;
        boolean is_lock = sp.getBoolean("lock", false);

        SharedPreferences.Editor editor = sp.edit();
        if (is_lock)
        {
            editor.putBoolean("lock", false);
            msg = R.string.screen_unlocked;
            isLock = false;
        }
        else
        {
            editor.putBoolean("lock", true);
            msg = R.string.screen_locked;
            isLock = true;
        }
        // commit writes synchronously, so a restart right after this still reads the new flag in
        // init.
        editor.commit();
        lockUnlock(isLock);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
