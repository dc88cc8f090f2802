/*
 * Looks up the row's views once for each holder and sets itself as the card's click handler. On a
 * tap it reports the tapped view and the holder's current adapter position, not the Country
 * itself.
 */
package com.tornetia.education.browse.adapter.country;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

/**
 * Holds the views for one country row and reports clicks on the card to its adapter's
 * listener.
 */
public class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView country_img;
    public LinearLayout country_card_view;
    public TextView country_name, experimental;

    /**
     * May be null; onClick then ignores taps.
     */
    private ViewHolderClickListener viewHolderClickListener;

    public CountryHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;
        // Setup the click listeners
        country_name = itemView.findViewById(R.id.country_name);
        experimental = itemView.findViewById(R.id.experimental);
        country_img = itemView.findViewById(R.id.country_img);
        country_card_view = itemView.findViewById(R.id.country_card_view);
        // Only the card view is registered, so the view reported to the listener is the card.
        country_card_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The item passed is the Integer from getAdapterPosition, which can be
        // RecyclerView.NO_POSITION (-1) during a layout change, and it is passed on without
        // filtering.
        if (viewHolderClickListener != null)
            viewHolderClickListener.onClickRecyclerView(view, getAdapterPosition());
    }
}
