/*
 * Lists subscription plans that can be bought in a RecyclerView, and starts a purchase when one is
 * tapped. Two lists are paired by index: skuDetails gives each row's title, description, price and
 * product id, and subscriptions gives its image. So entry i of one must match entry i of the
 * other, and subscriptions must hold at least as many items. The row count follows skuDetails
 * alone. Tapping the row or its price button asks the shared Subscription's billing processor to
 * subscribe to that row's product id.
 */
package com.tornetia.education.drawer.adapter.subsciption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.subscription.model.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionHolder> {

    private Activity context;
    private Typeface typeface;
    /**
     * If null, getItemCount returns 0 and no rows are drawn.
     */
    private List<SkuDetails> skuDetails;
    private ArrayList<Subscription> subscriptions;

    public SubscriptionAdapter(Activity context, List<SkuDetails> skuDetails, ArrayList<Subscription> subscriptions) {
        this.context = context;
        this.skuDetails = skuDetails;
        this.subscriptions = subscriptions;
    }

    @Override
    public SubscriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.subscription_row, parent, false);
        // Stored in the field that every bind reads. It is set here because a holder is always
        // created before it is bound.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder(view);
        // The position is read when the tap happens, so the product id matches the row's current
        // place in skuDetails.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                com.tornetia.education.subscription.Subscription.getInstance(context).getBillingProcessor().subscribe(context, skuDetails.get(subscriptionHolder.getAdapterPosition()).productId);

            }
        });
        return subscriptionHolder;
    }

    @Override
    public void onBindViewHolder(SubscriptionHolder holder, @SuppressLint("RecyclerView") final int i) {
        // Rows are filled only when both lists exist and skuDetails is not empty; otherwise the
        // holder keeps whatever it showed before.
        if (skuDetails != null && subscriptions != null && skuDetails.size() > 0) {

            holder.subsPrice.setTypeface(typeface);
            holder.subsTitle.setTypeface(typeface);
            holder.subsDesc.setTypeface(typeface);
            // The title is split at each '(' and only the first piece is shown. For example,
            // "Monthly (App)" splits into "Monthly " and "App)", and "Monthly " with its trailing
            // space is displayed. A title without '(' is shown whole.
            String[] subscriptionTitle = skuDetails.get(i).title.split("\\(");

            holder.subsDesc.setText(skuDetails.get(i).description);
            holder.subsTitle.setText(subscriptionTitle[0]);
            holder.subsPrice.setText(skuDetails.get(i).priceText);
            // The image comes from the Subscription at the same index and is loaded at 200 by 200
            // pixels.
            Glide.with(context).
                    load(subscriptions.get(i).getSubscription_Image()).
                    override(200, 200).
                    into(holder.subsImage);


            // This listener captures i, the position at bind time, and each bind of the holder
            // sets a new one.
            holder.subsPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.tornetia.education.subscription.Subscription.getInstance(context).getBillingProcessor().subscribe(context, skuDetails.get(i).productId);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return skuDetails != null ? skuDetails.size() : 0;
    }

    /**
     * ButterKnife.bind in the constructor sets these fields through
     * SubscriptionAdapter$SubscriptionHolder_ViewBinding. They are not private, which lets that
     * class assign them.
     */
    class SubscriptionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.subs_image)
        ImageView subsImage;
        @BindView(R.id.subs_title)
        TextView subsTitle;
        @BindView(R.id.subs_desc)
        TextView subsDesc;
        @BindView(R.id.subs_price)
        Button subsPrice;

        SubscriptionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
