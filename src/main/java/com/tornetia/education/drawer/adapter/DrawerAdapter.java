/*
 * Feeds navigation drawer rows to a list view from a list of NavDrawerItem entries, showing each
 * item's icon and title in a font loaded from assets; item ids are the row positions.
 */
package com.tornetia.education.drawer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetia.education.R;
import com.tornetia.education.drawer.model.NavDrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    String fonts[];
    Typeface custom_font;

    public DrawerAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so ids change whenever items are inserted or removed before
        // a row.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is. New rows are inflated with a null parent, so the root's
        // layout params are ignored; the SuppressLint covers this.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.drawer_element, null);
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        TextView title = convertView.findViewById(R.id.title);

        icon.setImageResource(navDrawerItems.get(position).getIcon());
        title.setText(navDrawerItems.get(position).getTitle());

        // The font is loaded from assets again on every getView call and stored in custom_font.
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        title.setTypeface(custom_font);

        return convertView;
    }



}
