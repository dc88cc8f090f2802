/*
 * Binds one row of a contributor list as either a teacher card or a header, and gives the row's
 * text the asset font. The constructor picks the mode by looking for teacher_card in the inflated
 * row. If it is found, the card fields are looked up and a tap on the card goes through onClick to
 * the listener with the row's adapter position. Otherwise the header fields are looked up, but
 * only when teacher_header exists. Fields of the mode not chosen stay null, so binders may only
 * touch those of the layout they inflated.
 */
package com.tornetia.education.drawer.adapter.contributor.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView name,followers_count,fahemt_count,specialization, header_title_number,header_info;
    public LinearLayout teacher_header;
    ViewHolderClickListener viewHolderClickListener;
    public LinearLayout teacher_card;
    public Typeface typeface;
    public Context context;
    public ImageView profile_img;

    public UserHolder(Context context,View itemView , ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.context=context;
        this.viewHolderClickListener=viewHolderClickListener;

        this.teacher_card = itemView.findViewById(R.id.teacher_card);
        // The font is loaded from assets once per holder, before either init method runs, because
        // both of them apply it to their text views.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        if(teacher_card==null){
             teacher_header = itemView.findViewById(R.id.teacher_header);
            if(teacher_header!=null) {
                initTeacherCardHeaderUI(itemView);
            }
        }else{
            initTeacherCardUI(itemView);
        }
    }



    private void initTeacherCardHeaderUI(View itemView){
      this.header_title_number=itemView.findViewById(R.id.header_title_number);
        // A header row must also contain header_title_number and header_info, since setTypeface is
        // called on them without a null check.
        this.header_title_number.setTypeface(typeface);
        this.header_info=itemView.findViewById(R.id.header_info);
        this.header_info.setTypeface(typeface);
    }

    private void initTeacherCardUI(View itemView){
        // Only the card registers this holder as its click listener; header rows register none, so
        // onClick fires for cards alone.
        teacher_card.setOnClickListener(this);
         this.name=itemView.findViewById(R.id.name);
         this.followers_count=itemView.findViewById(R.id.followers_count);
        this.specialization=itemView.findViewById(R.id.specialization);
        this.fahemt_count=itemView.findViewById(R.id.fahemt_count);
        this.profile_img=itemView.findViewById(R.id.profile_img);
        name.setTypeface(typeface);
        followers_count.setTypeface(typeface);
        specialization.setTypeface(typeface);
        fahemt_count.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null)
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
    }
}
