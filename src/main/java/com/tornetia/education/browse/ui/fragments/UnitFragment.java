/*
 * Lists the units of one subject, fetched from the lessons endpoint, with the same sponsor ad
 * strip and event banner as the subject screen. newInstance puts the subject in the arguments,
 * onCreate reads it, and onCreateView binds the views and calls onRequest. onRequest's GetRequest
 * reports through onTaskStarted and onTaskFinished, which builds Unit objects from the "units"
 * array and gives them to a new UnitAdapter. A click in that adapter delivers a Lesson, which
 * opens its videos tabs through the hosting activity. The parsed units are kept, so a later
 * onRequest shows them without fetching again.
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
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.adapter.unit.UnitAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.Unit;
import com.tornetia.education.browse.ui.tabscontainer.VideosTabsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use the {@link UnitFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UnitFragment extends DrawerFragment implements GetRequest.Callback, ViewHolderClickListener, View.OnClickListener , AdHolderClickListener {

    /**
     * Argument key for the Subject parcel that newInstance sets and onCreate reads.
     */
    public static final String SUBJECT_KEY = "subject";
    /**
     * Stays null if the fragment was made without arguments; onRequest, onActivityCreated and
     * onClickRecyclerView all dereference it.
     */
    Subject subject;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    LinearLayout linear_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;
    NestedScrollView view_layout;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    TextView sponsored_by;
    private String LOG_TAG= UnitFragment.class.getSimpleName();
    /**
     * Replaced on each successful parse; while it is non-empty, onRequest reuses it instead of
     * fetching.
     */
    ArrayList<Unit> units;
    ImageView tornetia_event;

    public UnitFragment() {
        // Required empty public constructor
    }

    public static UnitFragment newInstance(Subject subject) {
        UnitFragment fragment = new UnitFragment();
        Bundle args = new Bundle();
        args.putParcelable(SUBJECT_KEY,subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject = getArguments().getParcelable(SUBJECT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses an already inflated view and binds its children again through initUI.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_browse_lessons, container, false);
        }
        initUI(view);
        // initUI runs first, because initSponsorship and onRequest use the views it finds.
        initSponsorship();

        onRequest();
        sendAnalytics(getClass());
        return view;
    }

    /**
     * Builds a new UnitAdapter for each list instead of updating the old one, then swaps the
     * progress layout for the content.
     */
    private void initCardView(List<Unit> units) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerAdapter = new UnitAdapter(getActivity(), units, this);
        recyclerView.setAdapter(recyclerAdapter);
        linear_layout.setVisibility(View.GONE);
        view_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onRequest() {
        // A non-empty cached list is shown without a network call; a null or empty one starts a
        // fetch by subject id.
        if(units!=null && !units.isEmpty())
            initCardView(units);
        else {
            getRequest = new GetRequest(this);
            getRequest.execute("lessons" + "?subject_id=" + subject.getId()+"&&apiKey=YOUR_API_KEY");
        }
    }


    @Override
    protected void onError() {
        // Keeps the progress layout visible but replaces the spinner with the error text and a
        // reload button routed through onClick.
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);
    }
    @Override
    protected void initUI(View view) {
        linear_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);
        recyclerView = view.findViewById(R.id.recyclerview);
        ad_recyclerview=view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout=view.findViewById(R.id.ad_recyclerview_layout);
        // No adapter is set here; the list stays empty until initCardView attaches one.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        view_layout = view.findViewById(R.id.view_layout);
        sponsored_by= view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        tornetia_event =view.findViewById(R.id.tornetia_event);
    }

    @Override
    public void onTaskStarted() {
        // Shows the loading state and hides the content until the response is handled.
        linear_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));
        reload_btn.setVisibility(View.GONE);
        view_layout.setVisibility(View.GONE);
    }


    @Override
    public void onTaskFinished(String s) {
        // A null response is handled as a failed request.
        if(s==null){
            onError();
            return;
        }
        try {
            JSONObject object = new JSONObject(s);
            JSONArray array = object.getJSONArray("units");
            // A new list is built each time, so a reload does not append to the earlier units.
            units = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each array element becomes a Unit through its JSONObject constructor; one
                // malformed element aborts the whole list.
                Unit unit = new Unit(obj);
                units.add(unit);
            }
            initCardView(units);
        }catch(Exception e){
            // A parse error is logged and shows the error view with its reload button.
            Log.e(LOG_TAG," "+e);
            onError();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saves the subject id and name under fixed Shared keys, as SubjectFragment does for the
        // grade.
        Shared.getInstance(getActivity()).save("subject_id",""+subject.getId());
        Shared.getInstance(getActivity()).save("subject_name",subject.getName());
    }

    @Override
    public void onClickRecyclerView(View v, Object obj) {
        // Unlike the subject list, obj here is the Lesson itself rather than a position.
        Lesson lesson = (Lesson) obj;
        ActivityToFragmentCommunicator communicator=(ActivityToFragmentCommunicator)getActivity();
        // The hosting activity must implement ActivityToFragmentCommunicator; both the lesson and
        // its subject go to the videos tabs.
        communicator.displayFragment(VideosTabsFragment.newInstance(lesson,subject));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reload_btn:
                onRequest();
                break;
            case R.id.tornetia_event:
                // Returns early when no event is set, so no web view opens.
                if(Sponsor.tornetia_event==null)
                    return;
                String link=Sponsor.tornetia_event.getLink();
                Intent intent=new Intent(getActivity(), TornetiaWebView.class);
                intent.putExtra("link",link);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initSponsorAdapter() {
            // The ad strip is shown only when Sponsor.tornetia_ads has entries.
            if(Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()) {
                ad_recyclerview_layout.setVisibility(View.VISIBLE);
                ad_recyclerview.setVisibility(View.VISIBLE);
                ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
                ad_recyclerview.setAdapter(ad_recyclerAdapter);
            }

        // The event banner is loaded at 320x50 with a placeholder, and its clicks go to onClick
        // under R.id.tornetia_event.
        if(Sponsor.tornetia_event!=null){
            tornetia_event.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Sponsor.tornetia_event.getImg()).centerCrop().override(320, 50).placeholder(R.drawable.ad_place_holder).into(tornetia_event);
            tornetia_event.setOnClickListener(this);
        }
    }

    @Override
    public void onAdClick(View v, Object obj) {
        // obj is an index into Sponsor.tornetia_ads. Ads with a null or empty link do not open
        // anything.
        int i = (int)obj;
        String link =Sponsor.tornetia_ads.get(i).getLink();
        if(link!=null && !link.isEmpty()){
            Intent intent=new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link",link);
            startActivity(intent);
        }
    }
}
