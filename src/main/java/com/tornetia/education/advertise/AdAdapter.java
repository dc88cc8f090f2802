/*
 * Binds a list of sponsor Advertisement items to card rows. Each row shows the ad's title in a
 * font loaded from assets and its image loaded through Glide. A tap on a row goes to the listener
 * with the row's current adapter position. The constructor stores the given list itself, so the
 * owner must notify the adapter after changing it.
 */
package com.tornetia.education.advertise;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.util.Advertisement;

import java.util.ArrayList;

/**
 * Shows sponsor ads (image and title) and reports a tap with the ad's position.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdHolder> {

    private Context context;
    private ArrayList<Advertisement> ads;
    /**
     * May be null; taps are then ignored.
     */
    private AdHolderClickListener adHolderClickListener;
    private Typeface typeface;

    public AdAdapter(Context context, ArrayList<Advertisement> ads, AdHolderClickListener listener) {
        this.context = context;
        this.ads = ads;
        this.adHolderClickListener = listener;
        // The font file is read once per adapter here, not on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
    }

    @Override
    public AdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ad_item, parent, false);
        return new AdHolder(view);
    }

    @Override
    public void onBindViewHolder(AdHolder holder, int position) {
        Advertisement ad = ads.get(position);
        holder.ad_title.setTypeface(typeface);
        holder.ad_title.setText(ad.getTitle());
        // Glide shows ad_place_holder until the ad image has loaded.
        Glide.with(context)
                .load(ad.getImg())
                .placeholder(R.drawable.ad_place_holder)
                .into(holder.ad_img);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    class AdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ad_img;
        TextView ad_title;

        AdHolder(View itemView) {
            super(itemView);
            ad_img = itemView.findViewById(R.id.ad_img);
            ad_title = itemView.findViewById(R.id.ad_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index, which is boxed to Integer for the
            // listener's Object parameter.
            if (adHolderClickListener != null)
                adHolderClickListener.onAdClick(view, getAdapterPosition());
        }
    }
}
