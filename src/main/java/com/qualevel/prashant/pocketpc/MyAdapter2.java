/*
 * Turns GridData entries into grid cells that show only the icon. It inflates grid_layout when no
 * cell is recycled and keeps the ImageView in a ViewHolder tag, so reused cells skip the lookup.
 */
package com.qualevel.prashant.pocketpc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class MyAdapter2 extends ArrayAdapter<GridData> {

    public MyAdapter2(@NonNull Context context, ArrayList<GridData> arrayList) {
        super(context, 0 , arrayList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
           //get data at specific location
        GridData data = getItem(position) ;

        ViewHolder mHolder ;
        if(convertView == null){
        //convert view
            mHolder = new ViewHolder() ;
            // Passing attachToRoot as false lets the grid add the cell itself, while parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_layout ,parent ,false);
           //find the sub view
            mHolder.icon = convertView.findViewById(R.id.img_icon) ;

            //put view holder in tag
            convertView.setTag(mHolder);
        }else{
            // Reused cells carry the holder set when they were inflated; the GridData label and
            // package are not shown here.
            mHolder = (ViewHolder) convertView.getTag();
        }

        //allocate data
        mHolder.icon.setImageDrawable(data.icon);

        return convertView ;
    }

    private class ViewHolder {
        private ImageView icon ;
    }
}
