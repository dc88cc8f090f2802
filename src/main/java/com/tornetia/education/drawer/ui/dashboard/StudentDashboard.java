/*
 * Builds the student dashboard fragment. It inflates its layout once, reads the current user,
 * binds every view and click handler, and shows either the user's grade and country or an
 * add-curriculum button. On each resume it fills the sponsor ads, event image and competition
 * banner from the static Sponsor fields. It then loads favorite subjects, first from the local
 * SubjectContractor and, if none are found there, through FavoriteSubjectLoader, which reports
 * back via onFinished. Clicks either start activities through intents or swap fragments through
 * the host's ActivityToFragmentCommunicator, pushing this dashboard after the new fragment is
 * displayed.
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.tabscontainer.LessonsTabsFragment;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.curriculum.model.Curriculum;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.adapter.subjects.FavoriteSubjectAdapter;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.util.FavoriteSubjectLoader;
import com.tornetia.education.timetable.ui.TimeTableActivity;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Advertisement;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

import org.json.JSONObject;

public class StudentDashboard extends Dashboard implements View.OnClickListener, AdHolderClickListener,
        ViewHolderClickListener, FavoriteSubjectLoader.FavoriteSubjectLoaderCallback, VolleyRequest.VolleyCallBackJson {

    /**
     * Tag used for the error logged when loadData fails.
     */
    private static final String LOG_TAG = "StudentDashboard";

    /**
     * Stays null when initUser throws; setCurriculumView and getFavoriteSubjects both read it
     * afterwards.
     */
    private TornetiaUser tornetiaUser;
    /**
     * Copied from tornetiaUser on each setCurriculumView call, so it is null whenever the user is.
     */
    Curriculum curriculum;

    Button add_curriculum_btn;
    LinearLayout curriculum_frame;
    TextView grade_name, curriculum_country, tornetia_teacher_tv;
    FrameLayout card_tornetia_free_edu;
    TextView tornetia_free_edu_tv;

    private TextView sponsored_by;
    private ImageView tornetia_event;
    TextView time_table_tv;
    LinearLayout time_table_btn, teachers_btn;
    private RecyclerView ad_recyclerview, subjects_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter, subjects_recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private SubjectContractor subjectContractor;
    /**
     * The list the favorites adapter was built from; onClickRecyclerView indexes it by adapter
     * position, so it must be replaced together with the adapter.
     */
    private List<FavoriteSubject> favoriteSubjects;


    public StudentDashboard() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating only while view is null lets a re-created view reuse the same hierarchy after
        // this fragment is pushed and shown again.
        if (view == null) {
            view = inflater.inflate(R.layout.dashboard_student, container, false);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        // init content
        try {
            // Any failure is swallowed and leaves tornetiaUser null, which setCurriculumView turns
            // into the add-curriculum state.
            initUser();
        } catch (Exception ignored) {
        }

        // Order matters: initUI must bind the fields before updateUI and loadAd touch them, and
        // initUser must run first because updateUI reads the user.
        initUI(view);
        updateUI();
        loadAd(view);
        sendAnalytics(getClass());

        // The host activity must implement ActivityToFragmentCommunicator, otherwise this cast
        // throws ClassCastException.
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();

        return view;

    }

    private void initUser() throws Exception {

        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());

    }

    /**
     * Cache-first lookup: a non-empty stored list is shown at once; otherwise the asynchronous
     * loader is started and its result arrives in onFinished.
     */
    protected void getFavoriteSubjects() {

        subjectContractor = new SubjectContractor(getActivity());
        subjectContractor.open();
        favoriteSubjects = subjectContractor.loadData();

        if (favoriteSubjects != null && !favoriteSubjects.isEmpty()) {
            initSubjectAdapter(favoriteSubjects);
        } else {
            FavoriteSubjectLoader loader = new FavoriteSubjectLoader(getActivity(), this);
            // The user may be null here if initUser failed.
            loader.loadFavoriteSubjects(tornetiaUser);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes sponsor content and favorites after the user returns
        // from the screens opened by onClick.
        loadData();

        // The host is assumed to be a CustomActivity; its toolbar shows the logo instead of a
        // title on this screen.
        CustomActivity activity = (CustomActivity) getActivity();

        // update activity toolbar
        activity.logo_view.setVisibility(View.VISIBLE);
        activity.title_view.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {

        // Both steps share one try, so an exception from initSponsorship also skips
        // getFavoriteSubjects and is only logged.
        try {
            initSponsorship();
            getFavoriteSubjects();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loadData();
    }

    /**
     * Finds every view in the given layout and sets the shared typeface, then registers this
     * fragment as the click listener that onClick dispatches on by view id.
     */
    @Override
    protected void initUI(View v) {

        // setup support phone number button
        support_phone_card = v.findViewById(R.id.support_phone_card);
        support_phone = v.findViewById(R.id.support_phone);
        support_phone.setTypeface(typeface);
        support_phone_card.setOnClickListener(this);

        add_curriculum_btn = v.findViewById(R.id.add_curriculum_btn);
        share_card = v.findViewById(R.id.share_card);
        teachers_btn = v.findViewById(R.id.teachers_btn);
        time_table_btn = v.findViewById(R.id.time_table_btn);
        card_tornetia_free_edu = v.findViewById(R.id.card_tornetia_free_edu);
        grade_name = v.findViewById(R.id.grade_name);
        curriculum_country = v.findViewById(R.id.curriculum_country);
        curriculum_frame = v.findViewById(R.id.curriculum);
        tornetia_free_edu_tv = card_tornetia_free_edu.findViewById(R.id.tornetia_free_edu_tv);

        card_tornetia_qna = v.findViewById(R.id.card_tornetia_qna);
        tornetia_qna = card_tornetia_qna.findViewById(R.id.tornetia_qna);
        tornetia_qna.setTypeface(typeface);

        tornetia_teacher_tv = teachers_btn.findViewById(R.id.tornetia_teacher_tv);
        sponsored_by = v.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        ad_recyclerview_layout = v.findViewById(R.id.ad_recyclerview_layout);
        subjects_recyclerview = v.findViewById(R.id.recyclerview_fav_subjects);

        ad_recyclerview = v.findViewById(R.id.ad_recyclerview);
        // Ads scroll horizontally while favorite subjects stack vertically.
        LinearLayoutManager ad_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager subjects_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        subjects_recyclerview.setLayoutManager(subjects_layoutManager);
        ad_recyclerview.setLayoutManager(ad_layoutManager);

        tornetia_event = v.findViewById(R.id.tornetia_event);
        time_table_tv = v.findViewById(R.id.time_table_tv);

        custom_banner = v.findViewById(R.id.custom_banner);
        text_custom_banner = custom_banner.findViewById(R.id.text);
        image_custom_banner = custom_banner.findViewById(R.id.image);

        grade_name.setTypeface(typeface);
        curriculum_country.setTypeface(typeface);
        add_curriculum_btn.setTypeface(typeface);
        tornetia_free_edu_tv.setTypeface(typeface);
        tornetia_teacher_tv.setTypeface(typeface);
        time_table_tv.setTypeface(typeface);
        text_custom_banner.setTypeface(typeface);

        TextView share = share_card.findViewById(R.id.text);
        share.setTypeface(typeface);

        add_curriculum_btn.setOnClickListener(this);
        curriculum_frame.setOnClickListener(this);
        card_tornetia_free_edu.setOnClickListener(this);
        card_tornetia_qna.setOnClickListener(this);
        tornetia_event.setOnClickListener(this);
        share_card.setOnClickListener(this);
        teachers_btn.setOnClickListener(this);
        time_table_btn.setOnClickListener(this);
        custom_banner.setOnClickListener(this);

    }

    /**
     * Each call builds a new adapter over the given list, replacing any previous one, and makes
     * the list visible.
     */
    private void initSubjectAdapter(List<FavoriteSubject> favoriteSubjects) {
        // favorite subjects
        subjects_recyclerview.setVisibility(View.VISIBLE);
        subjects_recyclerAdapter = new FavoriteSubjectAdapter(getActivity(), favoriteSubjects, this);
        subjects_recyclerview.setAdapter(subjects_recyclerAdapter);
    }

    /**
     * Each of the three sponsor sources is checked on its own; a missing or empty source leaves
     * its view's visibility unchanged.
     */
    @Override
    protected void initSponsorAdapter() {

        // take ads from the static sponsor model
        // set visibility to visible
        // setup adapter
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {

            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }

        if (Sponsor.tornetia_event != null) {

            // set visibility to visible
            // load data to imageView
            tornetia_event.setVisibility(View.VISIBLE);
            // Asks Glide for a 320 by 50 center-cropped image, showing the placeholder drawable
            // until it loads.
            Glide.with(getActivity())
                    .load(Sponsor.tornetia_event.getImg())
                    .centerCrop()
                    .override(320, 50)
                    .placeholder(R.drawable.ad_place_holder)
                    .into(tornetia_event);

            tornetia_event.setOnClickListener(this);
        }

        if (Sponsor.tornetia_competition != null) {

            Advertisement competition = Sponsor.tornetia_competition;

            // The banner is shown only when the competition has a non-empty link, since clicking
            // it opens that link.
            if (competition.getLink() != null && !competition.getLink().isEmpty()) {

                custom_banner.setVisibility(View.VISIBLE);
                text_custom_banner.setText(Sponsor.tornetia_competition.getTitle());

                Glide.with(getActivity())
                        .load(Sponsor.tornetia_competition.getImg())
                        .into(image_custom_banner);

                Sponsor.tornetia_competition.getImg();

                custom_banner.setOnClickListener(this);
            }
        }
    }

    private void updateUI() {

        setCurriculumView();
    }


    private void setCurriculumView() {

        // A null curriculum, or no user, shows the add-curriculum button instead of the grade and
        // country frame.
        this.curriculum = tornetiaUser == null ? null : tornetiaUser.curriculum;

        if (curriculum != null) {

            add_curriculum_btn.setVisibility(View.GONE);
            curriculum_frame.setVisibility(View.VISIBLE);
            grade_name.setText(curriculum.grade.getName());
            curriculum_country.setText(curriculum.country.getName());
            // The flag is a drawable resource id placed after the country text; the zeros mean no
            // drawable on the other three sides.
            int flag = curriculum.getCountryFlag();
            curriculum_country.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag, 0);

        } else {
            add_curriculum_btn.setVisibility(View.VISIBLE);
            curriculum_frame.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id; every listener registered in initUI and
     * initSponsorAdapter arrives here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_curriculum_btn:
                startActivity(new Intent(getActivity(), AddCurriculumActivity.class));
                break;

            // The curriculum frame is only made visible when both the user and the curriculum are
            // set, and this case relies on that when it reads them.
            case R.id.curriculum:

                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                // The country id is stored as a string by concatenating it with an empty string.
                Shared.getInstance(getActivity()).save("country_id", "" + tornetiaUser.curriculum.country.getId());
                SubjectsTabsFragment subjectsFragment = SubjectsTabsFragment.newInstance(tornetiaUser.curriculum.grade);
                activityToFragmentCommunicator.displayFragment(subjectsFragment);
                // The new fragment is displayed first, then this dashboard is pushed so the host
                // can return to it.
                activityToFragmentCommunicator.pushFragment(this);
                break;

            case R.id.teachers_btn:
                UserListFragment fragment = new UserListFragment();
                activityToFragmentCommunicator.displayFragment(fragment);
                activityToFragmentCommunicator.pushFragment(this);
                break;

            case R.id.time_table_btn:
                startActivity(new Intent(getActivity(), TimeTableActivity.class));
                break;

            case R.id.support_phone_card:
                CommonUtils.clickSupportPhone(getActivity());
                break;

            case R.id.card_tornetia_free_edu:
                CommonUtils.openTornetiaLifeSkillsOnStore(getActivity());
                break;

            case R.id.card_tornetia_qna:
                Shared.getInstance(getActivity()).save("defaultTab", "qa");
                gradeQuestions();
                break;

            case R.id.share_card:
                CommonUtils.share(getActivity());

                break;
            case R.id.tornetia_event:
                // The static event is checked again because it may have been cleared since the
                // view was bound.
                if (Sponsor.tornetia_event == null) return;
                launchURL(Sponsor.tornetia_event.getLink());
                break;

            case R.id.custom_banner:
                if (Sponsor.tornetia_competition == null) return;
                launchURL(Sponsor.tornetia_competition.getLink());
                break;
        }
    }


    /**
     * For example, tapping the third ad passes 2, and the link is read from
     * Sponsor.tornetia_ads.get(2).
     */
    @Override
    public void onAdClick(View view, Object object) {
        // The object is the adapter position. It indexes the same static Sponsor.tornetia_ads list
        // that the ad adapter was built from.
        int position = (int) object;
        String ad_link = Sponsor.tornetia_ads.get(position).getLink();

        // if ad link null will not operate button
        if (ad_link == null || ad_link.isEmpty()) return;

        // A non-empty link opens in the in-app TornetiaWebView under the extra key "link".
        Intent intent = new Intent(getActivity(), TornetiaWebView.class);
        intent.putExtra("link", ad_link);
        startActivity(intent);
    }

    /**
     * Converts the tapped favorite into a Subject carrying only its name, id and thumbnail, then
     * opens that subject's lesson tabs with the subject tab stored as the default.
     */
    @Override
    public void onClickRecyclerView(View v, Object object) {

        // Returns early when there is no list to index, for example when no favorites have loaded
        // yet.
        if (favoriteSubjects == null || favoriteSubjects.isEmpty()) return;
        int pos = (int) object;
        FavoriteSubject subject = favoriteSubjects.get(pos);
        Subject mSubject = new Subject();
        mSubject.setName(subject.getName());
        mSubject.setId(subject.getId());
        mSubject.setThumb(subject.getThumb());

        Shared.getInstance(getActivity()).save("defaultTab", "subj");
        ActivityToFragmentCommunicator communicator = (ActivityToFragmentCommunicator) getActivity();
        communicator.displayFragment(LessonsTabsFragment.newInstance(mSubject));
        communicator.pushFragment(this);

    }

    /**
     * Callback from FavoriteSubjectLoader; a null or empty result leaves the current list and
     * adapter untouched.
     */
    @Override
    public void onFinished(List<FavoriteSubject> list) {

        if (list != null && !list.isEmpty()) {
            // keep the shown list so clicks resolve against it
            favoriteSubjects = list;
            initSubjectAdapter(list);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onError(VolleyError error) {
    }
}
