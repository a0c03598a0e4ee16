/*
 * Holds one grid cell's icon, label and package name; the grid adapter shows only the icon.
 */
package com.qualevel.prashant.pocketpc;

import android.graphics.drawable.Drawable;

public class GridData {

    Drawable icon ;
    String label , pkg ;

    public GridData(Drawable icon, String label, String pkg) {
        this.icon = icon;
        this.label = label;
        this.pkg = pkg ;
    }
}
