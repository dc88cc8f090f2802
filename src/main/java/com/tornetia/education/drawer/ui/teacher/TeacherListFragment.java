/*
 * Shows a paged list of teacher profiles from a remote users endpoint, optionally filtered by a
 * country passed in the fragment arguments, above a row of sponsor ads. onCreate reads the
 * country, and onStart requests page 1 only if no adapter exists yet. handleResponse parses each
 * page, appends it to the shared users list and either builds UserListAdapter or notifies it.
 * onScroll advances page_number and requests again, while onError either shows a reload screen or
 * steps page_number back so the failed page can be requested again.
 */
package com.tornetia.education.drawer.ui.teacher;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.drawer.adapter.contributor.list.UserListAdapter;
import com.tornetia.education.drawer.model.ProfileData;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherListFragment extends DrawerFragment implements View.OnClickListener, ViewHolderClickListener, Scrollable, AdHolderClickListener {
    private static final String LOG_TAG = TeacherListFragment.class.getSimpleName();

    private LinearLayout action_layout;
    private TextView sponsored_by;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private RecyclerView ad_recyclerview;
    private LinearLayout ad_recyclerview_layout;
    private Button filter_by_btn;
    private ImageView tornetia_event;

    private RequestQueue queue;
    /**
     * One-based page index sent in the request. onScroll raises it, and onError lowers it after a
     * failed later page.
     */
    private int page_number = 1;

    Country country;
    LinearLayout data_frame;

    /**
     * All loaded pages are kept in this list. UserListAdapter receives this same list, so
     * appending to it and then calling notifyDataSetChanged shows the new rows.
     */
    List<ProfileData> users;

    Button reload_btn;
    ProgressBar progress_bar;
    LinearLayout progress_layout;
    TextView progress_msg;

    /**
     * handleResponse runs on the body, and any exception from it, such as malformed JSON or a
     * missing key, ends in onError.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String body) {
            try {
                handleResponse(body);
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                onError();
            }
        }
    };

    /**
     * The error screen is shown first, then the server's response bytes are logged using the
     * platform default charset, but only when a response body exists.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError();
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                Log.e(LOG_TAG, "Log Error " + new String(error.networkResponse.data));
            }
        }
    };

    public TeacherListFragment() {
        setFragmentTitle("معلمين نفهم");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An already inflated view is reused, but initUI still runs on every call so the view
        // fields point into the view being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_list, container, false);
        }
        initUI(view);
        initSponsorship();
        sendAnalytics(getClass());
        return view;
    }

    TornetiaUser tornetiaUser;

    /**
     * getCurrentUser may throw when no user is stored, and onCreate catches and logs the
     * exception.
     */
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
        // Without arguments, country keeps its previous value (null on a new instance). With
        // arguments but no "country" key, it is set to null, so the request is not filtered.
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
        // Returning to the fragment with an adapter already in place keeps the loaded pages and
        // page_number instead of reloading from scratch.
        if (recyclerAdapter != null) {
            return;
        }
        users = new ArrayList<>();
        onLoading();
        onRequest();
    }

    @Override
    protected void onRequest() {
        getRequest();
    }


    /**
     * Fetches one page of 30 users. A failed request (null body) or a parse error ends in onError.
     */
    private void getRequest() {
        GetRequest request = new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {
                Log.d(LOG_TAG, "Starting");
            }

            @Override
            public void onTaskFinished(String body) {
                try {
                    handleResponse(body);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error" + e);
                    onError();
                }
            }
        });
        // The string passed to execute below is a relative path, so the base URL has to be set
        // before execute is called.
        request.URL_HEADER = "https://api.learning-portal.example/api/v3/";
        // For example, page_number 2 requests "users?per_page=30&&page=2" under URL_HEADER, with
        // "&&country_id=" and the id when a country was chosen.
        request.execute("users?per_page=30&&page=" + page_number + (country != null ? "&&country_id=" + country.getId() : ""));
    }

    /**
     * This must run before onLoading, onError or initRecyclerView, because they all use the views
     * found here. The teacher list scrolls vertically and the ad row horizontally. The filter
     * button and action layout both send clicks to onClick, where neither one triggers an action.
     */
    @Override
    protected void initUI(View view) {
        progress_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);
        data_frame = view.findViewById(R.id.data_frame);
        recyclerview = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        action_layout = view.findViewById(R.id.action_layout);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        LinearLayoutManager ad_layoutManager = new LinearLayoutManager(getActivity());
        ad_layoutManager.setOrientation(RecyclerView.HORIZONTAL);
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
     * Only the first non-empty response creates the adapter, so the total it receives is fixed at
     * that point. Later calls just notify the adapter, because data is the same users list it
     * already holds. An empty first page shows the no-data message instead of the list.
     */
    private void initRecyclerView(int total, List<ProfileData> data) {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
            return;
        }
        if (data.isEmpty()) {
            progress_layout.setVisibility(View.VISIBLE);
            progress_msg.setText(R.string.no_data_found);
            progress_bar.setVisibility(View.GONE);
            data_frame.setVisibility(View.GONE);
            return;
        }
        data_frame.setVisibility(View.VISIBLE);
        progress_layout.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        recyclerAdapter = new UserListAdapter(getActivity(), total, data, this, this);
        recyclerview.setAdapter(recyclerAdapter);
        Log.d(LOG_TAG, "Init Adapter");
    }

    @Override
    protected void onError() {
        Log.e(LOG_TAG, "Error");
        // The error and reload button replace the content only when nothing is shown yet. A failed
        // later page leaves the loaded items visible, and the next scroll asks for it again.
        if (recyclerAdapter == null || users == null || users.isEmpty()) {
            progress_msg.setText(getResources().getString(R.string.connection_error));
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            reload_btn.setOnClickListener(this);
            data_frame.setVisibility(View.GONE);
        } else {
            page_number--;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (queue != null) {
            queue.cancelAll(this);
        }
    }

    @Override
    protected void initSponsorAdapter() {
        // The ads row is shown only when Sponsor.tornetia_ads has items. Otherwise its visibility is
        // left as it is.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onClickRecyclerView(View view, Object obj) {
        int position = (int) obj;
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
    }


    @Override
    public void onAdClick(View view, Object obj) {
        // position indexes Sponsor.tornetia_ads, the list given to AdAdapter. A null or empty link
        // opens nothing.
        int position = (int) obj;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the reload button acts: it shows the loading screen and requests page_number again.
        // The action_layout check never changes the result, since an id equal to reload_btn cannot
        // also equal action_layout.
        if (id != R.id.action_layout && id == R.id.reload_btn) {
            onLoading();
            onRequest();
        }
    }

    /**
     * The data frame and reload button are hidden while the spinner and loading text are shown.
     * onError or initRecyclerView later replaces this state.
     */
    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    /**
     * Expects a body like {"success":true,"data":{"total":N,"data":[...]}}, and every missing key
     * throws to the caller, which calls onError. When success is false, onError runs and users is
     * left unchanged. For example, a page holding 30 objects adds 30 ProfileData entries before
     * the adapter is built or refreshed.
     */
    private void handleResponse(String body) throws Exception {
        Log.d(LOG_TAG, "Response " + body);
        JSONObject jsonObject = new JSONObject(body);
        boolean success = jsonObject.getBoolean("success");
        if (!success) {
            onError();
            return;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        int total = data.getInt("total");
        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ProfileData datum = new ProfileData(object);
            users.add(datum);
        }
        initRecyclerView(total, users);
    }

    /**
     * The position argument is not used. Each call requests the page after the current
     * page_number, for example page 3 after page 2.
     */
    @Override
    public void onScroll(int position) {
        page_number++;
        onRequest();
    }
}
