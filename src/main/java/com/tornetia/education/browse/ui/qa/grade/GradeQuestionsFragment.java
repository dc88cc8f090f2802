/*
 * Lists the questions of one grade page by page, with a sponsor strip, a loading, empty or error
 * panel with a reload button, and a pop-up menu on each question for delete, report and edit.
 * onRefresh clears the list and goes back to page 1, and onScroll asks for the next page.
 * handleResponse appends each page's questions and passes the whole list, with the server's total,
 * to initRecyclerView. initRecyclerView builds the adapter once and afterwards only swaps in the
 * list. Replies to the fetches and to the delete and report posts all arrive through onSuccess and
 * are told apart by their keys. Tapping a question opens GradeAnswersFragment for it and hands
 * this fragment to pushFragment.
 */
package com.tornetia.education.browse.ui.qa.grade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.adapter.qa.grade.questions.QuestionAdapter;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.CustomDeleteDialog;
import com.tornetia.education.util.CustomEditDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GradeQuestionsFragment extends DrawerFragment implements View.OnClickListener, AdHolderClickListener,
        SwipeRefreshLayout.OnRefreshListener, Scrollable, ViewHolderClickListener, VolleyRequest.VolleyCallBackJson, MenuClickListener, CustomDeleteDialog.DialogDeletionListener {


    private static String LOG_TAG = GradeQuestionsFragment.class.getSimpleName();
    /**
     * 1-based page last requested. onRefresh resets it to 1 and onScroll advances it.
     */
    private int page_number = 1;
    /**
     * Questions from all pages fetched since the last refresh, in the order they arrived. Row and
     * menu positions index into it. It is null until the first onCreateView creates it.
     */
    ArrayList<Question> questions;
    RequestQueue queue;
    Button reload_btn;
    LinearLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    /**
     * The grade whose questions are listed. An id of 0 switches onRequest to the country-wide
     * query.
     */
    Grade grade;
    TextView seeMore;
    private RecyclerView ad_recyclerview;
    private QuestionAdapter recyclerAdapter;
    private TornetiaUser tornetiaUser;
    private LinearLayout ad_recyclerview_layout;
    private LinearLayout data_frame;
    //Add question:
    private ImageView userImg;
    private TextView userName;
    private EditText questionEdit;
    private RecyclerView.LayoutManager layoutManager;
    private PublisherAdView adViewMedium;
    TextView sponsored_by;

    /**
     * The grade travels as a parcelable under the key data, which onCreate reads back.
     */
    public static GradeQuestionsFragment newInstance(Grade grade) {
        Bundle args = new Bundle();
        args.putParcelable("data", grade);

        GradeQuestionsFragment fragment = new GradeQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            grade = getArguments().getParcelable("data");
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in the inherited view field and reused when it is already set.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qa, container, false);
        }

        // An exception at any step skips the steps after it without logging, and the view is still
        // returned.
        try {
            initUI(view);
            initSponsorship();

            // A list kept from an earlier view of this same fragment instance is shown again at
            // once, with the total passed as 0. Otherwise a new list is created and the loading
            // panel stays up until the first page arrives. In both cases onResume refreshes right
            // after.
            if (questions != null && !questions.isEmpty()) {
                initRecyclerView(0, questions);
            } else {
                questions = new ArrayList<>();
                onLoading();
            }

            sendAnalytics(GradeQuestionsFragment.class);
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Runs only from the first build of initRecyclerView when the list is empty. It shows the
     * no-data message without the spinner and asks Admob to load adViewMedium.
     */
    private void onEmpty() {

        Admob.getInstance(getActivity()).loadAd(adViewMedium);

        progress_layout.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.no_data_found);
        progress_bar.setVisibility(View.GONE);
    }

    private void initRecyclerView(int total, List<Question> questions) {

        // Once the adapter exists, later pages swap in the list and the latest total. The empty
        // check applies only to the first build. If questions is non-empty, the adapter has been
        // created, which onRefresh relies on.
        if (recyclerAdapter != null) {
            Timber.d("Update PostsData");
            progress_layout.setVisibility(View.GONE);
            data_frame.setVisibility(View.VISIBLE);
            recyclerAdapter.setList(questions);
            recyclerAdapter.setTotal(total);
            recyclerAdapter.notifyDataSetChanged();
            return;
        }

        // With no adapter yet and an empty list, no adapter is made, so the next non-empty reply
        // takes this path again and builds it.
        if (questions.isEmpty()) {
            onEmpty();
            return;
        } else {
            progress_layout.setVisibility(View.GONE);
            data_frame.setVisibility(View.VISIBLE);
        }

        recyclerview.setVisibility(View.VISIBLE);

        // The first reply's total goes to the constructor, and later replies update it through
        // setTotal above.
        recyclerAdapter = new QuestionAdapter(getActivity(), total, questions, grade, this, this);
        recyclerAdapter.setMenuClickListener(this);
        recyclerview.setVisibility(View.VISIBLE);
        recyclerview.setAdapter(recyclerAdapter);
        Log.d(LOG_TAG, "Init Recycler");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A failure here is only printed. tornetiaUser then stays null and reportQuestion
            // sends nothing.
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequest() {

        String url;
        // For example, id 0 on page 2 requests qna?country_id=6&&page=2, and id 5 on page 2
        // requests qna?grade_id=5&&page=2.
        if (grade.getId() == 0)
            url = "https://www.learnhub.example/api/v3/qna?country_id=6&&page=" + page_number;
        else
            url = "https://www.learnhub.example/api/v3/qna?grade_id=" + grade.getId() + "&&page=" + page_number;

        Log.d(LOG_TAG, url);
        VolleyRequest.getInstance().getRequest(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                // The reload button is shown by onError. A click first switches back to the
                // loading panel, then fetches again from page 1.
                onLoading();
                onRefresh();
                break;
        }

    }

    @Override
    protected void initUI(View view) {

        // adViewMedium is loaded only by onEmpty.
        adViewMedium = view.findViewById(R.id.adViewRectangle);

        View addQuestion = view.findViewById(R.id.card_add_question);

        // The add-question card is shown only when a user is signed in. onActivityCreated, which
        // loads tornetiaUser, runs after this.
        if (TornetiaUser.getUser(getActivity()) == null) {
            addQuestion.setVisibility(View.GONE);
        } else
            addQuestion.setVisibility(View.VISIBLE);

        progress_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);

        recyclerview = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);

        seeMore = view.findViewById(R.id.see_more);
        seeMore.setTypeface(typeface);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        data_frame = view.findViewById(R.id.data_frame);

        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        reload_btn.setOnClickListener(this);

        // swipeRefreshLayout must be set here, because onRefresh, which runs from onResume, uses
        // it.
        swipeRefreshLayout = view.findViewById(R.id.swipeRef);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.color_grade_text,
                R.color.tab_text_color,
                R.color.color_stage_line);
    }

    @Override
    protected void onError() {

        Log.e(LOG_TAG, "Error in On Error ");
        try {
            progress_layout.setVisibility(View.VISIBLE);
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            data_frame.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in On Error " + e);
        }
    }

    @Override
    protected void initSponsorAdapter() {

        // The sponsor strip is shown only when the shared Sponsor.tornetia_ads list has at least
        // one ad.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            AdAdapter adapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(adapter);
        }
    }

    @Override
    public void onAdClick(View view, Object o) {
        // The payload is the ad's index into Sponsor.tornetia_ads. An ad with a link opens it in
        // TornetiaWebView, and an ad without one does nothing.
        int position = (int) o;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    /**
     * Shows the spinner with the loading text and hides the reload button and the data frame.
     * initRecyclerView, onEmpty or onError replaces this panel later.
     */
    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    private void handleResponse(JSONObject response) throws Exception {

        // A reply whose success is false shows the error panel and leaves questions unchanged. A
        // missing success, data, total or current_page key throws JSONException, which onSuccess
        // catches and prints.
        if (!response.getBoolean("success")) {
            onError();
            return;
        }

        JSONObject object = response.getJSONObject("data");
        int total = object.getInt("total");
        int nowPage = object.getInt("current_page");
        // A reply for a page after page_number was asked before a refresh reset it, and is
        // dropped. An earlier page answers a scroll that a later scroll overtook, and is added.
        if (nowPage > page_number) {
            // For example, after scrolling to page 3, a refresh sets page_number to 1. A late
            // reply with current_page 3 stops here, and the reply for page 1 goes on.
            return;
        }

        JSONArray data = object.getJSONArray("data");
        // Each item becomes a LESSON-type Question and is appended. The whole accumulated list
        // goes to initRecyclerView, not just the new page, so two pages of 10 show 20 rows.
        for (int i = 0; i < data.length(); i++) {
            JSONObject q = data.getJSONObject(i);
            Question question = new Question(q, Question.QuestionType.LESSON);
            questions.add(question);
        }

        initRecyclerView(total, questions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers as the JSON callback on the shared VolleyRequest instance before
        // the refresh sends its request.
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
        onRefresh();
    }

    @Override
    public void onScroll(int position) {
        // Each scroll event asks for the next page and shows the see-more indicator. The indicator
        // stays until a reply reaches onSuccess.
        page_number++;
        onRequest();
        seeMore.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClickRecyclerView(View v, Object o) {
        // position indexes questions. The question's own answers list and the question go to
        // GradeAnswersFragment.newInstance. The host activity must implement
        // ActivityToFragmentCommunicator, or the cast throws ClassCastException.
        int position = (int) o;
        Question question = questions.get(position);
        GradeAnswersFragment gradeAnswersFragment = GradeAnswersFragment.newInstance(question.answers, question);
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        activityToFragmentCommunicator.displayFragment(gradeAnswersFragment);
        activityToFragmentCommunicator.pushFragment(this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {

        // Only the first key found, in the order data, deleted, report, edited, is acted on. Once
        // a branch finishes, the end of this method hides see-more and stops the spinner,
        // including for dropped pages and false flags.
        if (response.has("data")) {
            try {
                handleResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.has("deleted")) {
            if (response.getBoolean("deleted")) {
                M.showToast(getActivity(), getString(R.string.delete_success));
                onRefresh();
            }
        } else if (response.has("report")) {
            if (response.getBoolean("report")) {
                M.showToast(getActivity(), getString(R.string.report_success));
            }
        } else if (response.has("edited")) {
            if (response.getBoolean("edited")) {
                M.showToast(getActivity(), getString(R.string.edited_success));
                onRefresh();
            }
        }

        seeMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(VolleyError error) {

        onError();

        // The error body's bytes are decoded with the platform default charset, only for the log.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            String errorString = new String(error.networkResponse.data);
            Log.e(LOG_TAG, "Log Error " + errorString);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);

        // Setting page_number back to 1 before the request restarts paging. It also makes
        // handleResponse drop late replies for higher pages.
        if (!questions.isEmpty()) {
            questions.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        page_number = 1;
        onRequest();
    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {

        // position is the tapped question's index into questions. Delete asks for confirmation,
        // and the dialog calls back onDelete with the same position.
        switch (item.getItemId()) {
            case R.id.delete:

                if (getActivity() != null) {
                    CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(getActivity(), position);
                    customDeleteDialog.setDialogDeletionListener(this);
                    customDeleteDialog.show();
                }
                break;
            case R.id.report:
                try {
                    reportQuestion(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                if (getActivity() != null) {
                    Question question = questions.get(position);
                    CustomEditDialog customEditDialog = new CustomEditDialog(getActivity(), question);
                    customEditDialog.show();
                }
                break;
        }
    }

    /**
     * Posts the user's id and the question's id. Without a signed-in user nothing is sent or
     * shown. A reply with report true shows a toast in onSuccess.
     */
    void reportQuestion(int position) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (tornetiaUser != null) {
            jsonObject.put("user_id", tornetiaUser.getId());
            jsonObject.put("question_id", questions.get(position).getId());
            VolleyRequest.getInstance().postRequest("https://live.learnhub.example/api/report/question", jsonObject);
        }
    }

    @Override
    public void onDelete(int position) {
        // Posts the question's id. A reply with deleted true shows a toast and fetches again from
        // page 1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", questions.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.getInstance().postRequest("https://www.learnhub.example/api/v3/qna/delete_question", jsonObject);
    }

}
