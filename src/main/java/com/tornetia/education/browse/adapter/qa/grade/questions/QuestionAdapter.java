/*
 * Feeds a RecyclerView with a grade's questions mixed with ad slots. Row 0 is a header with the
 * grade name and total count, row 1 is a large banner, every later multiple of five is a medium
 * ad, and all other rows are question cards. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout into the shared QuestionHolder, and
 * onBindViewHolder turns the row position back into a list index before filling a card. The holder
 * repeats that arithmetic, so clicks, menu picks and profile opens report list indices rather than
 * row positions. Binding the last loaded question while fewer than total are loaded asks the
 * Scrollable for more.
 */
package com.tornetia.education.browse.adapter.qa.grade.questions;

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
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {
    private static final String LOG_TAG = QuestionAdapter.class.getSimpleName();
    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding; the values
     * only need to differ from each other.
     */
    private final int TYPE_HEADER = 270,
            TYPE_AD_MEDIUM = 271,
            TYPE_QUESTION = 272,
            TYPE_AD_LARGE_BANNER = 273,
            TYPE_AD_MEDIUM_SECOND = 269;
    private List<Question> list;
    private Grade grade;
    private TornetiaUser tornetiaUser;
    private Admob admob;
    /**
     * Number of questions available overall, which can be larger than list.size(); it is shown in
     * the header and decides whether another page is requested.
     */
    int total;
    public ViewHolderClickListener viewHolderClickListener;
    private MenuClickListener menuClickListener;
    Scrollable scrollable;
    Activity context;

    public QuestionAdapter(Activity context, int total, List<Question> list, Grade grade, ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.list = list;
        this.scrollable = scrollable;
        this.grade = grade;
        this.total = total;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        // A failure to read the current user is printed and swallowed, which leaves tornetiaUser
        // null; updateCardUI then hides delete, edit and report on every card.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.admob = Admob.getInstance(context);
    }

    /**
     * Replaces the backing list without any notify call, so the caller must notify the adapter for
     * the rows to refresh.
     */
    public void setList(List<Question> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemViewType(int position) {

        // Rows 0 and 1 are fixed. Row 5 uses the first rectangle layout, and 10, 15, 20 and so on
        // use the second, so every multiple of five past zero is an ad.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_AD_LARGE_BANNER;
        } else if (position == 5) {
            return TYPE_AD_MEDIUM;
        } else if ((position % 5 == 0) && (position != 5)) {
            return TYPE_AD_MEDIUM_SECOND;
        }

        return TYPE_QUESTION;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = null;
        switch (viewType) {
            case TYPE_HEADER:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_grade_head, parent, false);
                break;
            case TYPE_QUESTION:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_grade, parent, false);
                break;
            case TYPE_AD_MEDIUM:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_reactangle_second, parent, false);
                break;
            case TYPE_AD_LARGE_BANNER:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_large, parent, false);
                break;
        }

        // All view types share one holder class. menuClickListener is read here, so
        // setMenuClickListener must run before holders are created, or those holders keep a null
        // listener.
        return new QuestionHolder(context, layout, viewHolderClickListener, menuClickListener);
    }

    @Override
    public void onBindViewHolder(QuestionHolder qHolder, int position) {
        if (scrollable != null) {
            // Requests more when the bound row position equals the last list index and not
            // everything is loaded yet. For example, with 10 of 30 loaded, binding row 9 calls
            // onScroll(9).
            if (position == list.size() - 1 && list.size() < total) {
                scrollable.onScroll(position);
            }
        }

        // Subtracts the two leading rows and the ad rows up to this position. Row 2 gives 0, row 6
        // gives 6 - 1 - 2 = 3, and row 11 gives 11 - 2 - 2 = 7. The result is only used for
        // question rows.
        int index = position - (position / 5) - 2;
        switch (qHolder.getItemViewType()) {
            case TYPE_HEADER:
                updateHeadUI(qHolder);
                break;

            case TYPE_AD_MEDIUM:
                admob.loadAd(qHolder.adViewMedium);
                break;

            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(qHolder.adViewMedium2);
                break;

            case TYPE_AD_LARGE_BANNER:
                admob.loadAd(qHolder.adViewLarge);

                break;
            case TYPE_QUESTION:
                updateCardUI(qHolder, index);
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Adds one ad row per four loaded questions. For example, 7 questions give 2 + 7 + 1 = 10
        // rows: header, banner, questions 0-2, the ad at 5, then questions 3-6.
        int adCount = (list.size() / 4);
        return 2 /*for one large ad banner and header*/ + list.size() + adCount;
    }


    private void updateHeadUI(QuestionHolder holder) {
        holder.grade.setText(grade.getName());
        // The header shows the full total, not the loaded count, followed by a fixed label.
        holder.total_data.setText(total + " سؤال");
    }


    private void updateCardUI(QuestionHolder holder, int index) {
        Question item = list.get(index);

        // User type 1 may edit and delete any question. Other signed-in users may do so only on
        // their own, matched by parsing their id to an integer. Any signed-in user can report.
        if (tornetiaUser != null) {

            if (tornetiaUser.getUserTypeId() == 1) {
                holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
            } else {

                if (Integer.valueOf(tornetiaUser.getId()) != item.getUser().getId()) {

                    holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
                    holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
                } else {
                    holder.popup.getMenu().findItem(R.id.delete).setVisible(true);
                    holder.popup.getMenu().findItem(R.id.edit).setVisible(true);
                }
            }
            holder.popup.getMenu().findItem(R.id.report).setVisible(true);
        } else {

            holder.popup.getMenu().findItem(R.id.delete).setVisible(false);
            holder.popup.getMenu().findItem(R.id.edit).setVisible(false);
            holder.popup.getMenu().findItem(R.id.report).setVisible(false);
        }
        holder.card.setEnabled(true);

        // createdAt is split on spaces, and only the part before the first space is shown below.
        String[] dateTime = item.getCreatedAt().split(" ");

        holder.name.setText(item.user.getName());

        holder.subject.setText(item.subjectObject.getName());
        if (item.lesson != null)
            holder.subject.append(" - " + item.lesson.getName());


        // Loads the avatar as a center-cropped bitmap with a person placeholder, and overrides
        // setResource so it is shown as a circular drawable.
        Glide.with(context).load(item.user.getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.profile_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);

            }
        });


        holder.created_at.setText(dateTime[0]);


        // The plain title set here is overwritten below by the HTML-parsed one.
        // FROM_HTML_MODE_COMPACT needs API level N, so older devices use the one-argument
        // fromHtml.
        holder.question.setText(item.getTitle());

        holder.total_answers.setText(item.answers.size() + "\nإجابة");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else
            holder.question.setText(Html.fromHtml(item.getTitle()));

    }


    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * One holder serves the header, question and ad layouts. Any lookup can therefore return null
     * when the inflated layout lacks that id, which is why the setup below checks each view.
     */
    class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {
        public LinearLayout card;

        public TextView name, subject, created_at, question, total_answers, grade, total_data;
        public ImageView profile_img;
        private ImageButton popupDots;
        private PopupMenu popup;
        public Context context;
        public ViewHolderClickListener viewHolderClickListener;
        private MenuClickListener menuClickListener;
        public Typeface typeface;
        private PublisherAdView adViewMedium, adViewLarge, adViewMedium2;

        public QuestionHolder(Context context, View itemView, ViewHolderClickListener viewHolderClickListener, MenuClickListener menuClickListener) {
            super(itemView);
            this.context = context;
            this.viewHolderClickListener = viewHolderClickListener;
            this.menuClickListener = menuClickListener;
            // The font is read from assets for every holder created and applied only to the text
            // views the layout contains.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
            initUI(itemView);
            initHead(itemView);
        }

        private void initUI(View itemView) {
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.username);
            subject = itemView.findViewById(R.id.subject);
            question = itemView.findViewById(R.id.title);
            total_answers = itemView.findViewById(R.id.total_answers);
            created_at = itemView.findViewById(R.id.created_at);
            profile_img = itemView.findViewById(R.id.profile_img);
            popupDots = itemView.findViewById(R.id.popupMenu);

            // A popup is built for every holder. updateCardUI sets its items' visibility on each
            // bind, and picks are routed to onMenuItemClick.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);

            adViewMedium = itemView.findViewById(R.id.adViewRectangle);
            adViewLarge = itemView.findViewById(R.id.adViewLarge);
            adViewMedium2 = itemView.findViewById(R.id.adViewRectangle2);

            // The rectangle and large ad views start GONE here when the layout contains them.
            if (adViewMedium != null) {
                adViewMedium.setVisibility(View.GONE);
            }
            if (adViewLarge != null) {
                adViewLarge.setVisibility(View.GONE);
            }

            if (popupDots != null) {
                popupDots.setOnClickListener(this);
            }

            if (card != null) {
                card.setOnLongClickListener(this);
                card.setOnClickListener(this);
            }
            if (profile_img != null) {
                profile_img.setOnClickListener(this);
            }
            if (subject != null) {
                subject.setTypeface(typeface);
            }
            if (name != null) {
                name.setTypeface(typeface);
            }
            if (created_at != null) {
                created_at.setTypeface(typeface);
            }
            if (question != null) {
                question.setTypeface(typeface);
            }
            if (total_answers != null) {
                total_answers.setTypeface(typeface);
            }
        }

        private void initHead(View itemView) {
            grade = itemView.findViewById(R.id.grade);
            total_data = itemView.findViewById(R.id.total_data);

            if (grade != null) {
                grade.setTypeface(typeface);
            }
            if (total_data != null) {
                total_data.setTypeface(typeface);
            }
        }

        @Override
        public void onClick(View v) {
            // The dots button opens the popup and the avatar opens its author's profile. Any other
            // registered view, which is the card, is forwarded with its list index.
            switch (v.getId()) {
                case R.id.popupMenu:
                    popup.show();
                    break;
                case R.id.profile_img:
                    openUserProfile(getCurrentIndex());
                    break;
                default:
                    if (viewHolderClickListener != null)
                        viewHolderClickListener.onClickRecyclerView(v, getCurrentIndex());
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (menuClickListener != null)
                menuClickListener.onPopUpMenu(item, getCurrentIndex());

            // Reports the pick as handled even when no listener is set.
            return true;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press on the card opens the same popup as the dots button.
            popup.show();
            return true;
        }

        private int getCurrentIndex() {
            // Mirrors the index formula in onBindViewHolder using the holder's current adapter
            // position. For example, position 7 gives 7 - 2 - 1 = 4.
            int adCount = getAdapterPosition() / 5;
            return getAdapterPosition() - 2 - adCount;
        }
    }

    private void openUserProfile(int index) {
        // The adapter's Activity must implement ActivityToFragmentCommunicator, or this cast
        // throws ClassCastException.
        UserProfileFragment userProfileFragment = UserProfileFragment.newInstance(list.get(index).getUser().getId());
        ((ActivityToFragmentCommunicator) context).displayFragment(userProfileFragment);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id stays with a row rather than with a
        // question.
        return position;
    }

}
