/*
 * Shows a fixed array of Country entries in a RecyclerView, one card per entry. Each holder gets
 * the listener passed to the constructor, so card taps reach it directly. onClickRecyclerView
 * forwards any other calls to that same listener.
 */
package com.tornetia.education.browse.adapter.country;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.util.ViewHolderClickListener;

public class CountryAdapter extends RecyclerView.Adapter<CountryHolder> implements ViewHolderClickListener {

    Context context;
    /**
     * The array is used as given; its length is the item count, and entries are read by position.
     */
    private Country[] list;
    int position;
    public ViewHolderClickListener viewHolderClickListener;


    public CountryAdapter(Context c, Country[] countries, ViewHolderClickListener listener) {
        this.list = countries;
        viewHolderClickListener = listener;
        context = c;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_country_item, parent, false);
        return new CountryHolder(view, viewHolderClickListener);
    }


    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        // Keeps the position most recently bound, which follows scrolling and is not a selection.
        this.position = position;
        Country country = list[position];

        // A new typeface is created from assets for every row bound.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

        holder.country_name.setTypeface(tf);
        holder.experimental.setTypeface(tf);

        holder.country_name.setText(country.getName());
        holder.country_img.setImageResource(country.getResID());
        // Both branches set visibility because holders are recycled; without the else, a reused
        // row could keep the flag from an experimental country. GONE also removes the flag's
        // space.
        if (country.isExperimental())
            holder.experimental.setVisibility(View.VISIBLE);
        else
            holder.experimental.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public void onClickRecyclerView(View v, Object item) {
        // Passes the call unchanged to the listener given at construction.
        viewHolderClickListener.onClickRecyclerView(v, item);
    }


}
