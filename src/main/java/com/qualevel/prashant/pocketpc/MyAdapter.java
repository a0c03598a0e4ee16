/*
 * Turns a list of AppData entries into rows that show an icon and a label. It inflates list_layout
 * only when no recycled row is passed in, and it caches the two child views in a ViewHolder stored
 * as the row's tag.
 */
package com.qualevel.prashant.pocketpc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<AppData> {


    public MyAdapter(@NonNull Context context, ArrayList<AppData> arrayList) {
        super(context, 0, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            //get the data item
        AppData data = getItem(position) ;
        ViewHolder mHolder ;
        //convert view null
        if(convertView == null){
            // A null convertView means there is no row to reuse, so a fresh row is inflated and
            // its holder attached.
            mHolder = new ViewHolder() ;
            //INflate the view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_layout ,parent ,false ) ;
            //find subview
            mHolder.icon = convertView.findViewById(R.id.img_icon) ;
            mHolder.lbl = convertView.findViewById(R.id.txt_label) ;
            //tag it
            convertView.setTag(mHolder);
        }
        else {
            // Recycled rows were tagged when they were inflated, so the cast gets their views
            // without searching again.
            mHolder = (ViewHolder) convertView.getTag();
        }


            // Both views are set on every call, because a recycled row still shows its previous
            // item.
            mHolder.icon.setImageDrawable(data.icon);
            mHolder.lbl.setText(data.label);
        return convertView;
    }

    private class ViewHolder{
        private ImageView icon ;
        private TextView lbl ;
    }
}
