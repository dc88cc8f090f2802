/*
 * Shows the subjects of one grade for a chosen semester, fetched from the subjects endpoint, with
 * a sponsor ad strip and an event banner around them. newInstance stores the grade in the
 * arguments, onCreate reads it back, and onCreateView binds the views and calls onRequest.
 * onRequest's GetRequest reports through onTaskStarted and onTaskFinished, which parses the
 * "subjects" array with Gson into the shared subjects list and hands it to the adapter. Tapping a
 * subject row opens its lessons tabs through the hosting activity, and the semester toggle flips
 * between 1 and 2 and fetches again. onActivityCreated also stores the grade in Shared and asks
 * FireBase for /Utils, so onSuccess can compare app versions.
 */
package com.tornetia.education.browse.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetia.education.FireBase;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.adapter.subject.SubjectAdapter;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.tabscontainer.LessonsTabsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomUpdateDialog;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectFragment extends DrawerFragment implements GetRequest.Callback, ViewHolderClickListener, View.OnClickListener, AdHolderClickListener,FireBase.FireBaseCallBacks {

    /**
     * Argument key under which newInstance stores the Grade parcel that onCreate reads back.
     */
    public static final String GRADE_KEY = "grade";
    private RecyclerView recyclerView;
    private SubjectAdapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    LinearLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;
    private RelativeLayout view_layout;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    /**
     * Set in onCreate from the arguments; every request URL and both Shared entries use it.
     */
    Grade grade;
    View view;
    TextView sponsored_by;
    ImageView tornetia_event;
    Context mContext;

    private static String LOG_TAG="SubjectFragment";
    /**
     * Holds 1 or 2 and starts at 1. setSemester may move it to 2, the semester_change button
     * toggles it, and saved state restores it; it is sent as the semester query parameter.
     */
    private int semester=1;
    private LinearLayout semester_manager;
    private TextView semester_num;
    private TextView semester_change;
    /**
     * Number of semesters the grade has; below 2 the semester bar is hidden.
     */
    private int semester_count;
    private TabLayout tabs;
    /**
     * Last parsed list. onRequest shows it instead of fetching while it is non-empty, and
     * onClickRecyclerView indexes into it.
     */
    List<Subject> subjects;
    private CustomUpdateDialog customUpdateDialog;

    public SubjectFragment() {
        // Required empty public constructor
    }
    /**
     * setSemester writes only fields of this instance; the Bundle carries just the grade.
     */
    public static SubjectFragment newInstance(Grade grade) {
        SubjectFragment fragment = new SubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable(GRADE_KEY,grade);
        fragment.setArguments(args);
        fragment.setSemester(grade);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance; without arguments this call
        // throws.
        grade = getArguments().getParcelable(GRADE_KEY);
        // A recreated fragment keeps the grade's semester count and its saved semester before the
        // first request.
        semester_count = grade.getSemestersCount();
        if (savedInstanceState != null) semester = savedInstanceState.getInt("semester");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saves the grade id, turned into a String by concatenation, and the grade name under
        // fixed Shared keys.
        Shared.getInstance(getActivity()).save("grade_id",""+grade.getId());
        Shared.getInstance(getActivity()).save("grade_name",grade.getName());
        FireBase fireBase=FireBase.getInstance(getActivity());
        // Registers this fragment before requesting /Utils, so the result comes back through
        // onSuccess or onCancelled.
        fireBase.setFireBaseCallBacks(this);
        fireBase.getData("/Utils");
        customUpdateDialog = new CustomUpdateDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in the field and reused when the view is recreated, so its
        // children are bound again but not inflated again.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_browse_subjects, container, false);
        }
        // initUI must run first, because updateUI, initSponsorship and onRequest all use the views
        // it binds.
        initUI(view);
        updateUI();
        initSponsorship();
        onRequest();
        sendAnalytics(SubjectFragment.class);
        return view;
    }

    @Override
    protected void onError() {
        // Leaves the progress layout showing but swaps the spinner for the error text and the
        // reload button, whose click goes back through onClick to onRequest.
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);
    }

    @Override
    protected void initUI(View view) {
        progress_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);
        view_layout = view.findViewById(R.id.view_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        ad_recyclerview =view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout =view.findViewById(R.id.ad_recyclerview_layout);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; initRecyclerView fills it later through setList.
        recyclerAdapter = new SubjectAdapter(getActivity(), this);
        recyclerView.setAdapter(recyclerAdapter);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        tornetia_event =view.findViewById(R.id.tornetia_event);

        semester_manager = view.findViewById(R.id.semester_manager);
        semester_num = view.findViewById(R.id.semester_num);
        semester_change = view.findViewById(R.id.semester_change);
        // Clicks on the semester label go to onClick under R.id.semester_change.
        semester_change.setOnClickListener(this);
        semester_num.setTypeface(typeface);
        semester_change.setTypeface(typeface);



    }

    /**
     * Picks the default semester from the month. With two or more semesters and
     * CommonUtils.getMonth() between 2 and 7 inclusive, semester becomes 2; otherwise it keeps 1.
     * Example: a count of 2 and month 4 gives 2, month 9 gives 1, and a count of 1 always gives 1.
     */
    private void setSemester(Grade grade){
        semester_count=grade.getSemestersCount();
        if(semester_count>=2){
            int current_month= CommonUtils.getMonth();
            if(current_month>=2 && current_month<=7)
                semester=2;
        }
        Log.d(LOG_TAG,"semester: "+semester);
    }

    private  void updateUI(){
        updateSemesterUI();
    }

    /**
     * Hides the bar for grades with fewer than two semesters. Otherwise it shows the semester 2
     * label, or the semester 1 label for any other value.
     */
    private void updateSemesterUI(){
        Log.d(LOG_TAG,"update semester UI");
        if(semester_count<2)
            semester_manager.setVisibility(View.GONE);
        else{
            semester_manager.setVisibility(View.VISIBLE);
            if(semester==2)
                semester_num.setText("الفصل الدراسي الثاني");
            else
                semester_num.setText("الفصل الدراسي الأول");
        }
    }

    @Override
    public void onTaskStarted() {
        // Shows the spinner and loading text and hides the content while a request is in flight.
        progress_layout.setVisibility(View.VISIBLE);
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
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Subject> type, so Gson builds
        // Subject objects rather than maps.
        Type subjectListType = new TypeToken<List<Subject>>() {
        }.getType();
        try {
            JSONObject object = new JSONObject(s);
            // A missing "subjects" key throws JSONException and goes to the catch block.
            JSONArray array=object.getJSONArray("subjects");
             subjects = gson.fromJson(String.valueOf(array), subjectListType);
            // update ui based on semester num
            updateSemesterUI();
            initRecyclerView(subjects);
        } catch(JSONException e){
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onClickRecyclerView(View v, Object obj) {
        try {
            int pos = (int) obj;
            // Maps an adapter position to a subject index. It assumes one row before the first
            // subject plus one extra row for every 5 positions. Integer division floors
            // the result. Example: position 7 gives 7 - 1 - 1 = index 5.
            int sponsor_count = pos / 5;
            // A position that maps outside the list is ignored by the empty catch. For example,
            // the leading row at position 0 gives index -1.
            Subject subject = subjects.get(pos - 1 - sponsor_count);

            // The hosting activity must implement ActivityToFragmentCommunicator, or this cast
            // throws.
            ActivityToFragmentCommunicator communicator=(ActivityToFragmentCommunicator)getActivity();
            communicator.displayFragment(LessonsTabsFragment.newInstance(subject));
        } catch (IndexOutOfBoundsException e){
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reload_btn:
                onRequest();
                break;
            case R.id.tornetia_event:
                // Without an event set, the click does nothing.
                if(Sponsor.tornetia_event==null)
                    break;
                String link=Sponsor.tornetia_event.getLink();
                // The event link goes to TornetiaWebView as the "link" extra.
                Intent intent=new Intent(getActivity(), TornetiaWebView.class);
                intent.putExtra("link",link);
                startActivity(intent);
                break;
            case R.id.semester_change:
                // Toggles between 1 and 2 and updates the label at once, before the new list
                // arrives.
                if(semester==1) {
                    semester_num.setText("الفصل الدراسي الثاني");
                    semester = 2;
                }else{
                    semester_num.setText("الفصل الدراسي الأول");
                    semester = 1;
                }
                // Fetches directly instead of through onRequest, because onRequest would show the
                // cached subjects of the previous semester.
                getRequest = new GetRequest(this);
                getRequest.execute("subjects/?grade_id=" + grade.getId()+"&&apiKey=YOUR_API_KEY&&semester="+semester);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back under the same key in onCreate and onViewStateRestored.
        savedInstanceState.putInt("semester",semester);
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onViewStateRestored(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(LOG_TAG,"on view restored");
        if(savedInstanceState!=null){
            // Reads the same value that onCreate already restored from this bundle.
            semester=savedInstanceState.getInt("semester");
            Log.d(LOG_TAG,"get restored semester");
        }

    }

    protected void initRecyclerView(List<Subject> subjects) {
        progress_layout.setVisibility(View.GONE);
        // Called both after parsing and from onRequest with the cached list; it hides the progress
        // layout and shows the list.
        recyclerAdapter.setList(subjects);
        recyclerAdapter.notifyDataSetChanged();
        view_layout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onRequest() {
        // A non-empty cached list is shown without a network call. A null or empty list starts a
        // fetch for the grade and the current semester.
        if(subjects!=null && !subjects.isEmpty())
            initRecyclerView(subjects);
        else {
            getRequest = new GetRequest(this);
            getRequest.execute("subjects/?grade_id=" + grade.getId()+"&&semester="+semester);
        }
    }

    @Override
    public void initSponsorAdapter() {
        // The ad strip is shown only when Sponsor.tornetia_ads has entries; otherwise its
        // visibility is left unchanged.
        if(Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
        if(Sponsor.tornetia_event!=null){
            tornetia_event.setVisibility(View.VISIBLE);
            // The event image is loaded at 320x50 with a placeholder. Its clicks go to onClick
            // under R.id.tornetia_event.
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onSuccess(DataSnapshot dataSnapshot) {
        // Reads App_Version from the /Utils snapshot. Both it and the installed version are parsed
        // as doubles, and the update dialog appears only when the remote one is larger, for
        // example 2.1 against 2.0.
        String latest_version_num= (String) dataSnapshot.child("App_Version").getValue();
        // mContext is set in onAttach.
        String current_Version=CommonUtils.getVersion(mContext);
        if( Double.valueOf(latest_version_num)> Double.valueOf(current_Version))
            customUpdateDialog.show();

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onSuccess, which reads the installed version through it.
        mContext=context;
    }
}
