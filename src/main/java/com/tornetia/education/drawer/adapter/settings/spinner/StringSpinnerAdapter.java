/*
 * Feeds a Spinner from a String array, drawing the closed view and the drop-down rows with
 * spinner_item and the app's font. The first entry is kept unselectable. getView and
 * getDropDownView both go through getCustomView, so the two look the same.
 */
package com.tornetia.education.drawer.adapter.settings.spinner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornetia.education.R;

public class StringSpinnerAdapter  extends ArrayAdapter<String> {

    String[] list;
    Context context;

    public  StringSpinnerAdapter(Context context, String[] list){
        // Resource id 0 is passed because this class inflates its own layout in both view methods.
        super(context, 0, list);
        this.context = context;
        this.list = list;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so every call inflates a fresh row and reloads the font.
        View layout = inflater.inflate(R.layout.spinner_item, parent, false);

        // Declaring and Typecasting the textview in the inflated layout
        TextView textView = layout.findViewById(R.id.text1);

        // Setting the font and the text using the array
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        textView.setTypeface(typeface);
        // position indexes the same array given to the superclass, so it stays below getCount.
        textView.setText(list[position]);
        return layout;
    }

    /**
     * Index 0 is shown but returns false, so it cannot be chosen; every other index can.
     */
    @Override public boolean isEnabled(int position){
        if(position == 0)
        {
            // Disable the first item from Spinner
            return false;
        }
        else
        {
            return true;
        }
    }

}
