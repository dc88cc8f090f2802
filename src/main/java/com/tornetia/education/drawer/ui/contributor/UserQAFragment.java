/*
 * Shows one user profile's questions and answers as a paged list loaded with Volley from a web
 * API. onCreateView resets the shared questions list and page_number, shows the loading state and
 * sends the first request. responseListener hands the body to handleResponse, which parses it,
 * appends each question to that list and calls initRecyclerView; that method builds the adapter on
 * the first non-empty result and after that only notifies it. onScroll requests the next page.
 * onError rolls page_number back once a list is shown and offers a reload button whose click
 * repeats the request, while initSponsorAdapter fills a separate sponsor list from
 * Sponsor.tornetia_ads.
 */
package com.tornetia.education.drawer.ui.contributor;

import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.drawer.adapter.contributor.qa.QuestionAnswersAdapter;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserQAFragment extends DrawerFragment implements View.OnClickListener, AdHolderClickListener, Scrollable {
    private static String LOG_TAG = UserQAFragment.class.getSimpleName();

    LinearLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;

    private RecyclerView.Adapter recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout data_frame;
    TornetiaUser tornetiaUser;
    InterstitialAd interstitialAd;
    UserProfile profile;
    TextView sponsored_by;
    /**
     * Static, so every instance of this class shares one value; onCreate sets it to true, and
     * nothing in this class sets it back to false.
     */
    public static boolean newInstance = false;
    private View cardAddQuestion;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the profile under the key "data", which onCreate reads back. onRequest builds its URL
     * from profile.getId(), so the fragment needs this argument before its view is created.
     */
    public static UserQAFragment newInstance(UserProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",profile);
        UserQAFragment fragment = new UserQAFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May throw; onCreateView catches and logs the failure, so the view still loads without a
     * current user.
     */
    private void initUser()throws Exception{
        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() !=null){
            profile = getArguments().getParcelable("data");
        }
        newInstance = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        setFragmentTitle(R.string.question_answers);
        initUI(view);
        try {
            initUser();
        }catch (Exception e){
            Log.e(LOG_TAG,"Error "+e);
        }
        try {
            initSponsorship();
        }catch (Exception e){
            Log.e(LOG_TAG,"Error "+e);
        }
        // Each new view starts from an empty list, page 1 and a new adapter. Every later page is
        // added to this same list.
        questions = new ArrayList<>();
        page_number = 1;
        recyclerAdapter = null;
        onLoading();
        onRequest();
        sendAnalytics(getClass());
        return view;
    }

    /**
     * Replaces the list area with the no-data message and hides the spinner. Only initRecyclerView
     * calls it, when no adapter exists yet and the list is empty.
     */
    private void onEmpty() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.no_data_found);
        progress_bar.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    /**
     * Two paths, chosen by whether an adapter exists. Example: page 1 brings 30 questions, so an
     * adapter is built with those 30 and the first total. Page 2 appends 30 more to the same list,
     * and only notifyDataSetChanged runs, so the total given at creation is never updated.
     */
    private void initRecyclerView(int total, List<Question> questions) {
        if (recyclerAdapter != null) {
            Log.d(LOG_TAG, "Update PostsData");
            recyclerAdapter.notifyDataSetChanged();

        } else {
            if (questions.isEmpty()) {
                onEmpty();
            } else {
                progress_layout.setVisibility(View.GONE);
                data_frame.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.VISIBLE);
                recyclerAdapter = new QuestionAnswersAdapter(getActivity(), total, questions,profile, null,this);
                recyclerview.setVisibility(View.VISIBLE);
                recyclerview.setAdapter(recyclerAdapter);
                Log.d(LOG_TAG, "Init Recycler");
            }
        }
    }

    RequestQueue queue;

    @Override
    protected void onRequest() {

        // Created on first use and reused for every later page, so each page does not start a new
        // queue.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        // The page size is fixed at 30 and the page comes from page_number. Example: after two
        // scrolls page_number is 3, so the request asks for page=3.
        String url = "https://www.edu-portal.example/api/v3/user/"+profile.getId()+"/qna?per_page=30&&page="+page_number;
        Log.d(LOG_TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener);
        queue.add(stringRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the queue's threads when the fragment leaves its activity.
        if (queue != null) queue.stop();
    }

    /**
     * Switches to the error state first, then logs the body of the HTTP error response when the
     * server sent one.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError();
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                String json = new String(error.networkResponse.data);
                Log.e(LOG_TAG, "Log Error " + json);
            }
        }
    };

    /**
     * Only the reload button set in onError routes here. It repeats the request for the current
     * page_number, which onError has already rolled back when a list is shown.
     */
    @Override
    public void onClick(View v) {
        onLoading();
        onRequest();
    }

    @Override
    protected void initUI(View v) {
        progress_layout = v.findViewById(R.id.progress_layout);
        progress_bar = v.findViewById(R.id.progress_bar);
        progress_msg = v.findViewById(R.id.progress_msg);
        reload_btn = v.findViewById(R.id.reload_btn);
        recyclerview = v.findViewById(R.id.recyclerview);
        ad_recyclerview = v.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = v.findViewById(R.id.ad_recyclerview_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        data_frame = v.findViewById(R.id.data_frame);
        sponsored_by = v.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        cardAddQuestion = v.findViewById(R.id.card_add_question);
        // With the add-question card hidden and swipe refresh disabled, the only ways to fetch
        // again are scrolling and the reload button.
        cardAddQuestion.setVisibility(View.GONE);
        swipeRefreshLayout = v.findViewById(R.id.swipeRef);
        swipeRefreshLayout.setEnabled(false);

    }



    /**
     * A parse failure, such as a missing "success" key, goes to onError, the same path a network
     * failure takes.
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

    @Override
    protected void onError() {
        // A failed later page is asked for again on the next scroll.
        if (recyclerAdapter != null) page_number--;
        // Example: a request for page 2 fails, so page_number drops back to 1 and the next
        // onScroll asks for page 2 again. When page 1 fails there is no adapter yet, so the count
        // stays at 1 and reload asks for page 1.
        try {
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            reload_btn.setOnClickListener(this);
        } catch (Exception er) {
            Log.e(LOG_TAG, "Error " + er);
        }
    }


    @Override
    protected void initSponsorAdapter() {
        // The sponsor list is shown only when sponsor entries exist; otherwise it keeps the
        // visibility it has in the layout.
        if (Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()){
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads,this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View view, Object data) {
        // data is the adapter position and indexes Sponsor.tornetia_ads directly. A null or empty
        // link does nothing.
        int position = (int) data;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }

    }
    /**
     * Shows the spinner and the loading text, and hides the reload button and the data frame until
     * a result arrives.
     */
    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    ArrayList<Question> questions;
    private int page_number = 1;

    /**
     * Expects {"success": bool, "data": {"total": int, "data": [...]}}. When "success" is false,
     * it goes to onError without touching the list. Each item becomes a USER-type Question
     * appended to the shared list. A later page with no items still reaches initRecyclerView,
     * which only notifies the existing adapter.
     */
    private void handleResponse(String response) throws Exception {
        Log.d(LOG_TAG, response);
        JSONObject object = new JSONObject(response);
        boolean success = object.getBoolean("success");
        if (!success) {
            onError();
            return;
        }
        JSONObject data = object.getJSONObject("data");
        int total = data.getInt("total");
        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jObject = array.getJSONObject(i);
            Question question = new Question(jObject, Question.QuestionType.USER);
            questions.add(question);
        }
        initRecyclerView(total, questions);
    }

    @Override
    public void onScroll(int scrollPosition) {
        // The counter goes up before onRequest so the request carries the new page; the scroll
        // position passed in is not consulted.
        page_number++;
        onRequest();
    }

}
