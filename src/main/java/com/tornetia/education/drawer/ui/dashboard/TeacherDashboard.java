/*
 * Builds the teacher dashboard: it inflates the layout once, reads the current user, wires the
 * views to click handlers, shows the curriculum card and loads ads. Every onResume calls loadData,
 * which refreshes sponsorship, favorite subjects and children. The subjects and children are read
 * first from local database contractors and fall back to loaders, whose callbacks fill the
 * adapters later. Child lists are padded with null entries to an even length for a two-column
 * grid. Taps either start activities or hand a fragment to the host activity's communicator, after
 * writing a "defaultTab" value to Shared.
 */
package com.tornetia.education.drawer.ui.dashboard;

import android.annotation.SuppressLint;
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
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.PostRequest;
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
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.util.FavoriteSubjectLoader;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.RtlGridLayoutManager;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements several callback interfaces so that one instance receives view clicks, recycler item
 * clicks, ad clicks, post-request results and favorite subject loader results, all on the same
 * shared fields.
 */
public class TeacherDashboard extends Dashboard implements View.OnClickListener, AdHolderClickListener, ViewHolderClickListener, PostRequest.Callback, FavoriteSubjectLoader.FavoriteSubjectLoaderCallback {

    private static final String LOG_TAG = "TeacherDashboard";
    protected RecyclerView child_recycler;
    protected RecyclerView.Adapter child_adapter;
    Button add_curriculum_btn;
    LinearLayout curriculum_frame;
    TextView grade_name, curriculum_country, support_phone, tornetia_free_edu_tv;
    FrameLayout card_tornetia_free_edu;
    /**
     * Copied from the user in setCurriculumView and null when the user has none; the curriculum
     * case in onClick dereferences it, and the frame that triggers that case is only shown when it
     * is non-null.
     */
    Curriculum curriculum;
    /**
     * May hold null padding entries at the end; onClickRecyclerView indexes it by adapter
     * position, so it must stay the same list the child adapter was built with.
     */
    List<Child> childList;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private RecyclerView ad_recyclerview;
    private LinearLayout ad_recyclerview_layout;
    private TextView sponsored_by;
    private ChildContractor childContractor;
    private ImageView tornetia_event;
    private CardView support_phone_card;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited view field may already be set, so inflation happens only when it is null
        // and an existing view is reused.
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.dashboard_teaher_other, container, false);
        }
        // A failure reading the current user is swallowed, and tornetiaUser keeps whatever value it
        // held before. setCurriculumView reads it right after.
        try {
            initUser();
        } catch (Exception e) {
        }
        // initUI must run before updateUI, because setCurriculumView writes into the views that
        // initUI looks up.
        initUI(view);
        updateUI();
        loadAd(view);
        sendAnalytics(this.getClass());
        // Assigned after the views are wired, so a click arriving earlier would find no
        // communicator; the cast throws if the host activity does not implement the interface.
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        return view;
    }


    /**
     * Local rows win: the remote loader is asked only when the database returns null or an empty
     * list, and its answer arrives in onFinished.
     */
    protected void getFavoriteSubjects() {
        subjectContractor = new SubjectContractor(getActivity());
        subjectContractor.open();
        // Stored in the field that onClickRecyclerView indexes, so subject positions line up with
        // this list.
        favoriteSubjects = subjectContractor.loadData();
        if (favoriteSubjects != null && !favoriteSubjects.isEmpty()) {
            initSubjectAdapter(favoriteSubjects);

        } else {
            FavoriteSubjectLoader subjectLoader = new FavoriteSubjectLoader(getActivity(), this);
            subjectLoader.loadFavoriteSubjects(tornetiaUser);
        }
    }


    /**
     * Same local-first pattern as the subjects, but the loaded list is padded before it is shown.
     */
    private void getChildren() {
        childContractor = new ChildContractor(getActivity());
        childContractor.open();
        childList = childContractor.loadData();

        if (childList != null && !childList.isEmpty()) {
            // Pad to an even count so the two-column grid is filled
            if (childList.size() % 2 != 0) childList.add(null);
            // The list is non-empty here, so get(0) is in range.
            Log.d(LOG_TAG, childList.get(0).getName());
            initChildRecycler(childList);


        } else {
            // Remote fallback: a null list leaves the grid untouched; an empty list becomes two
            // null slots; an odd size gains one null, for example 3 children become 4 entries.
            new ChildrenLoader(getActivity(), new ChildrenLoader.Callback() {
                @Override
                public void onFinished(List<Child> list) {
                    if (list == null) return;
                    if (list.isEmpty()) {
                        list.add(null);
                        list.add(null);
                    }else if (list.size() % 2 != 0)list.add(null);
                    // childList is replaced before the adapter is built so that click positions
                    // index the list on screen.
                    childList = list;
                    initChildRecycler(list);
                }
            }).loadChildren(tornetiaUser);
        }
    }

    /**
     * Builds a new adapter on each call and makes the list visible, so repeated loads replace what
     * was shown before.
     */
    private void initSubjectAdapter(List<FavoriteSubject> subjectList) {
        subjects_recyclerview.setVisibility(View.VISIBLE);
        subjects_recyclerAdapter = new FavoriteSubjectAdapter(getActivity(), subjectList, this);
        subjects_recyclerview.setAdapter(subjects_recyclerAdapter);
    }

    /**
     * The three steps share one try block, so an exception in initSponsorship skips both the
     * subjects and the children; the error is only logged.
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
     * Only looks up views and attaches listeners; text and visibility are set later by
     * setCurriculumView, initSponsorAdapter and the loaders.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void initUI(View parentView) {
        support_phone_card = parentView.findViewById(R.id.support_phone_card);
        support_phone = parentView.findViewById(R.id.support_phone);
        support_phone.setTypeface(typeface);
        support_phone_card.setOnClickListener(this);

        child_recycler = parentView.findViewById(R.id.children_recyclerview);
        // Two columns, which is why the child lists are padded to an even count.
        child_recycler.setLayoutManager(new RtlGridLayoutManager(getActivity(), 2));

        support_phone = parentView.findViewById(R.id.support_phone);
        support_phone.setTypeface(typeface);
        add_curriculum_btn = parentView.findViewById(R.id.add_curriculum_btn);
        share_card = parentView.findViewById(R.id.share_card);
        card_tornetia_free_edu = parentView.findViewById(R.id.card_tornetia_free_edu);
        grade_name = parentView.findViewById(R.id.grade_name);
        curriculum_country = parentView.findViewById(R.id.curriculum_country);
        curriculum_frame = parentView.findViewById(R.id.curriculum);
        // Looked up inside the card rather than the whole view.
        tornetia_free_edu_tv = card_tornetia_free_edu.findViewById(R.id.tornetia_free_edu_tv);

        sponsored_by = parentView.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);


        ad_recyclerview_layout = parentView.findViewById(R.id.ad_recyclerview_layout);
        subjects_recyclerview = parentView.findViewById(R.id.recyclerview_fav_subjects);
        ad_recyclerview = parentView.findViewById(R.id.ad_recyclerview);

        RecyclerView.LayoutManager subjects_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        subjects_recyclerview.setLayoutManager(subjects_layoutManager);

        support_phone_card = parentView.findViewById(R.id.support_phone_card);
        support_phone_card.setOnClickListener(this);


        RecyclerView.LayoutManager ad_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ad_recyclerview.setLayoutManager(ad_layoutManager);

        tornetia_event = parentView.findViewById(R.id.tornetia_event);
        custom_banner = parentView.findViewById(R.id.custom_banner);
        // text and image are looked up inside custom_banner; share_card also has a child with id
        // text and is searched the same way, so the two lookups do not collide.
        text_custom_banner = custom_banner.findViewById(R.id.text);
        image_custom_banner = custom_banner.findViewById(R.id.image);
        text_custom_banner.setTypeface(typeface);


        card_tornetia_qna = parentView.findViewById(R.id.card_tornetia_qna);
        tornetia_qna = card_tornetia_qna.findViewById(R.id.tornetia_qna);
        tornetia_qna.setTypeface(typeface);

        grade_name.setTypeface(typeface);
        curriculum_country.setTypeface(typeface);
        add_curriculum_btn.setTypeface(typeface);
        tornetia_free_edu_tv.setTypeface(typeface);

        TextView share_card_tv = share_card.findViewById(R.id.text);
        share_card_tv.setTypeface(typeface);

        // Every one of these routes to onClick, which dispatches on the view id.
        add_curriculum_btn.setOnClickListener(this);
        curriculum_frame.setOnClickListener(this);
        card_tornetia_free_edu.setOnClickListener(this);
        card_tornetia_qna.setOnClickListener(this);
        tornetia_event.setOnClickListener(this);
        share_card.setOnClickListener(this);

    }


    private void initUser() throws Exception {

        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    private void updateUI() {
        setCurriculumView();
    }


    /**
     * Both a null user and a user without a curriculum show the add button. Otherwise it shows
     * grade and country, and the flag drawable goes in the end (right) slot of the country text.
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


    /**
     * Runs each time the fragment returns, for example after AddChildActivity or
     * AddCurriculumActivity closes, so the subject and child lists are reloaded. It also shows the
     * host's logo and hides its title; the cast requires a CustomActivity host.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
        ((CustomActivity) getActivity()).logo_view.setVisibility(View.VISIBLE);
        ((CustomActivity) getActivity()).title_view.setVisibility(View.GONE);
    }

    /**
     * Reads the static Sponsor fields; each of the ad list, event image and competition banner is
     * shown only when its data is present, otherwise it keeps its layout visibility.
     */
    @Override
    protected void initSponsorAdapter() {
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);

        }
        if (Sponsor.tornetia_event != null) {
            tornetia_event.setVisibility(View.VISIBLE);
            // The event image is requested at 320 by 50 and center-cropped, with a placeholder
            // shown while it loads.
            Glide.with(getActivity()).load(Sponsor.tornetia_event.getImg())
                    .centerCrop().override(320, 50)
                    .placeholder(R.drawable.ad_place_holder)
                    .into(tornetia_event);
            tornetia_event.setOnClickListener(this);
        }

        if (Sponsor.tornetia_competition != null) {
            custom_banner.setVisibility(View.VISIBLE);
            text_custom_banner.setText(Sponsor.tornetia_competition.getTitle());
            Glide.with(getActivity()).load(Sponsor.tornetia_competition.getImg())
                    .into(image_custom_banner);
            custom_banner.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.support_phone_card:
                CommonUtils.clickSupportPhone(getActivity());
                break;
            case R.id.share_card:
                CommonUtils.share(getActivity());
                break;
            case R.id.card_tornetia_qna:
                // Writes the qa tab key before gradeQuestions runs; the subject paths below write
                // subj instead.
                Shared.getInstance(getActivity()).save("defaultTab", "qa");
                gradeQuestions();
                break;
            case R.id.card_tornetia_free_edu:
                CommonUtils.openTornetiaLifeSkillsOnStore(getActivity());
                break;
            case R.id.curriculum:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                // The id is stored as a string by concatenation, for example 5 becomes "5".
                Shared.getInstance(getActivity()).save("country_id", "" + curriculum.country.getId());
                SubjectsTabsFragment subjectsTabsFragment = SubjectsTabsFragment.newInstance(curriculum.grade);
                // The new fragment is displayed and this fragment is then passed to pushFragment,
                // in that order.
                activityToFragmentCommunicator.displayFragment(subjectsTabsFragment);
                activityToFragmentCommunicator.pushFragment(this);

                break;

            case R.id.add_curriculum_btn:
                Intent addCurriculumIntent = new Intent(getActivity(), AddCurriculumActivity.class);
                startActivity(addCurriculumIntent);
                break;

            case R.id.tornetia_event:
                // Guards against the event being cleared after its image was shown.
                if (Sponsor.tornetia_event == null) return;
                launchURL(Sponsor.tornetia_event.getLink());
                break;

            case R.id.custom_banner:
                if (Sponsor.tornetia_competition == null) return;
                launchURL(Sponsor.tornetia_competition.getLink());
                break;

        }

    }

    @Override
    public void onAdClick(View view, Object obj) {

    }

    /**
     * For child and subject cards, obj carries the item position as a boxed int; the add-child
     * button ignores it and returns at once.
     */
    @Override
    public void onClickRecyclerView(View view, Object obj) {
        Subject subject;
        switch (view.getId()) {
            case R.id.add_child_btn:
                Intent addChildIntent = new Intent(getActivity(), AddChildActivity.class);
                startActivity(addChildIntent);
                return;
            case R.id.child_card_view:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");
                // The position must point at a real child: a padding null would throw when
                // sectionGrade is read.
                int position = (int) obj;
                SectionGrade sectionGrade = childList.get(position).sectionGrade;
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
                fragment = SubjectsTabsFragment.newInstance(sectionGrade);
                activityToFragmentCommunicator.displayFragment(fragment);
                activityToFragmentCommunicator.pushFragment(this);
                break;
            case R.id.card_view_subject:
                Shared.getInstance(getActivity()).save("defaultTab", "subj");

                // pos indexes the favoriteSubjects field, the list the subject adapter shows.
                int pos = (int) obj;
                FavoriteSubject favoriteSubject = favoriteSubjects.get(pos);
                // Only id, name and thumb are copied from the favorite into the Subject handed to
                // LessonsTabsFragment.
                subject = new Subject();
                subject.setId(favoriteSubject.getId());
                subject.setName(favoriteSubject.getName());
                subject.setThumb(favoriteSubject.getThumb());
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
                fragment = LessonsTabsFragment.newInstance(subject);
                activityToFragmentCommunicator.displayFragment(fragment);
                activityToFragmentCommunicator.pushFragment(this);
                break;
        }
    }

    /**
     * Replaces the adapter on each call, so the newest list fully replaces the previous grid.
     */
    private void initChildRecycler(List<Child> list) {
        child_recycler.setVisibility(View.VISIBLE);
        child_adapter = new ChildAdapter(getActivity(), list, this);
        child_recycler.setAdapter(child_adapter);
    }


    @Override
    public void onPostRequestStarted() {
        Log.d(LOG_TAG, "Start Request");
    }

    /**
     * Expects a JSON object with a boolean success and a children array. A null result or success
     * false returns with nothing changed. Children are padded like the loader path, for example 1
     * child becomes 2 entries. Parse errors are logged, and the raw result is logged afterwards in
     * every case that gets past the null check.
     */
    @Override
    public void onPostRequestFinished(ConnectionResponse connectionResponse) {
        String result = connectionResponse.getResult();
        if (result == null) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            if (!success) return;
            JSONArray childArray = jsonObject.getJSONArray("children");
            // A fresh list is built, so a failure partway through the parse leaves the adapter
            // showing the previous list even though the field may already point at the partial
            // one.
            childList = new ArrayList<>();
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject childObject = childArray.getJSONObject(i);
                Child child = new Child(childObject);
                childList.add(child);
            }
            if (childList.isEmpty()){
                childList.add(null);
                childList.add(null);
            }else if (childList.size()%2 != 0) childList.add(null);
            initChildRecycler(childList);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
        Log.d(LOG_TAG, "ConnectionResponse " + result);
    }

    /**
     * A null or empty answer is ignored, so whatever subjects were shown before stay on screen.
     */
    @Override
    public void onFinished(List<FavoriteSubject> favoriteSubjects) {
        if (favoriteSubjects != null && !favoriteSubjects.isEmpty()) {
            this.favoriteSubjects = favoriteSubjects;
            initSubjectAdapter(favoriteSubjects);
        }
    }
}
