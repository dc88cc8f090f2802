/*
 * Shows the stages available for one country, fetched from the server, and moves the user on to
 * language selection when an item is tapped. onCreate reads the Country from the "data" argument
 * that newInstance stores, and onCreateView then calls initUI before onRequest, because onRequest
 * builds its URL from that country. GetRequest reports back through onTaskStarted and
 * onTaskFinished. onTaskFinished parses the "stages" array and shows the list, or falls into
 * onError, which reveals a reload button whose click runs onRequest again. The progress layout and
 * view_layout swap visibility so that only one of them is shown at a time.
 */
package com.tornetia.education.curriculum.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.adapter.stage.StageAdapter;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Stage;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StageSelectionFragment extends DrawerFragment
        implements ViewHolderClickListener, GetRequest.Callback, View.OnClickListener {
    private String LOG_TAG = StageSelectionFragment.class.getSimpleName();


    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Parsed stages kept on the instance, so onRequest can rebuild the list from them without a
     * new request when onCreateView runs again on the same fragment.
     */
    private List<Stage> stages;

    private Country country;
    TextView msg;

    LinearLayout linear_layout, view_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_curriculum_stage, container, false);
        // The inherited typeface field must be set before initUI, which applies it to the message,
        // progress text and reload button.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");

        //UI Components
        initUI(rootView);
        //Fetch Stages
        onRequest();
        sendAnalytics(Stage.class);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            country = getArguments().getParcelable("data");
        }
    }

    /**
     * Builds a new StageAdapter on every call, with this fragment as its click listener, then
     * hides the progress layout and shows the list container.
     */
    protected void initCardView(List<Stage> stages) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerAdapter = new StageAdapter(getActivity(), stages, this);
        recyclerView.setAdapter(recyclerAdapter);

        linear_layout.setVisibility(View.GONE);
        view_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        // The tapped item is taken from the view's tag, not from the object argument. The activity
        // must implement ActivityToFragmentCommunicator, or the cast throws ClassCastException.
        // This fragment is pushed onto the activity's static fragments stack after the next
        // fragment is displayed.
        Grade grade = (Grade) view.getTag();
        ((ActivityToFragmentCommunicator) getActivity()).displayFragment(LanguageSelectionFragment.newInstance(country, grade));
        AddCurriculumActivity.fragments.push(this);
    }

    @Override
    public void onTaskStarted() {
        // Shows the spinner with the loading text and hides the reload button and the list. On a
        // retry this also undoes the state that onError left behind.
        linear_layout.setVisibility(View.VISIBLE);

        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));

        reload_btn.setVisibility(View.GONE);
        view_layout.setVisibility(View.GONE);
    }

    @Override
    public void onTaskFinished(String result) {
        // A null result is treated as a connection failure.
        if (result == null) {
            onError();
            return;
        }

        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("stages");
            // The list is replaced rather than appended to, so a retry never duplicates entries.
            // For example, {"stages":[{..},{..}]} yields two Stage objects.
            stages = new ArrayList<>();
            Log.d(LOG_TAG, "Subjects " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                Stage stage = new Stage(jsonArray.getJSONObject(i));
                stages.add(stage);
            }

            initCardView(stages);
        } catch (Exception e) {
            // Any failure lands here, including a missing "stages" key or a Stage constructor
            // throwing, and shows the same connection error.
            Log.e(LOG_TAG, "" + e);
            onError();
        }
    }


    public static StageSelectionFragment newInstance(Country country) {
        StageSelectionFragment stageSelectionFragment = new StageSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", country);
        stageSelectionFragment.setArguments(bundle);
        return stageSelectionFragment;
    }


    /**
     * Left empty, so this screen shows no sponsors.
     */
    @Override
    protected void initSponsorAdapter() {

    }

    @Override
    protected void initUI(View rootView) {
        msg = rootView.findViewById(R.id.add_curriculum_msg);
        msg.setTypeface(typeface);

        linear_layout = rootView.findViewById(R.id.progress_layout);

        progress_bar = rootView.findViewById(R.id.progress_bar);
        progress_msg = rootView.findViewById(R.id.progress_msg);

        reload_btn = rootView.findViewById(R.id.reload_btn);
        reload_btn.setTypeface(typeface);

        progress_msg.setTypeface(typeface);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        view_layout = rootView.findViewById(R.id.view_layout);
    }

    @Override
    protected void onError() {
        // The progress layout stays visible but now shows the error text. The reload listener is
        // registered again on each error.
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);

    }

    @Override
    protected void onRequest() {
        // A fetch happens both on first load (null) and when the last response had no stages
        // (empty), so an empty result is requested again on every onRequest.
        if (stages == null || stages.isEmpty()) {
            // country comes only from the arguments, so a fragment created without newInstance
            // throws NullPointerException here.
            String url = "stages/?country_id=" + country.getId() + "&&apiKey=API_KEY_PLACEHOLDER";
            new GetRequest(this).execute(url);
        } else {

            initCardView(stages);
        }
    }

    @Override
    public void onClick(View view) {
        // Only reload_btn uses this listener, so a click simply retries the request.
        onRequest();
    }
}
