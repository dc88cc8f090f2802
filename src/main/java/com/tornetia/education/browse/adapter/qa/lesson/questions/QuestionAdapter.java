/*
 * Fills a RecyclerView with a subject's questions, mixed with a header card and ad rows.
 * getItemViewType picks the row by adapter position. Position 0 is the header, 1 a large banner, 5
 * a medium ad and every later multiple of 5 a second medium ad. All other positions are question
 * cards. onBindViewHolder and QuestionHolder.getCurrentIndex both turn a position back into a list
 * index with position - position/5 - 2. Binding a row near the end asks the Scrollable for more
 * until list.size() reaches total. Taps, long presses and popup choices go to the listeners or
 * open fragments through the hosting Activity, which must implement
 * ActivityToFragmentCommunicator.
 */
package com.tornetia.education.browse.adapter.qa.lesson.questions;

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
import com.tornetia.education.browse.model.Lesson;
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
    private static final String LOG_TAG = "QuestionAdapter";
    /**
     * Holds only loaded questions, while adapter positions also count the header and ad rows, so
     * reach it only through the position-to-index mapping.
     */
    private List<Question> list;
    private Subject subject;
    Activity context;
    public ViewHolderClickListener viewHolderClickListener;
    private MenuClickListener menuClickListener;
    Scrollable scrollable;

    /**
     * These view type ids only need to differ from one another; getItemViewType returns them and
     * onCreateViewHolder picks a layout by them.
     */
    private final int TYPE_HEADER = 270;
    private final int TYPE_AD_MEDIUM = 271;
    private final int TYPE_AD_MEDIUM_SECOND = 269;
    private final int TYPE_QUESTION = 272;
    private final int TYPE_AD_LARGE_BANNER = 273;
    /**
     * Full number of questions, of which list may hold only part; shown in the header and compared
     * with list.size() to decide whether more pages remain.
     */
    int total;
    private Admob admob;
    TornetiaUser tornetiaUser;
    // Constructor of this class
    public QuestionAdapter(Activity context, int total, List<Question> list,Subject subject,
                        Lesson lesson,
                           ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.list = list;
        this.scrollable = scrollable;
        this.subject = subject;
        this.total = total;
        this.viewHolderClickListener = viewHolderClickListener;
        try {
            // If the lookup throws, tornetiaUser stays null and the screen behaves as for a guest:
            // no add button and no menu actions.
            tornetiaUser = TornetiaUser.getCurrentUser(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.context =  context;
        admob = Admob.getInstance(context);
    }
    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to request a
     * refresh before getItemCount and bindings reflect it.
     */
    public void setList(List<Question> list) {
        this.list = list;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    /**
     * Each holder copies this listener when it is created, so it has to be set before the first
     * onCreateViewHolder; holders made earlier keep the previous value, possibly null.
     */
    public void setMenuClickListener(MenuClickListener menuListener) {
        this.menuClickListener = menuListener;
    }
    @Override
    public int getItemViewType(int position) {
        // Examples: 0 is the header, 1 the banner, 2 to 4 questions, 5 the first medium ad, 6 to 9
        // questions, then 10 the second-style ad.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_AD_LARGE_BANNER;
        } else if (position == 5) {
            return TYPE_AD_MEDIUM;
        } else if (position % 5 == 0 && position != 5) {
            return TYPE_AD_MEDIUM_SECOND;
        } else {
            return TYPE_QUESTION;
        }
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        // Compares the adapter position, not a list index, with list.size() - 1: with 10 loaded
        // and total 30, binding position 9 calls onScroll(9), and once size reaches total no
        // further call is made.
        if (scrollable != null && position == list.size() - 1 && list.size() < total){
            scrollable.onScroll(position);
        }
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                updateHeadUI(holder);
                break;
            case TYPE_AD_MEDIUM:
                admob.loadAd(holder.adViewMedium);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(holder.adViewMedium2);
                break;
            case TYPE_AD_LARGE_BANNER:
                admob.loadAd(holder.adViewLarge);
                break;
            case TYPE_QUESTION:
                // Subtracts the header, the banner and one ad per full block of five: position 2
                // gives 0, position 6 gives 6 - (1 + 2) = 3, position 11 gives 11 - (2 + 2) = 7.
                updateCardUI(holder, position - ((position /  5) + 2 ));
                break;
        }
    }

    @Override
    public QuestionAdapter.QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each known type inflates its own layout; the view stays null only for a type
        // getItemViewType never returns.
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.card_question_head, parent, false);
                break;
            case TYPE_AD_MEDIUM:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.adview_reactangle_second, parent, false);
                break;
            case TYPE_AD_LARGE_BANNER:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.ad_view_large, parent, false);
                break;
            case TYPE_QUESTION:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.card_question_lesson, parent, false);
                break;
        }
        // Every view type gets the same holder class with the adapter's current listeners.
        return new QuestionHolder(context, view,viewHolderClickListener,menuClickListener);
    }

    @Override
    public int getItemCount() {
        // header + large banner + one ad every 4 items (ads sit at positions 5, 10, ...)
        return  2 + (list.size()) + (list.size() / 4);
    }
    /**
     * Fills the single header card with the subject name, the total followed by a fixed label, and
     * a circular subject thumbnail.
     */
    private void updateHeadUI(QuestionHolder holder) {
        if (tornetiaUser == null){
            holder.add_question.setVisibility(View.GONE);
        }
        holder.name.setText(subject.getName());
        holder.total_data.setText(total +" سؤال");
        // The listener is attached even for guests; their button is GONE, so it never receives
        // taps.
        holder.add_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    addQuestionFragment();
            }
        });

        // Overriding setResource wraps the loaded bitmap in a circular RoundedBitmapDrawable
        // before showing it; the placeholder shows until the load finishes.
        Glide.with(context)
                .load(subject.getThumb())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_subject)
                .into(new BitmapImageViewTarget(holder.profile_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(),
                                        resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.profile_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
    /**
     * index is a list index already derived from the adapter position by onBindViewHolder.
     */
    private void updateCardUI(QuestionHolder holder, int index) {

        Question question = list.get(index);
        // Type 1 users get edit and delete on every question. Other signed-in users lose them on
        // questions they did not post and get them back on their own (holders are reused).
        if (tornetiaUser != null){
            if (tornetiaUser.getUserTypeId() == 1){
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            }else {
                if (Integer.valueOf(tornetiaUser.getId()) != question.getUser().getId()) {
                    holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
                    holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
                } else {
                    holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                    holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
                }
            }
            // Report is offered to every signed-in user, the poster included.
            holder.popup.getMenu().findItem(R.id.report).setVisible(true);
        }else {
            // Guests get none of the three actions.
            holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
            holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            holder.popup.getMenu().findItem(R.id.report).setVisible(false);
        }
        // Re-enabled on every bind so a reused holder always starts clickable.
        holder.card.setEnabled(true);
        // Hidden with GONE when there is no lesson, so a reused holder does not keep the previous
        // question's lesson name.
        if ( question.lesson != null) {
            holder.lesson.setVisibility(View.VISIBLE);
            holder.lesson.setText(question.lesson.getName());
        }else{
            holder.lesson.setVisibility(View.GONE);
        }
        // Only the first space-separated part of createdAt is displayed, at the created_at line
        // below.
        String[] dateTime = question.getCreatedAt().split(" ");
        holder.username.setText(question.user.getName());

        Glide.with(context)
                .load(question.user.getAvatar())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_person)
                .into(new BitmapImageViewTarget(holder.profile_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(),
                                        resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.profile_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.created_at.setText(dateTime[0]);
        holder.question.setText(question.getTitle());
        // Answer count on the first line and a fixed label on the second, split by the newline.
        holder.total_answers.setText(question.answers.size() + "\nإجابة");
        // The title is set twice; this HTML-parsed version replaces the plain text set just above,
        // using FROM_HTML_MODE_COMPACT from API 24 and the one-argument form on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml(question.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.question.setText(Html.fromHtml(question.getTitle()));
        }

    }
    /**
     * The cast throws ClassCastException if the hosting Activity does not implement
     * ActivityToFragmentCommunicator.
     */
    private void addQuestionFragment() {
        AddQuestionSpinnerFragment fragment = new AddQuestionSpinnerFragment();
        ((ActivityToFragmentCommunicator)context).displayFragment(fragment);
    }
    private void openUserProfile(int index) {
        // index is a list index, as produced by getCurrentIndex, not an adapter position. The
        // header's subject image shares the profile_img click and gives -2, which stops here.
        if (index < 0)
            return;
        UserProfileFragment userProfileFragment = UserProfileFragment
                .newInstance(list.get(index).getUser().getId());
        ((ActivityToFragmentCommunicator)context).displayFragment(userProfileFragment);
    }
    /**
     * One holder class serves all five view types; any field whose id is absent from the inflated
     * layout stays null, hence the null checks before use.
     */
    class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener,  View.OnLongClickListener{
        public TextView lesson, username, question, total_answers, created_at,total_data,name;
        public Typeface typeface;
        public ImageView profile_img;
        public LinearLayout card;
        public ViewHolderClickListener viewHolderClickListener;
        private MenuClickListener menuClickListener;
        private ImageButton popupDots;
        private PopupMenu popup;
        public Context context;
        private PublisherAdView adViewMedium,adViewMedium2, adViewLarge;
        public Button add_question;

        public QuestionHolder(Context context, View itemView,ViewHolderClickListener viewHolderClickListener,MenuClickListener menuClickListener) {
            super(itemView);
            this.context = context;
            this.viewHolderClickListener = viewHolderClickListener;
            // The font is read from assets once per holder and applied to every text view the
            // layout contains.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
            this.menuClickListener = menuClickListener;
            // Both initialisers run for every view type, so header views and card views are looked
            // up on each layout.
            initUI(itemView);
            initHead(itemView);
        }

        private void initUI(View itemView) {
            card= itemView.findViewById(R.id.card);
            username = itemView.findViewById(R.id.username);
            question = itemView.findViewById(R.id.title);
            total_answers = itemView.findViewById(R.id.total_answers);
            created_at = itemView.findViewById(R.id.created_at);
            profile_img = itemView.findViewById(R.id.profile_img);
            lesson = itemView.findViewById(R.id.lesson);
            popupDots = itemView.findViewById(R.id.popupMenu);
            // The popup is built once per holder; updateCardUI only toggles item visibility on
            // each bind, and choices arrive at onMenuItemClick.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);

            adViewMedium = itemView.findViewById(R.id.adViewRectangle);
            adViewLarge = itemView.findViewById(R.id.adViewLarge);
            adViewMedium2 = itemView.findViewById(R.id.adViewRectangle2);

            if (popupDots != null)
                popupDots.setOnClickListener(this);
            if (lesson != null)
                lesson.setTypeface(typeface);
            if (profile_img != null)
                profile_img.setOnClickListener(this);
            if (card != null) {
                card.setOnLongClickListener(this);
                card.setOnClickListener(this);
            }
            if(username != null)
                username.setTypeface(typeface);
            if(created_at != null)
                created_at.setTypeface(typeface);
            if(question != null)
                question.setTypeface(typeface);
            if(total_answers != null)
                total_answers.setTypeface(typeface);
        }
        private void initHead(View itemView) {

            name = itemView.findViewById(R.id.name);
            total_data = itemView.findViewById(R.id.total_data);
            add_question = itemView.findViewById(R.id.add_question);
            if(name != null)
                name.setTypeface(typeface);
            if(total_data != null)
                total_data.setTypeface(typeface);
            if(add_question != null)
                add_question.setTypeface(typeface);
            // Looks up the same id as initUI, so it returns the view found there and the click
            // listener attached in initUI stays in place.
            profile_img = itemView.findViewById(R.id.profile_img);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (menuClickListener != null)
                menuClickListener.onPopUpMenu(item, getCurrentIndex());
            return true;
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the id of the clicked view: the dots button, the avatar, or anything
            // else, which is the card.
            switch (v.getId()) {
                case R.id.popupMenu:
                    popup.show();//showing popup menu
                    break;
                case R.id.profile_img:
                    openUserProfile(getCurrentIndex());
                    break;
                // Card taps reach the click listener with the list index, not the adapter
                // position.
                default : {
                    if (viewHolderClickListener != null)
                        viewHolderClickListener.onClickRecyclerView(v, getCurrentIndex());
                }

            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press so the card's ordinary click does not also
            // fire.
            popup.show();//showing popup menu
            return true;
        }

        /**
         * Same mapping as onBindViewHolder: position 7 gives 7 - 1 - 2 = 4. Positions 0 and 1 give
         * -2 and -1, and an unbound holder, whose adapter position is -1, gives -3, so callers
         * must handle negatives.
         */
        private int getCurrentIndex() {
            int adCount = (getAdapterPosition()) /  5;
            return getAdapterPosition() - adCount - 2;
        }
    }

}
