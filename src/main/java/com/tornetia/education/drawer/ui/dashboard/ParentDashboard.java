/*
 * Parent home screen showing the user's curriculum, a two-column grid of children, favorite
 * subjects, sponsor ads, and event or competition banners. onCreateView inflates the layout once,
 * reads the current user, binds views in initUI and sets the curriculum card. loadData then pulls
 * sponsors, favorites and children, each from local storage first and from a loader when that is
 * empty; loader callbacks fill the recyclers later. Taps arrive through onClick,
 * onClickRecyclerView and onAdClick. Each either starts an activity or shows a fragment through
 * the host's ActivityToFragmentCommunicator, pushing this dashboard onto its stack.
 */
package com.tornetia.education.drawer.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.tabscontainer.LessonsTabsFragment;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.child.model.Child;
import com.tornetia.education.child.model.SectionGrade;
import com.tornetia.education.child.ui.AddChildActivity;
import com.tornetia.education.child.util.ChildrenLoader;
import com.tornetia.education.curriculum.model.Curriculum;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.adapter.children.ChildAdapter;
import com.tornetia.education.drawer.adapter.subjects.FavoriteSubjectAdapter;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.util.FavoriteSubjectLoader;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.RtlGridLayoutManager;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

/**
 * Registers itself as the listener for plain view clicks, ad clicks, child and subject card
 * clicks, and favorite-subject loading, so every tap and loader result comes back to this
 * instance.
 */
public class ParentDashboard extends Dashboard implements View.OnClickListener, AdHolderClickListener, ViewHolderClickListener, FavoriteSubjectLoader.FavoriteSubjectLoaderCallback {
    private static final String LOG_TAG = "ParentDashboard";

    TextView grade_name, curriculum_country;
    LinearLayout curriculum_frame;
    Button add_curriculum_btn;

    /**
     * Declares its own support_phone and support_phone_card, separate from the inherited fields of
     * the same names; initUI binds only these.
     */
    TextView support_phone;
    private CardView support_phone_card;

    private TextView sponsored_by;
    private RecyclerView ad_recyclerview;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView.Adapter ad_recyclerAdapter;

    protected RecyclerView.Adapter child_adapter;
    protected RecyclerView child_recycler;
    protected ChildContractor childContractor;
    /**
     * Padded list backing the child grid. Trailing entries may be null filler, and click positions
     * from ChildAdapter index into this list.
     */
    List<Child> childList;

    FrameLayout card_tornetia_free_edu;
    TextView tornetia_free_edu_tv;

    /**
     * Set by setCurriculumView and read when the curriculum card is tapped.
     */
    Curriculum curriculum;
    /**
     * Separate from the base class field of the same name. initUser writes this one, while
     * gradeQuestions in the base writes its own.
     */
    TornetiaUser tornetiaUser;
    private ImageView tornetia_event;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // reuses it. The binding and loading steps below still run again each time.
        if (view == null) {
            view = inflater.inflate(R.layout.dashboard_parent, container, false);
        }
        // A failure to read the user is only logged. tornetiaUser then keeps its earlier value,
        // null on first creation, which setCurriculumView treats as "no curriculum".
        try {
            initUser();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
        // initUI must come first, because updateUI and loadData write to the views it binds.
        initUI(view);
        updateUI();
        loadData();
        loadAd(view);
        sendAnalytics(getClass());
        // Cached for onClick; it is assigned after setup, so it is only read once a tap arrives.
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();

        return view;
    }

