/*
 * Adapts a fixed string array for a spinner, drawing both the closed item and each drop-down row
 * with the same single-text layout in the app font.
 */
package com.tornetia.education.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornetia.education.R;

public class DialogListAdapter extends BaseAdapter {
    Context context;

    String[] list;

    public DialogListAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    // Called for each drop-down row
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The array must be non-null; a null array throws here.
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Custom View for spinner
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row and loads the font from assets
        // again. The parent is passed with attachToRoot false, so its layout params apply but the
        // row is not added to it.
        View v = LayoutInflater.from(this.context).inflate(R.layout.spinner_item, parent, false);
        TextView text = v.findViewById(R.id.text1);
        Typeface regular_typeface = Typeface.createFromAsset(this.context.getAssets(),"fonts/jf_flat_regular.ttf");
        text.setTypeface(regular_typeface);
        text.setText(list[position]);
        return v;
    }
}
