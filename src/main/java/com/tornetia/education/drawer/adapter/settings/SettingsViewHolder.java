/*
 * Finds one settings row's title and subtitle views and makes the whole row container forward
 * clicks, with the row's adapter position, to the listener.
 */
package com.tornetia.education.drawer.adapter.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    LinearLayout setting_element_view;
    TextView title, subtitle;
    ViewHolderClickListener viewHolderClickListener;

    public SettingsViewHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;

        setting_element_view = itemView.findViewById(R.id.setting_element_view);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);

        // The layout must contain setting_element_view; otherwise findViewById yields null and
        // this call throws.
        setting_element_view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The listener of the adapter that created this holder.
        if (viewHolderClickListener != null) {
            // The adapter has no header, so this position indexes the settings list directly.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }
    }
}
