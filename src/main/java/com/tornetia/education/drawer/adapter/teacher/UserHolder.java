/*
 * Holds one row of the teacher list and works with two layouts: a teacher card or a header. The
 * constructor loads the font and then checks which kind of view it received. If teacher_card is
 * present, it binds the name, counts, specialization and photo and makes the card clickable.
 * Without teacher_card, it binds the header's number and info views if teacher_header exists. Card
 * taps go to the shared click listener with the row's current adapter position.
 */
package com.tornetia.education.drawer.adapter.teacher;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class UserHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
    public LinearLayout teacher_card;
    public Typeface typeface;
    public Context context;
    public TextView followers_count,header_info, header_title_number, name, specialization, fahemt_count;
    public ImageView profile_img;
    public LinearLayout teacher_header;
    ViewHolderClickListener viewHolderClickListener;

    public UserHolder(Context context, View view,ViewHolderClickListener viewHolderClickListener) {
        super(view);
        this.context = context;
        this.viewHolderClickListener = viewHolderClickListener;
        teacher_card = view.findViewById(R.id.teacher_card);
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/jf_flat_regular.ttf");
        // If neither container is found, no child views are bound and every view field stays null.
        if(teacher_card == null){
            teacher_header = view.findViewById(R.id.teacher_header);
            if(teacher_header != null){
                initTeacherCardHeaderUI(view);
            }
        }else{
            initTeacherCardUI(view);
        }
    }

    private void initTeacherCardHeaderUI(View view) {
        header_title_number =  view.findViewById(R.id.header_title_number);
        header_title_number.setTypeface(typeface);

        header_info =  view.findViewById(R.id.header_info);
        header_info.setTypeface(typeface);
    }

    private void initTeacherCardUI(View view) {
        // Only the card layout registers this holder as a click listener, so header rows never
        // reach onClick.
        teacher_card.setOnClickListener(this);
        name =  view.findViewById(R.id.name);
        followers_count =  view.findViewById(R.id.followers_count);
        specialization =  view.findViewById(R.id.specialization);
        fahemt_count =  view.findViewById(R.id.fahemt_count);
        profile_img =  view.findViewById(R.id.profile_img);

        name.setTypeface(typeface);
        followers_count.setTypeface(typeface);
        specialization.setTypeface(typeface);
        fahemt_count.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        // If no listener was given, taps are ignored.
        if (viewHolderClickListener != null){
            viewHolderClickListener.onClickRecyclerView(view,getAdapterPosition());
        }
    }
}
