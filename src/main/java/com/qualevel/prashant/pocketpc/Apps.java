/*
 * Asks the package manager for every launchable activity, sorts the results by label, and keeps
 * their package names in a set. It then serves icons, labels and packages by position within that
 * sorted list. A private preferences file holds a set of shortcut package names, and each shortcut
 * method reads the set, changes it, clears the file and writes the set back. The constructor runs
 * the query, so list and allSet are filled before any other call, and refresh runs it again.
 */
package com.qualevel.prashant.pocketpc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Apps {

    List<ResolveInfo> list;
    PackageManager packageManager;
    Intent intent;
    public static final String KEY_SP = "apps101";
    SharedPreferences sp ;
    Context context ;


    public static final String KEY_SHORTCUT="shortcut" ;
    /**
     * Package names of every launcher entry from the last query; stored shortcuts are trimmed to
     * this set.
     */
    Set<String> allSet ;

    public Apps(Context context) {
        this.context = context ;
        sp = context.getSharedPreferences(KEY_SP , Context.MODE_PRIVATE) ;

        // A MAIN action with the LAUNCHER category matches the activities a launcher lists as
        // apps.
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager = context.getPackageManager();
        fetchApps();

    }

    private void fetchApps() {
        list = packageManager.queryIntentActivities(intent, 0);
        allSet = new HashSet<>();
        allSet.clear() ;
        //sorting by label
        Collections.sort(list,new Comparator<ResolveInfo>(){
            // String.compareTo is case-sensitive, so "Zoom" sorts before "app".
            public int compare(ResolveInfo a, ResolveInfo b){
                return a.loadLabel(packageManager).toString().compareTo(b.loadLabel(packageManager).toString());
            }
        });
        for(ResolveInfo ri : list){
            String pkg=ri.activityInfo.packageName;
            allSet.add(pkg) ;
        }

    }


    public List<ResolveInfo> getAll(){
        return list;
    }

    public ResolveInfo getDetail(String pkg){
        ResolveInfo retInfo=null;
        // The loop has no break, so the last match wins: an app with two launcher activities
        // returns the later one in label order.
        for(ResolveInfo i : list){
            String p=i.activityInfo.packageName;
            if(p.equals(pkg)){
                retInfo=i;
            }
        }
        // An unknown package falls back to the first sorted entry, and an empty list makes this
        // throw IndexOutOfBoundsException.
        if(retInfo==null)
            retInfo=list.get(0);

        return retInfo;
    }

    public ResolveInfo getAtAppPosition(int position){
        return list.get(position);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public int getCount(){
        return list.size();
    }

    public Drawable getIconAtPosition(int position){
        return list.get(position).loadIcon(packageManager);
    }

    public String getLabelAtPosition(int position){
        return list.get(position).loadLabel(packageManager).toString();
    }

    public String getPkgAtPosition(int position){
        return list.get(position).activityInfo.packageName;
    }

    public void refresh(){
        fetchApps();
    }


    public void addShortcut(String shortcut){
      SharedPreferences.Editor editor = sp.edit() ;
      // Clearing before the put wipes every other key in the apps101 file, leaving only the
      // shortcut set.
      editor.clear() ;
      Set<String> set = sp.getStringSet(KEY_SHORTCUT , new HashSet<String>() ) ;
      // Adding a package that is already present leaves the set unchanged, so duplicates are never
      // stored.
      set.add(shortcut) ;
      editor.putStringSet(KEY_SHORTCUT , set) ;
      editor.commit() ;
      Toast.makeText(context, "Shortcut added successfully." , Toast.LENGTH_SHORT).show();
    }

    public Set<String> getAllShortcuts( ) {
        filterShortcuts();
        Set<String> set = sp.getStringSet( KEY_SHORTCUT , new HashSet<String>() ) ;
        SharedPreferences.Editor editor = sp.edit() ;
        editor.clear() ;
        // Drops shortcuts whose package is no longer launchable: {a,b} with allSet {b,c} keeps
        // {b}.
        set.retainAll(allSet) ;
        editor.putStringSet(KEY_SHORTCUT , set);
        editor.commit();

        return set;
    }

    public void filterShortcuts() {
        Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>() );
        set.retainAll(allSet);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear() ;
        ed.putStringSet(KEY_SHORTCUT, set);
        ed.commit();

    }
    public void removeShortcut(String shortcut){
        Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>());
        // Removing a shortcut that is absent leaves the stored set as it was, but the toast still
        // appears.
        set.remove(shortcut);
        SharedPreferences.Editor editor =sp.edit();
        editor.clear();
        editor.putStringSet(KEY_SHORTCUT,set);
        editor.commit();
        Toast.makeText(context,"Shortcut Removed" , Toast.LENGTH_SHORT).show();
    }



}
