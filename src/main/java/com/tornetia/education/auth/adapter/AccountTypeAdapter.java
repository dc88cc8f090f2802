/*
 * Lists account types in a RecyclerView, where position 0 uses a student card layout and every
 * other position uses a default button layout. getItemViewType marks position 0 with -1,
 * onCreateViewHolder picks the layout from that type, and the holder binds whichever optional
 * views that layout contains. Clicks on the button or the card report the holder's adapter
 * position to a listener kept in a static field. The constructor overwrites that field, so the
 * most recently created adapter's listener receives clicks from every holder.
 */
package com.tornetia.education.auth.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.AccountType;
import com.tornetia.education.util.ViewHolderClickListener;

public class AccountTypeAdapter extends RecyclerView.Adapter<AccountTypeAdapter.AccountTypeHolder> implements ViewHolderClickListener {

    public static ViewHolderClickListener viewHolderClickListener;
    private AccountType[] list;
    Context context;
    public AccountTypeAdapter(Context context, AccountType[] list,ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
    }

    @Override
    public AccountTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Only position 0 yields -1; every other position gets the inherited type 0 and inflates
        // the default layout.
        if (viewType == -1){
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.card_account_type_student, parent, false);
        }else{
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.default_account_type, parent, false);
        }

        return new AccountTypeHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return -1;
        }else{
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(AccountTypeHolder holder, int position) {
        // The entry is read for every position, including 0, but only the default button shows its
        // text; the student text view only gets the font.
        AccountType accountType = list[position];
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        // Each view is bound optionally and is null when the inflated layout lacks it, so each one
        // is checked before use.
        if (holder.default_type != null) {
            holder.default_type.setText(accountType.getAccountType());
            holder.default_type.setTypeface(typeface);
        }

        if (holder.student_type != null){
            holder.student_type.setTypeface(typeface);
        }
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    /**
     * Forwards to the static listener and throws NullPointerException if that field holds null.
     */
    @Override
    public void onClickRecyclerView(View v, Object item) {
        viewHolderClickListener.onClickRecyclerView(v,item);
    }

    class AccountTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @Nullable @BindView(R.id.default_type)
        Button default_type;

        @Nullable @BindView(R.id.student_type)
        TextView student_type;

        @Nullable @BindView(R.id.student_card_type)
        CardView studentCard;

        public AccountTypeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (default_type != null)
                default_type.setOnClickListener(this);
            if (studentCard != null)
                studentCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the position as an Integer rather than the AccountType, so the listener has to
            // look the item up itself; getAdapterPosition returns NO_POSITION (-1) while the
            // adapter is updating.
            if (viewHolderClickListener != null){
                viewHolderClickListener.onClickRecyclerView(v,getAdapterPosition());
            }
        }
    }
}
