/*
 * Shows subjects in a list mixed with ad rows: a large banner at position 0, a rectangle ad at
 * position 5, and a second rectangle layout at every later multiple of 5. getItemViewType picks
 * each row's kind from its position alone, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then either loads an ad through Admob or maps the position back to a subject
 * index. The list starts empty, and setList only replaces the reference without calling any notify
 * method.
 */
package com.tornetia.education.browse.adapter.subject;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectHolder> {

    /**
     * Sets the spacing of the ad rows and is read by getItemViewType and getSubjectPos;
     * getItemCount writes out the matching 4 subjects between ads directly.
     */
    private static final int LIST_AD_DELTA = 5;

    private final int TYPE_AD_MEDIUM_SECOND = 270;
    private final int TYPE_AD_MEDIUM = 271;
    private final int TYPE_SUBJECT = 272;
    private final int TYPE_AD_LARGE_BANNER = 273;

    /**
     * Scratch value for getSubjectPos, overwritten on every call.
     */
    private int adCounter;

    private List<Subject> list;
    public ViewHolderClickListener viewHolderClickListener;
    Typeface typeface;
    Activity context;
    private Admob admob;

    /**
     * The list starts empty, so getItemCount returns 1, the banner row alone, until setList is
     * called.
     */
    public SubjectAdapter(Activity context,  ViewHolderClickListener viewHolderClickListener) {

        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        admob = Admob.getInstance(context);
        list = new ArrayList<>();


    }

    /**
     * Keeps the passed list itself rather than a copy.
     */
    public void setList(List<Subject> list){
        this.list = list;
    }


    // Position 0 is a large banner, position 5 and every later multiple of 5 hold rectangle ads
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_AD_LARGE_BANNER;
        if(position == LIST_AD_DELTA)
            return TYPE_AD_MEDIUM;
        // For example, 5 gives TYPE_AD_MEDIUM, 10 and 15 give TYPE_AD_MEDIUM_SECOND, and 7 gives
        // TYPE_SUBJECT.
        return (position > 0 && position % LIST_AD_DELTA == 0 && position != LIST_AD_DELTA) ? TYPE_AD_MEDIUM_SECOND : TYPE_SUBJECT;
    }


    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Reloaded on each view creation and read by updateCardUI for every subject row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

        switch (viewType) {
            case TYPE_AD_MEDIUM_SECOND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_reactangle_second, parent, false);
                break;
            case TYPE_AD_MEDIUM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_LARGE_BANNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_large, parent, false);
                break;
            case TYPE_SUBJECT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_subject, parent, false);
                break;
        }

        // Every view type reaches the same holder, which leaves the views absent from the inflated
        // layout as null.
        return new SubjectHolder(view, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {

        switch (holder.getItemViewType()){
            case TYPE_SUBJECT:
                // Example: position 7 gives 7 - (7/5 + 1) = 5, the sixth subject, because rows 0
                // and 5 before it are ads.
                int itemPos = getSubjectPos(position);
                Subject subject = list.get(itemPos);
                updateCardUI(holder, subject);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(holder.adViewMedium2);
                break;
            case TYPE_AD_MEDIUM:
                admob.loadAd(holder.adViewMedium);
                break;
            case TYPE_AD_LARGE_BANNER:
                admob.loadAd(holder.adViewLarge);
                break;
            // Reached only for a type that getItemViewType never returns; nothing is bound in that
            // case.
            default:
                Timber.d(position+"error");
        }
    }

    // Maps an adapter position to its index in the subject list, skipping the ad slots before it
    private int getSubjectPos(int pos) {
        adCounter = (pos/LIST_AD_DELTA) + 1;
        return pos - adCounter;
    }

    private void updateCardUI(SubjectHolder holder, Subject subject) {
        holder.subject_name.setTypeface(typeface);
        holder.subject_name.setText(subject.getName());

        // Glide shows ic_placeholder_subject until the thumbnail loads, then crops the image to
        // fill the view.
        Glide.with(context).load(subject.getThumb()).placeholder(R.drawable.ic_placeholder_subject).crossFade().centerCrop().into(holder.subject_img);

    }

    @Override
    public int getItemCount() {
        // Four subjects between ads, counting only ads with a subject after them. Example: 12
        // subjects give (12-1)/4 = 2 ads, and with the banner that makes 15 rows. The ads sit at 5
        // and 10. An empty list still yields one row, the banner.
        int adCount = (list.size() - 1) / 4;
        return list.size() +  adCount + 1;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


}
