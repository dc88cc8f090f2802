/*
 * Shows a question's answers in a RecyclerView. The question header sits at row 0, a large banner
 * at row 1, and medium ad rows at 5, 10, 15 and so on between the answers. getItemViewType picks
 * each row's kind, and onCreateViewHolder inflates that layout into the single AnswerHolder type.
 * onBindViewHolder then loads an ad through Admob, fills the header, or maps the row to an answer
 * index. Binding the header stores the signed-in user in tornetiaUser, which answer cards later
 * read to decide which popup-menu items show; holder clicks convert the row back into an answer
 * index.
 */
package com.tornetia.education.browse.adapter.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.tornetia.education.browse.model.Answer;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.browse.ui.qa.addQA.AddAnswerActivity;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.AnswerHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private final int TYPE_AD_MEDIUM_SECOND = 269;
    private final int TYPE_HEADER = 270;
    private final int TYPE_AD_MEDIUM = 271;
    private final int TYPE_ANSWER = 272;
    private final int TYPE_AD_LARGE_BANNER = 273;
    /**
     * Stays null until the header binds, and while null every answer card hides edit, delete and
     * report.
     */
    private TornetiaUser tornetiaUser;
    private static final String LOG_TAG = "AnswersAdapter";
    Activity context;
    /**
     * Starts empty so the adapter can be drawn before setList; an empty list still yields two
     * rows, the header and the large banner (0 + 2 + 0).
     */
    private List<Answer> list = new ArrayList<>();
    private MenuClickListener menuClickListener;
    public ViewHolderClickListener viewHolderClickListener;
    private Admob admob;
    Question question;
    Scrollable scrollable;

    public AnswersAdapter(Activity context, Question question, ViewHolderClickListener viewHolderClickListener,
                          Scrollable scrollable) {
        this.question = question;
        this.scrollable = scrollable;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        this.admob = Admob.getInstance(context);
    }

    /**
     * Swaps the list reference without notifying the adapter, so visible rows change only once the
     * caller triggers a refresh.
     */
    public void setList(List<Answer> answers) {
        list = answers;
    }

    /**
     * Each holder receives the listener when it is created, so it has to be set before the first
     * rows are built; holders that already exist keep the value they got.
     */
    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener =menuClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first so row 0 never counts as a multiple of five; row 5 gets the
        // first rectangle layout and rows 10, 15, ... the second one.
        if(position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_AD_LARGE_BANNER;
        }else if(position == 5){
            return TYPE_AD_MEDIUM;
        } else if (position % 5 == 0) {
            return TYPE_AD_MEDIUM_SECOND;
        } else {
            return TYPE_ANSWER;
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus the ads at 5, 10, ... that fall among the answers: one per four
        // answers. With 10 answers this gives 10 + 2 + 2 = 14 rows.
        return list.size() + 2 + list.size()/4;
    }

    @Override
    public AnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_ANSWER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_answer, parent, false);
                break;
            case TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_answer_head, parent, false);
                break;
            case TYPE_AD_MEDIUM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_LARGE_BANNER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view_large, parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adview_reactangle_second, parent, false);
                break;
        }

        // Every view type shares AnswerHolder; fields for views the inflated layout lacks stay
        // null.
        return new AnswerHolder(context,itemView, viewHolderClickListener, menuClickListener);

    }


    @Override
    public void onBindViewHolder(AnswerHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ANSWER:
                // skip the header, the large banner and every fifth ad slot
                int adCount = position / 5;
                try {
                    // Row 2 gives answer 0, row 6 gives 6 - 2 - 1 = 3, and row 11 gives 11 - 2 - 2
                    // = 7; getCurrentIndex applies the same mapping to clicks.
                    updateCardUI(holder, list.get(position - 2 - adCount));
                }catch (ArrayIndexOutOfBoundsException e ) {
                }
                break;
            case TYPE_AD_LARGE_BANNER:
                admob.loadAd(holder.adViewLarge);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(holder.adViewMedium2);
                break;
            case TYPE_HEADER:
                updateHeadUI(holder);
                break;
            case TYPE_AD_MEDIUM:
                admob.loadAd(holder.adViewMedium);
                break;


        }
    }

    private void updateHeadUI(AnswerHolder holder) {

        try {
            // A thrown exception leaves tornetiaUser at its previous value.
            tornetiaUser = TornetiaUser.getCurrentUser(context);
        } catch (Exception e) { }
        // With no user the add-answer card is hidden; otherwise it shows the user's name and a
        // round profile photo.
        if (tornetiaUser == null) {
            holder.add_answer_card.setVisibility(View.GONE);
        } else {
            holder.add_answer_card.setVisibility(View.VISIBLE);
            holder.userName.setText(tornetiaUser.getName());
            Glide.with(context).load(tornetiaUser.getProfileImg()).asBitmap()
                    .centerCrop().placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(holder.userImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide hands over the loaded bitmap here; wrapping it in a circular
                            // drawable before setting it makes the photo round.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.userImg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        // Only the text before the first space of createdAt is shown; without a space the whole
        // value is kept.
        String tokens[] = question.getCreatedAt().split(" ");
        // API 24 and above use the two-argument fromHtml with compact mode; older versions only
        // have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml(question.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.question.setText(Html.fromHtml(question.getTitle()));
        }
        holder.username.setText(question.user.getName());
        holder.question_created_at.setText(tokens[0]);
        // Shows the number of answers in list, with a fixed label on the line below it.
        holder.total_answers.setText(list.size()+"\nإجابة");
        holder.subject.setText(question.subjectObject.getName());
        // The subject shows alone, or as subject-lesson when the question has a lesson.
        if (question.lesson != null) {
            holder.subject.append("-" + question.lesson.getName());
        }
        // Tapping the answer field starts AddAnswerActivity and passes the question under the
        // extra key "question".
        holder.answerEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddAnswerActivity.class);
            intent.putExtra("question", question);
            context.startActivity(intent);
        });

        // The asker's avatar goes into profile_img, cropped and made circular the same way as the
        // signed-in user's photo.
        Glide.with(context).load(question.user.getAvatar()).asBitmap()
                .centerCrop().placeholder(R.drawable.ic_placeholder_person)
                .into(new BitmapImageViewTarget(holder.profile_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.profile_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Menu visibility depends on tornetiaUser, which is only assigned when the header row is bound.
     */
    private void updateCardUI(AnswerHolder holder, Answer answer) {
        holder.username.setText(answer.user.getName());
        String tokens[] = answer.getCreatedAt().split(" ");

        holder.answer.setText(answer.getText());
        holder.answer_created_at.setText(tokens[0]);
        String url = answer.user.getAvatar();

        // User type 1 sees edit and delete on every answer, and other users only on answers whose
        // user id equals their own; any signed-in user sees report.
        if (tornetiaUser != null) {
            if(tornetiaUser.getUserTypeId() == 1){
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            }else if(Integer.valueOf(tornetiaUser.getId()) != answer.getUser().getId()){
                holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            }else {
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            }

            holder.popup.getMenu().findItem(R.id.report).setVisible(true);
        }else {
            holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
            holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            holder.popup.getMenu().findItem(R.id.report).setVisible(false);
        }

        // The avatar loads asynchronously, and the placeholder shows until the bitmap arrives.
        Glide.with(context).load(url).asBitmap()
                .centerCrop().placeholder(R.drawable.ic_placeholder_person)
                .into(new BitmapImageViewTarget(holder.profile_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.profile_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // This HTML-parsed text replaces the plain text set above, so markup in the answer is
        // rendered rather than shown raw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.answer.setText(Html.fromHtml(answer.getText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.answer.setText(Html.fromHtml(answer.getText()));
        }
    }


    // go to user profile
    private void openUserProfile(int currentIndex) {
        // The header and banner rows map to -2 and -1, and a holder with no adapter position (-1)
        // maps to -1 - 2 - 0 = -3, so all of them are ignored.
        if (currentIndex < 0)
            return;
        // The host activity must implement ActivityToFragmentCommunicator; with any other activity
        // this cast throws ClassCastException.
        UserProfileFragment fragment = UserProfileFragment.newInstance(list.get(currentIndex).getUser().getId());
        ((ActivityToFragmentCommunicator)context).displayFragment(fragment);
    }

    /**
     * One holder class serves header, ad and answer rows; initUI and initHead look up every id,
     * and ids the layout lacks leave their fields null.
     */
    class AnswerHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {
        public TextView answer, question_created_at, total_answers, subject;
        public TextView username;
        private ImageButton popupDots;
        private PopupMenu popup;
        public Context context;
        public TextView answer_created_at;
        public ImageView profile_img;
        public TextView question;
        public ViewHolderClickListener viewHolderClickListener;
        public Typeface typeface;
        private MenuClickListener menuClickListener;
        public TextView userName;
        private PublisherAdView adViewLarge;
        public ImageView userImg;
        private View add_answer_card;
        EditText answerEdit;
        private PublisherAdView adViewMedium2;
        private PublisherAdView adViewMedium;

        public AnswerHolder(Context context,
                            final View itemView,
                            ViewHolderClickListener viewHolderClickListener,
                            MenuClickListener menuClickListener) {

            super(itemView);
            this.context = context;
            this.viewHolderClickListener = viewHolderClickListener;
            this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/jf_flat_regular.ttf");
            // initHead runs after initUI and looks up username, profile_img and created_at again,
            // getting the same views; created_at ends up in both answer_created_at and
            // question_created_at.
            initUI(itemView);
            initHead(itemView);
            this.menuClickListener = menuClickListener;
            // Answer rows open the popup on long press; header and ad rows have no menu anchor.
            if (popupDots != null)
                itemView.setOnLongClickListener(this);

        }

        private void initHead(View itemView) {
            question = itemView.findViewById(R.id.title);
            question_created_at = itemView.findViewById(R.id.created_at);
            total_answers = itemView.findViewById(R.id.total_answers);
            profile_img = itemView.findViewById(R.id.profile_img);
            username = itemView.findViewById(R.id.username);
            subject = itemView.findViewById(R.id.subject);
            userName = itemView.findViewById(R.id.userName);
            userImg = itemView.findViewById(R.id.userImg);
            answerEdit = itemView.findViewById(R.id.answerEdit);
            adViewMedium = itemView.findViewById(R.id.adViewRectangle);
            adViewLarge = itemView.findViewById(R.id.adViewLarge);
            adViewMedium2 = itemView.findViewById(R.id.adViewRectangle2);
            add_answer_card = itemView.findViewById(R.id.answer_card);
            if (subject != null) {
                subject.setTypeface(typeface);
            }
            if (question != null) {
                question.setTypeface(typeface);
            }
            if (question_created_at != null) {
                question_created_at.setTypeface(typeface);
            }
            if (total_answers != null) {
                total_answers.setTypeface(typeface);
            }
            if (userName != null) {
                userName.setTypeface(typeface);
            }
            if (answerEdit != null) {
                answerEdit.setTypeface(typeface);
            }
        }

        private void initUI(View v) {

            answer = v.findViewById(R.id.answer);
            username =  v.findViewById(R.id.username);
            answer_created_at = v.findViewById(R.id.created_at);
            profile_img = v.findViewById(R.id.profile_img);
            popupDots = v.findViewById(R.id.popupMenu);
            // A menu is built for every holder, filled from popup_menu and answered by
            // onMenuItemClick; updateCardUI later shows or hides its items per answer.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
            if (profile_img != null)
                profile_img.setOnClickListener(this);
            if (popupDots != null)
                popupDots.setOnClickListener(this);
            if (username != null) {
                username.setTypeface(typeface);
            }
            if (answer != null) {
                answer.setTypeface(typeface);
            }
            if (answer_created_at != null) {
                answer_created_at.setTypeface(typeface);
            }

        }

        @Override
        public void onClick(View v) {
            // Clicks branch on the view id: the dots open the menu, the avatar opens the profile,
            // and anything else goes to viewHolderClickListener with the answer index.
            switch (v.getId()) {
                case R.id.popupMenu:
                    popup.show();
                    break;
                case R.id.profile_img:
                    openUserProfile(getCurrentIndex());
                    break;
                default:
                    if (viewHolderClickListener!=null) {
                        viewHolderClickListener.onClickRecyclerView(v, getCurrentIndex());
                    }
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (menuClickListener!=null) {
                menuClickListener.onPopUpMenu(item, getCurrentIndex());
            }
            return true;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no regular click follows it.
            popup.show();
            return true;
        }

        /**
         * Undoes the row layout the same way onBindViewHolder does, so the index matches the
         * answer bound to this row.
         */
        private int getCurrentIndex () {
            int position = getAdapterPosition();
            int adCount = position / 5;
            return position - 2 - adCount ;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
