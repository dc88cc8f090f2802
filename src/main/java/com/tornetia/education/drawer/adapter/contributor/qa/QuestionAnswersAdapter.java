/*
 * Lists a contributor's answered questions below a profile header in a RecyclerView. Position 0
 * gets view type -1 and inflates card_user_head, which is filled from the UserProfile and the
 * total count. Every other position inflates card_question_user and shows list entry position - 1,
 * so the item count is one more than the list size. When the last card is bound and fewer than
 * total questions are loaded, Scrollable.onScroll asks for more.
 */
package com.tornetia.education.drawer.adapter.contributor.qa;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class QuestionAnswersAdapter extends RecyclerView.Adapter<QuestionAnswersHolder> {
    private List<Question> list;
    /**
     * Given to every holder this adapter creates.
     */
    public ViewHolderClickListener viewHolderClickListener;
    private UserProfile profile;
    Scrollable scrollable;
    /**
     * Total number of answers; it is shown in the header and is also the upper limit for loading
     * more.
     */
    int total;
    Context context;
    private static final String LOG_TAG = QuestionAnswersAdapter.class.getSimpleName();

    public QuestionAnswersAdapter(Context context,int total, List<Question> list,UserProfile profile, ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.list = list;
        this.scrollable = scrollable;
        this.profile = profile;
        this.total = total;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context=context;

    }

    @Override
    public int getItemViewType(int position) {
        int res = super.getItemViewType(position);
        // Non-header rows keep the default type; -1 only has to differ from it so that
        // onCreateViewHolder can choose the header layout.
        if (position == 0) res = -1;
        return res;
    }

    @Override
    public QuestionAnswersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = viewType == -1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.card_user_head, parent, false) : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_question_user, parent, false);



        // Both layouts use the same holder class, which looks up whichever views the inflated
        // layout contains.
        return new QuestionAnswersHolder(context,itemview,viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(final QuestionAnswersHolder holder, final int position) {
        Log.d(LOG_TAG,"Position " + position);
        if (position == 0){
            updateHeadUI(holder);
        }else{if (scrollable != null && position == list.size() && list.size() < total) scrollable.onScroll(position);
            updateCardUI(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, which is shown even when the list is empty.
        return list.size() + 1;
    }

    private void updateHeadUI(final QuestionAnswersHolder holder){
        holder.name.setText(profile.getName());
        holder.total_data.setText(total + " إجابة ");

        Glide.with(context).load(profile.getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.profile_img){
            @Override
            protected void setResource(final Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    private void updateCardUI(QuestionAnswersHolder holder, int position){
        // position 0 is the header, so items are shifted by one
        Question q = list.get(position - 1);

        // The title is first set as plain text, then replaced by its HTML-parsed form in both
        // branches below.
        holder.question.setText(q.getTitle());
        holder.grade.setText(q.getGrade());
        // FROM_HTML_MODE_COMPACT needs API 24; older versions use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first answer of each question is shown, so every question needs at least
            // one answer or get(0) throws.
            holder.answer.setText(Html.fromHtml(q.answers.get(0).getText(), Html.FROM_HTML_MODE_COMPACT));
            holder.question.setText(Html.fromHtml(q.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        }else {holder.question.setText(Html.fromHtml(q.getTitle()));
            //noinspection deprecation
            holder.answer.setText(Html.fromHtml(q.answers.get(0).getText()));
        }
    }
}