    /**
     * Shows the children from the local ChildContractor when there are any. Otherwise it asks
     * ChildrenLoader for the current user's children, and a null result leaves the grid hidden.
     * Either path pads the list to an even length for the two-column grid: an empty loader result
     * gets two nulls, and three children get one null, filling four cells.
     */
    private void getChildren() {
        childContractor = new ChildContractor(getActivity());
        childContractor.open();
        childList = childContractor.loadData();
        if (childList != null && !childList.isEmpty()) {
            if (childList == null) {
                return;
            }
            if (childList.isEmpty()) {
                childList.add(null);
                childList.add(null);
            } else if (childList.size() % 2 != 0) {
                childList.add(null);
            }
            initChildRecycler(childList);
        } else {
            // The loader result replaces childList only after padding, so positions reported by
            // the adapter match the list that click handling reads.
            new ChildrenLoader(getActivity(), new ChildrenLoader.Callback() {
                @Override
                public void onFinished(List<Child> children) {
                    if (children == null) {
                        return;
                    }
                    // pad to an even count so the two-column grid stays filled
                    if (children.isEmpty()) {
                        children.add(null);
                        children.add(null);
                    } else if (children.size() % 2 != 0) {
                        children.add(null);
                    }
                    childList = children;
                    initChildRecycler(children);
                }
            }).loadChildren(tornetiaUser);
        }
    }

    /**
     * Favorites come from the local SubjectContractor first. Only when that yields null or nothing
     * does FavoriteSubjectLoader run, reporting back through onFinished on this instance.
     */
    protected void getFavoriteSubjects() {
        subjectContractor = new SubjectContractor(getActivity());
        subjectContractor.open();
        favoriteSubjects = subjectContractor.loadData();
        if (favoriteSubjects == null || favoriteSubjects.isEmpty()) {
            new FavoriteSubjectLoader(getActivity(), this).loadFavoriteSubjects(tornetiaUser);
        } else {
            initSubjectAdapter(favoriteSubjects);
        }
    }

    /**
     * Both callers pass the same list object that favoriteSubjects holds, which keeps adapter
     * positions valid for onClickRecyclerView.
     */
    private void initSubjectAdapter(List<FavoriteSubject> subjectList) {
        subjects_recyclerview.setVisibility(View.VISIBLE);
        subjects_recyclerAdapter = new FavoriteSubjectAdapter(getActivity(), subjectList, ParentDashboard.this);
        subjects_recyclerview.setAdapter(subjects_recyclerAdapter);
    }

