/*
 * Shows a flat list of settings entries, each a title and a subtitle in one layout, and passes its
 * click listener into every holder it creates. The font is loaded in onCreateViewHolder and kept
 * in a field that onBindViewHolder applies, so binding relies on a holder having been created
 * first.
 */
package com.tornetia.education.drawer.adapter.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.drawer.model.SettingsElement;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class SettingsViewAdapter extends RecyclerView.Adapter<SettingsViewHolder> {


    /**
     * Given to every holder this adapter creates.
     */
    public ViewHolderClickListener viewHolderClickListener;
    /**
     * Null until the first onCreateViewHolder call; each later call reloads it from assets and
     * replaces it.
     */
    Typeface typeface;
    Context context;
    private List<SettingsElement> list;

    public SettingsViewAdapter(Context context, List<SettingsElement> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Default type for every row, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_element, parent, false);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        return new SettingsViewHolder(v, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.subtitle.setText(list.get(position).getSubtitle());

        holder.title.setTypeface(typeface);
        holder.subtitle.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // No header or extra rows: adapter positions match list indexes one to one.
        return list.size();
    }
}
