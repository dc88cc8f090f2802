/*
 * Shows the questions posted on one lesson as a paged list, loaded through the shared
 * VolleyRequest object, whose JSON replies come back through onSuccess and onError. The lesson and
 * subject come in as arguments. Creating the view always calls onRefresh, which clears the list
 * and asks for page 1. onScroll asks for later pages, and handleResponse appends them to the
 * single questions list that the adapter also holds. The same callback receives replies to the
 * delete, report and edit requests, told apart by their top-level key, and onResume registers the
 * fragment as that callback.
 */
package com.tornetia.education.browse.ui.qa.lesson;

import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.adapter.qa.lesson.questions.QuestionAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.qa.addQA.AddQuestionFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.CustomDeleteDialog;
import com.tornetia.education.util.CustomEditDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonQuestionsFragment extends DrawerFragment
                                     implements View.OnClickListener,
                                                SwipeRefreshLayout.OnRefreshListener,
                                                AdHolderClickListener,
                                                Scrollable,
                                                ViewHolderClickListener,
                                                VolleyRequest.VolleyCallBackJson,
                                                MenuClickListener,
                                                CustomDeleteDialog.DialogDeletionListener {

    private static String LOG_TAG = "LessonQuestionsFragment";

    private EditText questionEdit;
    private LinearLayout cardAddQuestion;
    private PublisherAdView adViewMedium;
    private ImageView userImg;
    private TextView userName;
    private TornetiaUser tornetiaUser;

    LinearLayout progress_layout;
    LinearLayout data_frame;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;
    TextView sponsored_by;
    TextView seeMore;

    RequestQueue queue;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter ad_recyclerAdapter;
    ArrayList<Question> questions;
    QuestionAdapter recyclerAdapter;
    Lesson lesson;
    Subject subject;
    /**
     * Page to request next: set to 1 here and by onRefresh, raised by onScroll, and lowered again
     * by onError(VolleyError) when a scrolled page fails.
     */
    private int page_number;

    RecyclerView ad_recyclerview;
    LinearLayout ad_recyclerview_layout;

    ImageView tornetia_logo;


    public LessonQuestionsFragment() {
        page_number=1;
    }

    /**
     * The "data" and "subject" keys must match the ones onCreate reads back.
     */
    public static LessonQuestionsFragment newInstance(Lesson lesson, Subject subject) {
        Bundle args = new Bundle();
        args.putParcelable("data", lesson);
        args.putParcelable("subject", subject);
        LessonQuestionsFragment fragment = new LessonQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable("data");
            subject = getArguments().getParcelable("subject");
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view kept from an earlier pass is reused rather than inflated again, so initUI rebinds
        // the same widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qa, container, false);
        }
        try {
            initUI(view);
            initSponsorship();
            // Questions kept from an earlier view are shown at once with a total of 0. The
            // onRefresh call below then clears them and reloads page 1 anyway.
            if(questions != null && !questions.isEmpty())
                initRecyclerView(0,questions);
            else {
                questions = new ArrayList<>();
                onLoading();
            }
            sendAnalytics(LessonQuestionsFragment.class);
        }catch (Exception e){
            Log.e(LOG_TAG, "Error "+e);
        }
        // Outside the try, so every view creation starts a page-1 load, even when the list was
        // restored above.
        onRefresh();
        return view;
    }

    /**
     * Shows the "no data" state and loads the medium ad. The add-question card depends on the user
     * cached in onActivityCreated, but the name and avatar come from a fresh lookup. If that
     * lookup fails, the trace is printed and the placeholder image stays.
     */
    private void onEmpty() {
        Admob.getInstance(getActivity()).loadAd(adViewMedium);
        progress_layout.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.no_data_found);
        progress_bar.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
        if(tornetiaUser==null)
            cardAddQuestion.setVisibility(View.GONE);
        else
            cardAddQuestion.setVisibility(View.VISIBLE);
        try {
            TornetiaUser tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
            userName.setText(tornetiaUser.getName());
            Glide.with(getActivity()).load(tornetiaUser.getProfileImg())
                    .asBitmap().centerCrop()
                    .placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(userImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userImg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Once an adapter exists, this only swaps in the list and total and redraws, and an empty list does not
     * show the empty state. The empty state and first adapter creation happen only while
     * recyclerAdapter is null.
     */
    private void initRecyclerView(int total, List<Question> questions) {
        if(recyclerAdapter!=null){
            Log.d(LOG_TAG, "Update PostsData");
            recyclerAdapter.setList(questions);
            recyclerAdapter.setTotal(total);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            if(questions.isEmpty()){
                onEmpty();
            } else {
                progress_layout.setVisibility(View.GONE);
                data_frame.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.VISIBLE);
                recyclerAdapter = new QuestionAdapter(getActivity(), total, questions,
                        subject, lesson, this, this);
                recyclerAdapter.setMenuClickListener(this);
                recyclerview.setVisibility(View.VISIBLE);
                recyclerview.setAdapter(recyclerAdapter);
                Log.d(LOG_TAG, "Init Recycler");
            }
        }
    }

    /**
     * Builds a GET for the lesson's questions at the current page_number. The result arrives later
     * in onSuccess or onError(VolleyError), not as a return value.
     */
    @Override
    protected void onRequest() {
        String url = "https://www.learning-portal.example/api/v3/qna?lesson_id=" + lesson.getId() + "&&page=" + page_number;
        Log.d(LOG_TAG, url);
        VolleyRequest.getInstance().getRequest(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the question field opens the add-question screen. Any failure, such as a
            // missing user or non-numeric stored ids, is only printed.
            case R.id.questionEdit:
                try {
                    addQuestionFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The reload button becomes clickable only after onError has set this listener on it.
            case R.id.reload_btn:
                onLoading();
                onRequest();
                break;
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If there is no current user, tornetiaUser stays null. That hides the add-question
            // card in onEmpty and makes reportQuestion send nothing.
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addQuestionFragment() throws Exception {
        // The ids come from Shared storage as strings, not from the lesson and subject arguments.
        // A missing or non-numeric value makes Integer.valueOf throw, and the new screen is not
        // shown.
        String userId = TornetiaUser.getCurrentUser(getActivity()).getId();

        int subjectId = Integer.valueOf(Shared.getInstance(getActivity()).load("subject_id"));
        int lessonId = Integer.valueOf(Shared.getInstance(getActivity()).load("lesson_id"));

        AddQuestionFragment addQuestionFragment = AddQuestionFragment.newInstance(userId, subjectId, lessonId, subject);

        ActivityToFragmentCommunicator activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        // The new fragment is displayed first, then this one is pushed, in the same order as
        // onClickRecyclerView.
        activityToFragmentCommunicator.displayFragment(addQuestionFragment);
        activityToFragmentCommunicator.pushFragment(this);
    }


    @Override
    protected void initUI(View v) {
        userName = v.findViewById(R.id.userName);
        userImg = v.findViewById(R.id.userImg);
        questionEdit = v.findViewById(R.id.questionEdit);

        userName.setTypeface(typeface);
        questionEdit.setTypeface(typeface);
        questionEdit.setOnClickListener(this);
        cardAddQuestion = v.findViewById(R.id.card_add_question);
        // Hidden until onEmpty decides, from tornetiaUser, whether to show it.
        cardAddQuestion.setVisibility(View.GONE);

        progress_layout = v.findViewById(R.id.progress_layout);
        progress_bar = v.findViewById(R.id.progress_bar);
        progress_msg = v.findViewById(R.id.progress_msg);
        reload_btn = v.findViewById(R.id.reload_btn);

        adViewMedium = v.findViewById(R.id.adViewRectangle);
        recyclerview = v.findViewById(R.id.recyclerview);
        ad_recyclerview = v.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = v.findViewById(R.id.ad_recyclerview_layout);
        seeMore = v.findViewById(R.id.see_more);
        seeMore.setTypeface(typeface);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(layoutManager);
        data_frame = v.findViewById(R.id.data_frame);
        sponsored_by = v.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);


        swipeRefreshLayout = v.findViewById(R.id.swipeRef);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_grade_text,
                R.color.tab_text_color,
                R.color.color_stage_line);
    }

    /**
     * Switches the progress area to the connection-error message and shows the reload button. An
     * exception, such as views not yet bound, is swallowed.
     */
    @Override
    protected void onError() {
        try {
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            reload_btn.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initSponsorAdapter(){
        // With no sponsor ads, the ad list and its layout keep whatever visibility the layout file
        // gives them.
        if(Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()){
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(),
                    Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);

        }
    }

    @Override
    public void onAdClick(View view, Object object) {
        // object is an adapter position into Sponsor.tornetia_ads, so that list must keep its order
        // between binding and the click.
        int position = (int) object;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if(link != null && !link.isEmpty()) {
            Intent link_intent = new Intent(getActivity(), TornetiaWebView.class);
            link_intent.putExtra("link", link);
            startActivity(link_intent);
        }
    }

    /**
     * Shows the spinner and hides the data frame and reload button. The reload path calls this
     * before onRequest, so the error state does not linger during the retry.
     */
    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }


    /**
     * Replies with success false go to the error state. Otherwise the page's items are parsed and
     * the adapter is refreshed.
     */
    private void handleResponse(JSONObject response) throws Exception {
        boolean success = response.getBoolean("success");
        if(!success) {
            onError();
        } else {
            JSONObject data = response.getJSONObject("data");
            int total = data.getInt("total");
            int current_page = data.getInt("current_page");
            // A page after page_number was asked before a refresh reset it and is dropped. An
            // earlier page answers a scroll that a later scroll overtook and is added.
            if(current_page <= page_number) {
                JSONArray jsonArray = data.getJSONArray("data");
                // Items are appended in reply order with no duplicate check, so the same page
                // answered twice would list its questions twice.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Question question = new Question(obj, Question.QuestionType.LESSON);
                    questions.add(question);
                }
                // total is handed over on every page, so the header and paging follow the server.
                initRecyclerView(total, questions);
            }
        }
    }

    @Override
    public void onScroll(int position) {
        seeMore.setVisibility(View.VISIBLE);
        // The page number is advanced before the request. If the request fails, onError steps it
        // back, so the next scroll asks for the same page again.
        page_number++;
        // For example, after page 1 a scroll sets page_number to 2 and requests page 2.
        // handleResponse accepts it because 2 <= 2.
        onRequest();
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        // The object is used directly as an index into questions, so the adapter must pass the
        // list index of the tapped row.
        int position = (int) object;
        Question question = questions.get(position);
        LessonAnswersFragment fragment = LessonAnswersFragment.newInstance(question.answers,
                question);

        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        activityToFragmentCommunicator.displayFragment(fragment);
        activityToFragmentCommunicator.pushFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Makes this fragment the single JSON callback of the shared request object, so
            // replies go to whichever screen resumed last.
            VolleyRequest.getInstance().setVolleyCallBackJson(this);
        } catch (Exception e) {

        }

    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Keys are checked in this order, so a reply carrying both "data" and another key is
        // handled only as a page of questions.
        if(response.has("data")) {
            try {
                handleResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(response.has("deleted")) {
            boolean deleted = response.getBoolean("deleted");
            if(deleted) {
                M.showToast(getActivity(), getString(R.string.delete_success));
                // A confirmed delete or edit reloads from page 1, so the list matches the server
                // instead of being patched locally.
                onRefresh();
            }
        } else if(response.has("report")) {
            boolean report = response.getBoolean("report");
            if(report)
                M.showToast(getActivity(), getString(R.string.report_success));
        } else if(response.has("edited")) {
            boolean edited = response.getBoolean("edited");
            if(edited) {
                M.showToast(getActivity(), getString(R.string.edited_success));
                onRefresh();
            }
        }

        // Runs after every reply, including unrecognised ones, so the "see more" marker and the
        // swipe spinner never stay on.
        seeMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(VolleyError error) {
        onError();
        if(error != null && error.networkResponse != null && error.networkResponse.data != null)
            Log.e(LOG_TAG, "Log Error "+new String(error.networkResponse.data));
        // "See more" shows while a scrolled page loads, so that is the page that failed.
        if(seeMore.getVisibility() == View.VISIBLE) page_number--;
        seeMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Clears the shared list in place, so the adapter, which holds the same list, sees it
        // empty before page 1 arrives. Later pages are then dropped by the check in
        // handleResponse.
        if(!questions.isEmpty()){
            questions.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        page_number = 1;
        onRequest();
    }

    @Override
    public void onPopUpMenu(MenuItem menuItem, int position) {
        switch (menuItem.getItemId()){
            case R.id.delete:
                if(getActivity() != null) {
                    // The dialog keeps the row position and hands it back to onDelete through the
                    // listener set on the next line.
                    CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(getActivity(), position);
                    customDeleteDialog.setDialogDeletionListener(this);
                    customDeleteDialog.show();
                }
                break;

            case R.id.edit:
                if(getActivity() != null) {
                    CustomEditDialog customEditDialog =
                            new CustomEditDialog(getActivity(), questions.get(position));
                    customEditDialog.show();
                }
                break;

            case R.id.report:
                try {
                    reportQuestion(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the user id, parsed as an int, and the question id. Nothing is sent when no user was
     * cached. The reply is handled by the "report" branch of onSuccess.
     */
    void reportQuestion(int position) throws JSONException {
        JSONObject data = new JSONObject();
        if(tornetiaUser != null) {
            data.put("user_id", Integer.valueOf(tornetiaUser.getId()));
            data.put("question_id", questions.get(position).getId());
            VolleyRequest.getInstance().postRequest("https://live.learning-portal.example/api/report/question", data);
        }
    }

    @Override
    public void onDelete(int position) {
        JSONObject data = new JSONObject();
        try {
            // The position is turned into a question id only when the delete is confirmed, so the
            // list must not have been refreshed in between, or another question's id would be
            // sent.
            data.put("id", questions.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.getInstance().postRequest("https://www.learning-portal.example/api/v3/qna/delete_question", data);
    }

}