    /**
     * All three loads share one try block. An exception in an earlier step skips the later ones;
     * for example, a sponsorship failure leaves favorites and children unloaded, and the error is
     * only logged.
     */
    @Override
    protected void loadData() {
        try {
            initSponsorship();
            getFavoriteSubjects();
            getChildren();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    /**
     * Binds every view this dashboard uses, applies the shared typeface, and registers this
     * fragment as click listener. Children use a two-column grid, favorites a vertical list and
     * sponsor ads a horizontal list.
     */
    @Override
    protected void initUI(View view) {
        support_phone_card = view.findViewById(R.id.support_phone_card);
        support_phone_card.setOnClickListener(this);
        support_phone = view.findViewById(R.id.support_phone);
        support_phone.setTypeface(typeface);
        child_recycler = view.findViewById(R.id.children_recyclerview);
        // Two columns, matching the even padding done in getChildren.
        child_recycler.setLayoutManager(new RtlGridLayoutManager(getActivity(), 2));
        add_curriculum_btn = view.findViewById(R.id.add_curriculum_btn);
        share_card = view.findViewById(R.id.share_card);
        card_tornetia_free_edu = view.findViewById(R.id.card_tornetia_free_edu);
        grade_name = view.findViewById(R.id.grade_name);
        curriculum_country = view.findViewById(R.id.curriculum_country);
        curriculum_frame = view.findViewById(R.id.curriculum);
        tornetia_free_edu_tv = card_tornetia_free_edu.findViewById(R.id.tornetia_free_edu_tv);

        card_tornetia_qna = view.findViewById(R.id.card_tornetia_qna);
        tornetia_qna = card_tornetia_qna.findViewById(R.id.tornetia_qna);
        tornetia_qna.setTypeface(typeface);
        subjects_recyclerview = view.findViewById(R.id.recyclerview_fav_subjects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        subjects_recyclerview.setLayoutManager(layoutManager);

        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        ad_recyclerview.setLayoutManager(layoutManager);
        tornetia_event = view.findViewById(R.id.tornetia_event);
        custom_banner = view.findViewById(R.id.custom_banner);
        text_custom_banner = view.findViewById(R.id.text);
        image_custom_banner = view.findViewById(R.id.image);
        text_custom_banner.setTypeface(typeface);

        grade_name.setTypeface(typeface);
        curriculum_country.setTypeface(typeface);
        add_curriculum_btn.setTypeface(typeface);
        tornetia_free_edu_tv.setTypeface(typeface);
        // Looked up inside share_card, so it finds that card's own text view rather than the first
        // R.id.text in the whole layout.
        TextView share = share_card.findViewById(R.id.text);
        share.setTypeface(typeface);


        add_curriculum_btn.setOnClickListener(ParentDashboard.this);
        curriculum_frame.setOnClickListener(this);
        card_tornetia_free_edu.setOnClickListener(this);
        card_tornetia_qna.setOnClickListener(this);
        tornetia_event.setOnClickListener(this);
        share_card.setOnClickListener(this);
    }

    /**
     * Each of the three sponsor pieces is shown only when present; otherwise its views keep
     * whatever visibility the layout gives them. The event image is center-cropped to 320 by 50
     * with a placeholder while loading, and the competition banner gets its title and image.
     */
    @Override
    protected void initSponsorAdapter() {
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, ParentDashboard.this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
        if (Sponsor.tornetia_event != null) {
            tornetia_event.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Sponsor.tornetia_event.getImg()).centerCrop().override(320, 50).placeholder(R.drawable.ad_place_holder).into(tornetia_event);
            tornetia_event.setOnClickListener(this);
        }
        if (Sponsor.tornetia_competition != null) {
            custom_banner.setVisibility(View.VISIBLE);
            text_custom_banner.setText(Sponsor.tornetia_competition.getTitle());
            Glide.with(getActivity()).load(Sponsor.tornetia_competition.getImg()).into(image_custom_banner);
            custom_banner.setOnClickListener(this);
        }
    }

    /**
     * Only the curriculum card depends on the user, so that is all this refreshes.
     */
    private void updateUI() {
        setCurriculumView();
    }

    /**
     * Propagates whatever getCurrentUser throws; onCreateView catches and logs it.
     */
    private void initUser() throws Exception {
        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    /**
     * With a curriculum, it hides the add button and fills grade name, country name and the
     * country flag, which is drawn on the right of the country text. It expects both grade and
     * country to be set whenever the curriculum is. Without one, only the add-curriculum button is
     * shown.
     */
    private void setCurriculumView() {
        curriculum = tornetiaUser == null ? null : tornetiaUser.curriculum;
        if (curriculum != null) {

            add_curriculum_btn.setVisibility(View.GONE);
            curriculum_frame.setVisibility(View.VISIBLE);
            grade_name.setText(curriculum.grade.getName());
            curriculum_country.setText(curriculum.country.getName());
            curriculum_country.setCompoundDrawablesWithIntrinsicBounds(0, 0, curriculum.getCountryFlag(), 0);
        } else {
            add_curriculum_btn.setVisibility(View.VISIBLE);
            curriculum_frame.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the tapped view's id. The event and competition cases return early if
        // their static Sponsor entry is null by the time of the tap.
        switch (view.getId()) {
            case R.id.share_card:
                CommonUtils.share(getActivity());
                break;
            case R.id.card_tornetia_free_edu:
                CommonUtils.openTornetiaLifeSkillsOnStore(getActivity());
                break;
            case R.id.card_tornetia_qna:
                // The default tab is saved before navigating, so it is already stored when the
                // question tabs open.
                Shared.getInstance(getActivity()).save("defaultTab", "qa");
                gradeQuestions();
                break;
            case R.id.tornetia_event:
                if (Sponsor.tornetia_event == null) {
                    return;
                }
                launchURL(Sponsor.tornetia_event.getLink());
                break;
            case R.id.custom_banner:
                if (Sponsor.tornetia_competition == null) {
                    return;
                }
                launchURL(Sponsor.tornetia_competition.getLink());
                break;
            case R.id.curriculum:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                // The country id is stored as a String by concatenating it with an empty string.
                Shared.getInstance(getActivity()).save("country_id", curriculum.country.getId() + "");
                SubjectsTabsFragment fragment = SubjectsTabsFragment.newInstance(curriculum.grade);
                activityToFragmentCommunicator.displayFragment(fragment);
                // The fragment is shown first and then this dashboard is pushed, the same order
                // used by the other fragment-opening cases.
                activityToFragmentCommunicator.pushFragment(ParentDashboard.this);
                break;
            case R.id.add_curriculum_btn:
                intent = new Intent(getActivity(), AddCurriculumActivity.class);
                startActivity(intent);
                break;
            case R.id.support_phone_card:
                CommonUtils.clickSupportPhone(getActivity());
                break;
            case R.id.teachers_btn:
                UserListFragment userListFragment = new UserListFragment();
                activityToFragmentCommunicator.displayFragment(userListFragment);
                activityToFragmentCommunicator.pushFragment(ParentDashboard.this);
                break;
        }
    }

    /**
     * Requires the host to be a CustomActivity; the dashboard shows the logo in place of the title
     * bar text.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CustomActivity) getActivity()).logo_view.setVisibility(View.VISIBLE);
        ((CustomActivity) getActivity()).title_view.setVisibility(View.GONE);

    }

    /**
     * Replaces any existing adapter, so calling it again with a new list rebuilds the grid.
     */
    private void initChildRecycler(List<Child> childList) {
        Log.d(LOG_TAG, "Init Child");
        child_recycler.setVisibility(View.VISIBLE);
        child_adapter = new ChildAdapter(getActivity(), childList, ParentDashboard.this);
        child_recycler.setAdapter(child_adapter);
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        switch (view.getId()) {
            case R.id.child_card_view:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                int position = (int) object;
                SectionGrade sectionGrade = childList.get(position).sectionGrade;
                // Re-read from the host here rather than relying on the field set in onCreateView.
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
                fragment = SubjectsTabsFragment.newInstance(sectionGrade);
                activityToFragmentCommunicator.displayFragment(fragment);
                activityToFragmentCommunicator.pushFragment(ParentDashboard.this);
                break;
            case R.id.card_view_subject:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                position = (int) object;
                FavoriteSubject favoriteSubject = favoriteSubjects.get(position);
                Subject subject = new Subject();
                subject.setId(favoriteSubject.getId());
                subject.setName(favoriteSubject.getName());
                subject.setThumb(favoriteSubject.getThumb());
                ActivityToFragmentCommunicator communicator = (ActivityToFragmentCommunicator) getActivity();
                communicator.displayFragment(LessonsTabsFragment.newInstance(subject));
                communicator.pushFragment(ParentDashboard.this);
                break;
            case R.id.add_child_btn:
                Intent intent = new Intent(getActivity(), AddChildActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Position indexes Sponsor.tornetia_ads, the list the AdAdapter was built from. Null or empty
     * links are ignored.
     */
    @Override
    public void onAdClick(View view, Object object) {
        int position = (int) object;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link == null || link.isEmpty()) {
            return;
        }
        // Passes the link under the same "link" extra as launchURL.
        Intent intent = new Intent(getActivity(), TornetiaWebView.class);
        intent.putExtra("link", link);
        startActivity(intent);
    }


    /**
     * A null or empty result leaves the favorites list unchanged and the recycler untouched.
     * Otherwise the result is stored before the adapter is built, so click positions index the
     * displayed list.
     */
    @Override
    public void onFinished(List<FavoriteSubject> favoriteSubjects) {
        if (favoriteSubjects == null || favoriteSubjects.isEmpty()) {
            return;
        }
        this.favoriteSubjects = favoriteSubjects;
        initSubjectAdapter(favoriteSubjects);
    }

}
