/*
 * Lists purchasable summary subscriptions, pairing each billing SKU with the Subscription at the
 * same index. The SKU list sets the row count and supplies the title and description. The
 * Subscription supplies the image URL and the data sent when a tapped card opens
 * BrowsePdfActivity. Both lists therefore need the same order, and the subscription list needs at
 * least as many entries as the SKU list.
 */
package com.tornetia.education.drawer.adapter.summaries;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.drawer.ui.summaries.BrowsePdfActivity;
import com.tornetia.education.subscription.model.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SummariesAdapter extends RecyclerView.Adapter<SummariesAdapter.SummariesHolder> {
    private Context context;
    private List<SkuDetails> skuDetails;
    private Typeface typeface;
    private ArrayList<Subscription> subscriptions;

    public SummariesAdapter(List<SkuDetails> skuDetails, Context context, ArrayList<Subscription> subscriptions) {
        this.skuDetails = skuDetails;
        this.context = context;
        this.subscriptions = subscriptions;
    }

    @NonNull
    @Override
    public SummariesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.subscription_row, parent, false);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        return new SummariesHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SummariesHolder holder, final int position) {
        // If either list is null the row is left unfilled, although getItemCount still counts the
        // SKUs when only subscriptions is null.
        if (skuDetails != null && subscriptions != null) {
            holder.subsTitle.setTypeface(typeface);
            holder.subsDesc.setTypeface(typeface);

            // Cuts the title at the first opening parenthesis, so "Physics (App)" becomes "Physics
            // " with its trailing space kept; the tap still sends the full title.
            String title[] = skuDetails.get(position).title.split("\\(");
            holder.subsDesc.setText(skuDetails.get(position).description);
            holder.subsTitle.setText(title[0]);

            holder.subsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SummariesAdapter.this.context, BrowsePdfActivity.class);
                    // The position is read when the card is tapped rather than captured at bind
                    // time, so a card that has moved still opens its current item.
                    intent.putExtra("pdfKey", subscriptions.get(holder.getAdapterPosition()).getPdf_File());
                    intent.putExtra("summaryTitle", skuDetails.get(holder.getAdapterPosition()).title);
                    intent.putExtra("subscriptionId",subscriptions.get(holder.getAdapterPosition()).getSubscription_ID());
                    context.startActivity(intent);
                }
            });

            // The image is loaded from the subscription's URL and resized to 200 by 200 pixels.
            Glide.with(context).load(subscriptions.get(holder.getAdapterPosition()).getSubscription_Image()).override(200, 200).into(holder.subsImage);
        }
    }

    @Override
    public int getItemCount() {
        if (skuDetails != null)
            return skuDetails.size();
        return 0;
    }


    public class SummariesHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subs_card)
        CardView subsCard;
        @BindView(R.id.subs_image)
        ImageView subsImage;
        @BindView(R.id.subs_title)
        TextView subsTitle;
        @BindView(R.id.subs_desc)
        TextView subsDesc;
        @BindView(R.id.subs_price)
        Button subsPrice;

        public SummariesHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The price button is hidden for every row, so it takes up no layout space.
            subsPrice.setVisibility(View.GONE);
        }

    }
}
