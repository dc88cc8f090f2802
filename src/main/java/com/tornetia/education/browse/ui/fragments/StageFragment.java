/*
 * Lists the school stages for one country, fetched from the server, and opens subject tabs for the
 * grade a user taps. The country id goes from newInstance through the arguments into country_id,
 * which both the request path and the Shared store use. onRequest starts a GetRequest whose
 * callbacks drive the screen: onTaskStarted shows the progress panel, onTaskFinished parses the
 * JSON and fills the list, and onError offers a reload button that calls onRequest again. Parsed
 * stages stay in a field, so a rebuilt view reuses them instead of fetching again. Sponsor ads and
 * an event image come from shared Sponsor state.
 */
package com.tornetia.education.browse.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.adapter.stage.StageAdapter;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Stage;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StageFragment extends DrawerFragment implements ViewHolderClickListener, GetRequest.Callback, View.OnClickListener, AdHolderClickListener {

    /**
     * Name of the JSON array in the server reply that holds the stages.
     */
    public static final String STAGES_KEY = "stages";
    public static final String COUNTRY_ID = "country_id";
    private String LOG_TAG = StageFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter recyclerAdapter;
    LinearLayout linear_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;
    private PublisherAdView adView;
    /**
     * Filled only by a successful parse; when it is null or empty, onRequest fetches again.
     */
    private List<Stage> stages;
    NestedScrollView view_layout;
    ImageView tornetia_event;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private int country_id;
    TextView sponsored_by;

    /**
     * The country id travels in the fragment arguments, so it is kept when the fragment is
     * re-created, and onCreate reads it back.
     */
    public static StageFragment newInstance(int country_id) {
        StageFragment fragment = new StageFragment();
        Bundle args = new Bundle();
        args.putInt(COUNTRY_ID, country_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inherited view is reused when it already exists, so coming back to this fragment
        // keeps the same layout; initUI still runs and looks up the views again.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_browse_stage, container, false);
        initUI(view);
        initSponsorship();

        setFragmentTitle(R.string.choose_grade);

        // Both the ad and the request need the views found by initUI, so they run after it.
        Admob.getInstance(getActivity()).loadAd(adView);
        onRequest();
        sendAnalytics(getClass());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            country_id = getArguments().getInt(COUNTRY_ID);
        }
    }

    /**
     * Replaces the progress panel with the scroll view that holds the list.
     */
    protected void initRecyclerview(List<Stage> stages) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerAdapter = new StageAdapter(getActivity(), stages, this);
        recyclerView.setAdapter(recyclerAdapter);
        linear_layout.setVisibility(View.GONE);
        view_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickRecyclerView(View v, Object obj) {
        // Stores "subj" under "defaultTab" in Shared before the tabs fragment opens.
        Shared.getInstance(getActivity()).save("defaultTab", "subj");
        // The grade comes from the tapped view's tag rather than from obj; a tag that is not a
        // Grade makes this cast throw.
        Grade grade = (Grade) v.getTag();
        ActivityToFragmentCommunicator activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        SubjectsTabsFragment subjectsTabsFragment = SubjectsTabsFragment.newInstance(grade);
        activityToFragmentCommunicator.displayFragment(subjectsTabsFragment);
    }

    @Override
    protected void onError() {
        // The progress panel stays visible, but the spinner gives way to an error text and a
        // reload button wired to onClick.
        progress_msg.setText(R.string.connection_error);
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);
    }

    @Override
    protected void onRequest() {
        // Cached stages are shown directly; a network call happens only when the list is missing
        // or empty.
        if (stages == null || stages.isEmpty()) {
            GetRequest request = new GetRequest(this);
            // For country id 3 the path begins "stages/?country_id=3".
            request.execute("stages/?country_id=" + country_id + "&&apiKey=YOUR_API_KEY");
        } else {
            initRecyclerview(stages);
        }

    }

    /**
     * Called when the request starts; the progress panel replaces the list until onTaskFinished or
     * onError runs.
     */
    @Override
    public void onTaskStarted() {
        linear_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        view_layout.setVisibility(View.GONE);
    }

    @Override
    public void onTaskFinished(String json) {
        // A null reply means the request failed, so the error state is shown.
        if (json == null) {
            onError();
            return;
        }
        try {
            // Expects an object holding a "stages" array; a reply whose array has two objects
            // builds two Stage instances in that order. A missing key, malformed JSON or a failing
            // Stage constructor all end in the catch block.
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray(STAGES_KEY);
            // The list is replaced, not added to; an empty array shows an empty list and leaves
            // stages empty, so the next onRequest fetches again.
            stages = new ArrayList<>();
            Log.d(LOG_TAG, "Subjects " + array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject stageObject = array.getJSONObject(i);
                Stage stage = new Stage(stageObject);
                stages.add(stage);
            }
            initRecyclerview(stages);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in Task Finished " + e);
            onError();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the reload button wired in onError and the event image wired in
        // initSponsorAdapter.
        switch (v.getId()) {
            case R.id.reload_btn:
                onRequest();
                break;
            case R.id.tornetia_event:
                if (Sponsor.tornetia_event == null)
                    return;
                String link = Sponsor.tornetia_event.getLink();
                Intent intent = new Intent(getActivity(), TornetiaWebView.class);
                intent.putExtra("link", link);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saves the country id in Shared as a string, under the same key the arguments use.
        Shared.getInstance(getActivity()).save(COUNTRY_ID,country_id+"");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initUI(View view) {
        linear_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);
        recyclerView = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        // Stages are listed vertically.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        view_layout = view.findViewById(R.id.view_layout);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        adView = view.findViewById(R.id.adView);
        tornetia_event = view.findViewById(R.id.tornetia_event);
    }

    @Override
    public void initSponsorAdapter() {
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads,this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
        // The event image appears only when an event exists; Glide loads it centre-cropped at 320
        // by 50, with a placeholder until it arrives.
        if (Sponsor.tornetia_event != null) {
            tornetia_event.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(Sponsor.tornetia_event.getImg())
                    .centerCrop()
                    .override(320, 50)
                    .placeholder(R.drawable.ad_place_holder)
                    .into(tornetia_event);
            tornetia_event.setOnClickListener(this);
        }
    }

    @Override
    public void onAdClick(View v, Object obj) {
        // obj is the ad's position in Sponsor.tornetia_ads, the list given to AdAdapter. A null or
        // empty link opens nothing.
        int position = (int) obj;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }
}
