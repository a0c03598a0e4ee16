/*
 * Holds one launcher entry's icon, display label and package name for the list adapter.
 */
package com.qualevel.prashant.pocketpc;

import android.graphics.drawable.Drawable;

public class AppData {

    Drawable icon;
    String label ,pkg ;

    public AppData(Drawable icon, String label, String pkg) {
        this.icon = icon;
        this.label = label;
        this.pkg = pkg ;
    }
}
