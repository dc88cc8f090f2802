/*
 * Feeds a RecyclerView with a subject's questions, mixing in a header row and ad rows.
 * getItemViewType picks the layout for each position and getItemCount sizes the list from the
 * question count. onBindViewHolder and QuestionHolder.getCurrentIndex both turn an adapter
 * position back into a question index with position - position/5 - 2. Binding the row at
 * list.size()-1 asks the Scrollable for more while fewer than total questions are loaded. Clicks
 * on a card, its avatar or its menu go through QuestionHolder to the ViewHolderClickListener, the
 * profile screen or the MenuClickListener, each with that question index.
 */
package com.tornetia.education.browse.adapter.qa.subject.questions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.browse.ui.qa.addQA.AddQuestionSpinnerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    private static final String LOG_TAG = QuestionAdapter.class.getSimpleName();



    private List<Question> list;
    /**
     * View-type ids only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder and onBindViewHolder switch on them.
     */
    private final int TYPE_AD_MEDIUM_SECOND = 269;
    private final int TYPE_HEADER = 270;
    private final int TYPE_AD_MEDIUM = 271;
    private final int TYPE_QUESTION = 272;
    private final int TYPE_AD_LARGE_BANNER = 273;

    private MenuClickListener menuClickListener;
    private Subject subject;
    /**
     * Count shown in the header and compared with list.size() to decide whether to ask the
     * Scrollable for more rows.
     */
    int total;

    Activity context;
    Scrollable scrollable;
    /**
     * Null when no user could be loaded; it decides which header button and which card menu items
     * show.
     */
    TornetiaUser tornetiaUser;

    private Admob admob;

    public  ViewHolderClickListener viewHolderClickListener;

    /**
     * Must be set before rows are created: onCreateViewHolder copies the current value into each
     * QuestionHolder, so holders made earlier keep the old listener.
     */
    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Only swaps the reference; getItemCount, the load-more check and the index mapping all read
     * this list directly.
     */
    public void setList(List<Question> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    // Position 0 is the header, 1 the large banner, and every fifth position an ad.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        if (position == 1) return TYPE_AD_LARGE_BANNER;
        if (position == 5) return TYPE_AD_MEDIUM;
        // Position 0 is also a multiple of 5, so the header check above must come first; positions
        // 10, 15, 20 and so on land here.
        if (position % 5 == 0 && position != 5) return TYPE_AD_MEDIUM_SECOND;
        return TYPE_QUESTION;
    }

    public QuestionAdapter(Activity context, int total, List<Question> list, Subject subject, ViewHolderClickListener viewHolderClickListener,Scrollable scrollable) {
        this.list = list;
        this.scrollable = scrollable;
        this.subject = subject;
        this.total = total;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        // If getCurrentUser throws, tornetiaUser stays null. The header then hides the add button
        // and cards hide edit, delete and report.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        admob = Admob.getInstance(context);
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type returned by getItemViewType has a case, so view is set before the holder is
        // built.
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_head, parent, false);
                break;
            case TYPE_QUESTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_lesson, parent, false);
                break;
            case TYPE_AD_MEDIUM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_LARGE_BANNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_large, parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_reactangle_second, parent, false);
                break;
        }


        // One holder class serves all five layouts; it looks up every view id and keeps null for
        // those the inflated layout lacks.
        return new QuestionHolder(context,view, viewHolderClickListener,menuClickListener);
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int pos) {


        // pos is the adapter position, not a question index. With 10 questions loaded and total
        // 30, binding row 9 triggers onScroll(9) while rows 10 to 13 are still below it.
        if (scrollable != null && pos == list.size() - 1 && list.size() < total) {
            scrollable.onScroll(pos);
        }


        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                updateHeadUI(holder);
                break;
            case TYPE_QUESTION:
                // Subtracts the header, the banner and one ad per five positions: row 7 gives 7 -
                // 1 - 2 = 4, row 11 gives 11 - 2 - 2 = 7.
                updateCardUI(holder, pos - (pos / 5) - 2);
                break;
            case TYPE_AD_MEDIUM:
                admob.loadAd(holder.adViewMedium);
                break;
            case TYPE_AD_LARGE_BANNER:
                admob.loadAd(holder.adViewLarge);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(holder.adViewMedium2);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One row per question, plus the header and banner, plus one ad per four questions. With
        // 10 questions that gives 10 + 2 + 2 = 14 rows, with ads at 5 and 10.
        return (list.size()) + 2 + (list.size() / 4);
    }


    private void updateHeadUI(final QuestionHolder holder) {
        if (tornetiaUser == null) holder.add_question.setVisibility(View.GONE);
        holder.name.setText(subject.getName());
        // Shows the overall total followed by a fixed label, not the number of questions loaded so
        // far.
        holder.total_data.setText(total + " سؤال");

        holder.add_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addQuestionFragment();
            }
        });
        // Glide loads the subject thumbnail as a bitmap, and the overridden setResource wraps it
        // in a circular RoundedBitmapDrawable before showing it.
        Glide.with(context).load(subject.getThumb()).asBitmap()
                .centerCrop().placeholder(R.drawable.ic_placeholder_subject).into(new BitmapImageViewTarget(holder.profile_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(QuestionAdapter.this.context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    private void updateCardUI(final QuestionHolder holder, int index) {


        Question info = list.get(index);

        // Each branch sets every item's visibility explicitly because a recycled holder keeps the
        // menu state of the question it showed before. A user type id of 1 gets edit and delete on
        // every question; other users get them only where their id matches the question author's
        // id; report shows whenever tornetiaUser is set.
        if (tornetiaUser != null) {
            if (tornetiaUser.getUserTypeId() == 1) {
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            } else if (Integer.valueOf(tornetiaUser.getId()) != info.getUser().getId()) {
                holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            } else {
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            }

            holder.popup.getMenu().findItem(R.id.report).setVisible(true);
        } else {
            holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
            holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            holder.popup.getMenu().findItem(R.id.report).setVisible(false);
        }
        // Visibility is set in both branches for the same recycling reason.
        if (info.lesson != null) {
            holder.lesson.setVisibility(View.VISIBLE);
            holder.lesson.setText(info.lesson.getName());
        }
        else holder.lesson.setVisibility(View.GONE);

        // Only the text before the first space is shown; a value with no space is shown whole.
        String[] dateTime = info.getCreatedAt().split(" ");
        holder.username.setText(info.user.getName());


        Glide.with(context).load(info.user.getAvatar()).asBitmap().centerCrop()
                .placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.profile_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(QuestionAdapter.this.context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);
            }
        });

        holder.created_at.setText(dateTime[0]);
        holder.question.setText(info.getTitle());
        // Answer count, a line break, then a fixed label.
        holder.total_answers.setText(info.answers.size() + "\n" + "إجابة");

        // Replaces the plain title set above with the title parsed as HTML; the overload taking a
        // mode flag exists only from API 24, so older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml(info.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.question.setText(Html.fromHtml(info.getTitle()));
        }
    }

    /**
     * The hosting activity must implement ActivityToFragmentCommunicator, otherwise the cast
     * throws ClassCastException.
     */
    private void addQuestionFragment() {
        final AddQuestionSpinnerFragment fragment = new AddQuestionSpinnerFragment();
        ((ActivityToFragmentCommunicator) context).displayFragment(fragment);
    }


    private void openUserProfile(int index) {
        // The header's subject image shares the profile_img click and gives -2, which stops here.
        if (index < 0) return;
        // The profile is opened by the author's id of the question at the index the holder
        // computed.
        final UserProfileFragment fragment = UserProfileFragment.newInstance(list.get(index).getUser().getId());
        ((ActivityToFragmentCommunicator) context).displayFragment(fragment);
    }


    /**
     * Holds the views of whichever layout it was inflated with, and handles the card's clicks,
     * long presses and popup menu on behalf of the adapter.
     */
    class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener


    {
        ImageView profile_img;
        TextView name, total_data;
        Button add_question;
        PublisherAdView adViewMedium;
        private PublisherAdView adViewMedium2;
        PublisherAdView adViewLarge;
        Typeface typeface;
        TextView username;
        TextView question;
        TextView total_answers;
        TextView created_at;
        TextView lesson;

        LinearLayout card;
        ImageButton popupDots;

        PopupMenu popup;
        public  ViewHolderClickListener viewHolderClickListener;
        Context context;
        private MenuClickListener menuClickListener;



        public QuestionHolder(Context context,View itemView, ViewHolderClickListener viewHolderClickListener,MenuClickListener menuClickListener) {
            super(itemView);
            this.context = context;
            this.viewHolderClickListener = viewHolderClickListener;
            this.menuClickListener = menuClickListener;

            // Each holder loads its own Typeface from the assets.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

            initUI(itemView);
            initHead(itemView);
        }

        private void initUI(View parent) {

            card = parent.findViewById(R.id.card);
            username = parent.findViewById(R.id.username);
            question = parent.findViewById(R.id.title);
            total_answers = parent.findViewById(R.id.total_answers);
            created_at = parent.findViewById(R.id.created_at);
            profile_img = parent.findViewById(R.id.profile_img);
            lesson = parent.findViewById(R.id.lesson);
            add_question = parent.findViewById(R.id.add_question);
            popupDots = parent.findViewById(R.id.popupMenu);
            // Every holder gets the popup and its edit, delete and report items, header and ad
            // rows included; updateCardUI toggles the items per question.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
            adViewMedium = parent.findViewById(R.id.adViewRectangle);
            adViewLarge = parent.findViewById(R.id.adViewLarge);
            adViewMedium2 = parent.findViewById(R.id.adViewRectangle2);


            // The null checks matter because the header and ad layouts lack most of these ids.
            if (popupDots != null) popupDots.setOnClickListener(this);
            if (lesson != null) lesson.setTypeface(typeface);
            if (profile_img != null) profile_img.setOnClickListener(this);
            if (card != null) {
                card.setOnLongClickListener(this);
                card.setOnClickListener(this);
            }
            if (username != null) username.setTypeface(typeface);
            if (created_at != null) created_at.setTypeface(typeface);
            if (question != null) question.setTypeface(typeface);
            if (total_answers != null) total_answers.setTypeface(typeface);
        }

        private void initHead(View parent) {
            name = parent.findViewById(R.id.name);
            total_data = parent.findViewById(R.id.total_data);
            if (name != null) name.setTypeface(typeface);
            if (total_data != null) total_data.setTypeface(typeface);
            if (add_question != null) add_question.setTypeface(typeface);
            profile_img = parent.findViewById(R.id.profile_img);
        }


        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Dispatch by view id: the dots open the menu, the avatar opens the author's profile,
            // and anything else, the card itself, goes to the click listener with the question
            // index.
            if (id == R.id.popupMenu) {
                popup.show();
            } else if (id == R.id.profile_img) {
                openUserProfile(getCurrentIndex());
            } else {
                if (viewHolderClickListener != null) viewHolderClickListener.onClickRecyclerView(v, getCurrentIndex());
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the item handled whether or not a listener is set.
            if (menuClickListener != null) menuClickListener.onPopUpMenu(item, getCurrentIndex());
            return true;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the card's onClick does not also fire.
            popup.show();
            return true;
        }

        private int getCurrentIndex() {

            // Same mapping as onBindViewHolder, read from the holder's current adapter position so
            // it follows rows that have shifted: position 13 gives 13 - 2 - 2 = 9, and the header
            // at 0 gives -2.
            final int num_ad = getAdapterPosition() / 5;

            return getAdapterPosition() - 2 - num_ad;
        }

    }

}
