/*
 * Shows a paged list of users fetched from the API, 30 per page, optionally filtered by a country
 * passed in the arguments. onStart creates the users list and requests the current page once.
 * handleResponse parses each reply, appends to users and calls initRecyclerView, which builds the
 * adapter on the first page and only notifies it afterwards. Each scroll callback raises
 * page_number and requests again, and onError steps it back when rows are already shown, otherwise
 * it shows the reload screen. onRequest goes through GetRequest, while volleyRequest builds the
 * same URL and feeds the same handleResponse and onError.
 */
package com.tornetia.education.drawer.ui.contributor;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.drawer.adapter.contributor.list.UserListAdapter;
import com.tornetia.education.drawer.model.ProfileData;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Advertisement;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListFragment extends DrawerFragment implements View.OnClickListener, ViewHolderClickListener, Scrollable, AdHolderClickListener {
    private static final String LOG_TAG = UserListFragment.class.getSimpleName();
    // Minor Functionalities

    private LinearLayout action_layout;

    private Button filter_by_btn;

    private TextView sponsored_by;

    private ImageView tornetia_event;

    // Request

    private RequestQueue queue;

    /**
     * One-based page number for the next request. It steps back when a later page fails.
     */
    private int page_number = 1;

    // Advertisement
    private RecyclerView ad_recyclerview;

    private RecyclerView.Adapter ad_recyclerAdapter;

    private LinearLayout ad_recyclerview_layout;

    // Data

    TornetiaUser tornetiaUser;

    Country country;

    List<ProfileData> users;

    LinearLayout progress_layout, data_frame;

    ProgressBar progress_bar;

    TextView progress_msg;

    Button reload_btn;

    /**
     * Volley delivers this on the main thread. A parse failure is handled exactly like a network
     * error, so page_number and the screens follow the same rules on both paths.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {
                handleResponse(response);

            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                onError();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError();

            // networkResponse is null when no HTTP reply arrived, e.g. on a timeout or with no
            // connection, so a body is logged only for replies from the server.
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                Log.e(LOG_TAG, "Log Error " + new String(error.networkResponse.data));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setFragmentTitle(R.string.best_contributors);

        // A view kept from an earlier call is reused instead of being inflated again. initUI still
        // binds every field to it on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_list, container, false);
        }

        initUI(view);
        initSponsorship();

        sendAnalytics(getClass());
        return view;
    }

    private void initUser() throws Exception {
        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A guest has no current user; the arguments are read all the same.
        try {
            initUser();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }

        // Without arguments, country keeps its current value, which is null on a new instance.
        // With arguments but no "country" key, which is what FilterFragment sends for all
        // countries, the filter is cleared.
        if (getArguments() != null) {
            if (getArguments().containsKey("country")) {
                country = getArguments().getParcelable("country");
            } else {
                country = null;
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // When an adapter already exists, such as on returning to this fragment, the loaded rows
        // and page_number are kept instead of reloading.
        if (recyclerAdapter != null) {
            return;
        }

        // users has to exist before the first request, because handleResponse appends to it.
        users = new ArrayList<>();
        onLoading();
        onRequest();
    }

    /**
     * Loads the current page of users.
     */
    @Override
    protected void onRequest() {
        getRequest();
    }

    /**
     * Request through GetRequest
     */
    private void getRequest() {
        // A failed request (null body) or a malformed one ends in onError, as on the Volley path.
        GetRequest task = new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {
                Log.d(LOG_TAG, "Starting");
            }

            @Override
            public void onTaskFinished(String response) {
                try {
                    handleResponse(response);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error" + e);
                    onError();
                }
            }
        });

        // The base URL is set on the task, so execute receives only the path and query.
        task.URL_HEADER = "https://www.edu-platform.example/api/v3/";

        // Each page holds 30 users. Page 3 covers users 61 to 90. A chosen country filters them.
        task.execute("users?per_page=30&&page=" + page_number + (country != null ? "&&country_id=" + country.getId() : ""));
    }

    /**
     * Volley Request
     */
    private void volleyRequest() {

        // One queue serves every call. Requests are tagged with this fragment so that onDetach
        // can cancel them.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());

        // Same path and query as getRequest, built here as one absolute URL. For example, page 2
        // with country id 5 asks for users?per_page=30&&page=2&&country_id=5.
        String url = "https://www.edu-platform.example/api/v3/" + "users?per_page=30&&page=" + page_number
                + (country != null ? "&&country_id=" + country.getId() : "");

        Log.d(LOG_TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);
        stringRequest.setTag(this);

        queue.add(stringRequest);

    }

    @Override
    protected void initUI(View view) {
        progress_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);

        data_frame = view.findViewById(R.id.data_frame);
        recyclerview = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);

        action_layout = view.findViewById(R.id.action_layout);

        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);

        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        LinearLayoutManager ad_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ad_recyclerview.setLayoutManager(ad_layoutManager);

        tornetia_event = view.findViewById(R.id.tornetia_event);

        filter_by_btn = view.findViewById(R.id.filter_by_btn);
        filter_by_btn.setTypeface(typeface);

        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);

        filter_by_btn.setOnClickListener(this);

        action_layout.setOnClickListener(this);
    }

    /**
     * Called from both volley & async onResponse method.
     *
     * @param list
     */
    private void initRecyclerView(int total, List<ProfileData> list) {

        // Later pages only notify the existing adapter. The list and total are not passed to it
        // again, so the total stays the value from the first page.
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
            return;
        }

        // An empty first page shows the no-data message in the progress area with the spinner
        // hidden and no reload button.
        if (list.isEmpty()) {
            progress_layout.setVisibility(View.VISIBLE);
            progress_msg.setText(R.string.no_data_found);
            progress_bar.setVisibility(View.GONE);
            data_frame.setVisibility(View.GONE);
            return;
        }

        data_frame.setVisibility(View.VISIBLE);
        progress_layout.setVisibility(View.GONE);

        recyclerview.setVisibility(View.VISIBLE);

        // total is the server's full count across all pages, taken from the first reply.
        recyclerAdapter = new UserListAdapter(getActivity(), total, list, this, this);
        recyclerview.setAdapter(recyclerAdapter);

        Log.d(LOG_TAG, "Init Adapter");
    }

    @Override
    protected void onError() {
        Log.e(LOG_TAG, "Error");

        // When a later page fails, the rows already shown are kept instead of being replaced by
        // the error screen, and the next scroll asks for that page again.
        if ((recyclerAdapter != null) && (users != null) && (!users.isEmpty())) {
            page_number--;
            return;
        }

        // Reached on a first-load failure, or when the list is still empty. The reload button is
        // wired here and page_number is left unchanged, so a reload asks for the same page.
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);
        data_frame.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (queue != null) {
            // Stops pending Volley callbacks from touching views after the fragment leaves its
            // activity, and ends the queue's threads.
            queue.cancelAll(this);
            queue.stop();
        }
    }

    @Override
    protected void initSponsorAdapter() {
        // Ads come from the shared Sponsor list. When it is null or empty, the ad strip keeps
        // whatever visibility the layout gave it.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }

        Advertisement advertisement = Sponsor.tornetia_event;
    }

    // Interfaces
    @Override
    public void onClickRecyclerView(View v, Object object) {
        // object is the row index into users. The host activity has to implement
        // ActivityToFragmentCommunicator for the cast to succeed.
        Integer position = (Integer) object;
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        activityToFragmentCommunicator.displayFragment(UserProfileFragment.newInstance(Integer.valueOf(users.get(position).getId())));
        // The profile is displayed first, and then this fragment is pushed.
        activityToFragmentCommunicator.pushFragment(this);
    }

    @Override
    public void onAdClick(View v, Object object) {
        // The object is an index into Sponsor.tornetia_ads. Ads without a link do nothing when
        // clicked.
        Integer position = (Integer) object;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link == null || link.isEmpty()) {
            return;
        }

        Intent intent = new Intent(getActivity(), TornetiaWebView.class);
        intent.putExtra("link", link);

        startActivity(intent);
    }

    @Override
    public void onScroll(int position) {
        // Every scroll callback asks for the next page. position is not used.
        page_number++;
        // Nothing holds back a second scroll before the first reply arrives. Each callback raises
        // page_number and sends its own request.
        onRequest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.action_layout:
                break;

            case R.id.filter_by_btn:
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
                // A new FilterFragment is shown each time, and its search button later shows a new
                // UserListFragment with the chosen filter.
                activityToFragmentCommunicator.displayFragment(FilterFragment.newInstance());
                activityToFragmentCommunicator.pushFragment(this);

                break;

            case R.id.reload_btn:
                // Repeats the request for the current page_number. On a first-load failure onError
                // left that number as it was.
                onLoading();
                onRequest();
                break;

            default:
                break;
        }
    }

    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    /**
     * Expects an object with a boolean "success" and a "data" object holding an int "total" and a
     * "data" array of users. When success is false, nothing is appended and onError runs.
     * Otherwise every user is appended, so after pages 1 and 2 of 30 users the list holds 60 rows.
     * A missing key throws, and both callers turn that into onError.
     */
    private void handleResponse(String response) throws Exception {

        Log.d(LOG_TAG, "Response " + response);

        JSONObject object = new JSONObject(response);

        if (!object.getBoolean("success")) {
            onError();
            return;
        }

        JSONObject data = object.getJSONObject("data");
        int total = data.getInt("total");
        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject user_object = array.getJSONObject(i);
            ProfileData user = new ProfileData(user_object);
            users.add(user);
        }

        initRecyclerView(total, users);
    }
}
