/*
 * Shows the questions for one subject, fetched page by page as JSON through the shared
 * VolleyRequest helper, and lets the user open a question's answers, add a question, or edit,
 * delete or report one. The Subject comes in through the fragment arguments. Each resume reloads
 * page 1, and scrolling asks for the next page. Every reply lands in onSuccess or onError, and
 * onSuccess tells page data apart from delete, report and edit results by which key the JSON
 * holds. One growing questions list, read by index, is shared by the adapter, the item clicks and
 * the popup-menu actions.
 */
package com.tornetia.education.browse.ui.qa.subject;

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
import com.tornetia.education.browse.adapter.qa.subject.questions.QuestionAdapter;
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

/**
 * Serves as its own click, ad-click, refresh, scroll, network-callback, popup-menu and
 * delete-dialog listener, so every callback ends up reading the same questions list and
 * page_number.
 */
public class SubjectQuestionsFragment extends DrawerFragment implements View.OnClickListener,
        AdHolderClickListener, SwipeRefreshLayout.OnRefreshListener,
        Scrollable, ViewHolderClickListener, VolleyRequest.VolleyCallBackJson,
        MenuClickListener, CustomDeleteDialog.DialogDeletionListener {

    Button reload_btn;

    ProgressBar progress_bar;

    TextView progress_msg;

    LinearLayout progress_layout;

    RequestQueue queue;

    TextView sponsored_by;

    /**
     * Holds every page loaded since the last refresh, in arrival order. Positions from the
     * adapter, the popup menu and the delete dialog index into it.
     */
    ArrayList<Question> questions;

    LinearLayout cardAddQuestion;

    private static String LOG_TAG = "SubjectQuestionsFragment";

    private RecyclerView.LayoutManager layoutManager;

    private LinearLayout data_frame;

    private QuestionAdapter recyclerAdapter;

    private RecyclerView ad_recyclerview;

    private RecyclerView.Adapter ad_recyclerAdapter;

    private LinearLayout ad_recyclerview_layout;

    /**
     * The last page asked for. onRefresh resets it to 1, onScroll raises it, and handleResponse
     * compares replies against it.
     */
    private int page_number = 1;

    private TextView userName, seeMore;

    private ImageView userImg;

    private EditText questionEdit;

    private TornetiaUser tornetiaUser;

    private PublisherAdView adViewMedium;

    ImageView tornetia_logo;

    Subject subject;

    public SubjectQuestionsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the subject under "data", the key onCreate reads back. Arguments set here are
     * restored by the framework when the fragment is recreated.
     */
    public static SubjectQuestionsFragment newInstance(Subject subject) {
        Bundle args = new Bundle();
        args.putParcelable("data", subject);
        SubjectQuestionsFragment fragment = new SubjectQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject = getArguments().getParcelable("data");
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inherited view is inflated only once and reused on later calls, so the layout
        // survives a return from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qa, container, false);
        }

        try {
            initUI(view);
            initSponsorship();
            // A list kept from an earlier view is shown at once, with a total of 0. onResume then
            // reloads page 1 anyway.
            if (questions == null || questions.isEmpty()) {
                questions = new ArrayList<>();
                onLoading();
            } else {
                initRecyclerView(0, questions);
            }
            sendAnalytics(SubjectQuestionsFragment.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in create view " + e);
        }

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Read after the view exists. If this fails the user stays null, which keeps the
            // add-question card hidden and makes reportQuestion send nothing.
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onEmpty() {
        // The empty state also loads the medium rectangle ad.
        Admob.getInstance(getActivity()).loadAd(adViewMedium);
        progress_layout.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.no_data_found);
        progress_bar.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
        // The add-question card appears only for a signed-in user, and only in the empty state.
        if (tornetiaUser == null) {
            cardAddQuestion.setVisibility(View.GONE);
        } else {
            cardAddQuestion.setVisibility(View.VISIBLE);
        }


        // The catch also covers a null user, in which case the name and avatar are left unset.
        try {
            userName.setText(tornetiaUser.getName());
            Glide.with(getActivity())
                    .load(tornetiaUser.getProfileImg())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(userImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide's centre-cropped bitmap is wrapped in a circular drawable, so
                            // the avatar shows as a circle.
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
     * An empty list shows the "no data" state. Otherwise the progress view gives way to the data
     * frame, and an existing adapter gets the new list and total or the first load builds it.
     */
    private void initRecyclerView(int totalQuestions, List<Question> questions) {
        if (questions.isEmpty()) {
            onEmpty();
        } else if (recyclerAdapter != null) {
            Log.d(LOG_TAG, "Update PostsData");
            progress_layout.setVisibility(View.GONE);
            data_frame.setVisibility(View.VISIBLE);
            recyclerAdapter.setList(questions);
            recyclerAdapter.setTotal(totalQuestions);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            progress_layout.setVisibility(View.GONE);
            data_frame.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.VISIBLE);
            recyclerAdapter = new QuestionAdapter(getActivity(), totalQuestions, questions, subject, this, this);
            recyclerAdapter.setMenuClickListener(this);
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setAdapter(recyclerAdapter);
            Log.d(LOG_TAG, "Init Recycler");
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen refetches from page 1 and points the shared request helper's
        // replies back at this fragment.
        onRefresh();
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
    }


    @Override
    protected void onRequest() {
        // The page asked for is read from page_number at call time. For subject 12 after two
        // scrolls, the query carries subject_id=12 and page=3.
        String link = "https://www.learnhub.example/api/v3/qna" +
                "?subject_id=" + subject.getId() +
                "&&page=" + page_number;
        VolleyRequest.getInstance().getRequest(link);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the edit box opens the add-question screen rather than taking typed text.
            case R.id.questionEdit:
                addQuestionFragment();
                break;
            // Starts again from page 1, whichever request failed (a page, or a delete, report or
            // edit over the shown list).
            case R.id.reload_btn:
                onLoading();
                onRefresh();
                break;
        }
    }

    @Override
    protected void initUI(View view) {
        progress_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);

        cardAddQuestion = view.findViewById(R.id.card_add_question);
        // Hidden until onEmpty decides whether a signed-in user may add a question.
        cardAddQuestion.setVisibility(View.GONE);
        adViewMedium = view.findViewById(R.id.adViewRectangle);
        // recyclerview, swipeRefreshLayout and typeface are inherited fields that this method
        // fills or uses.
        recyclerview = view.findViewById(R.id.recyclerview);

        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);

        seeMore = view.findViewById(R.id.see_more);
        seeMore.setTypeface(typeface);

        userName = view.findViewById(R.id.userName);
        userImg = view.findViewById(R.id.userImg);
        questionEdit = view.findViewById(R.id.questionEdit);

        userName.setTypeface(typeface);
        questionEdit.setTypeface(typeface);

        questionEdit.setOnClickListener(this);

        // A vertical list in normal order, so new pages appear below older ones.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerview.setLayoutManager(manager);

        data_frame = view.findViewById(R.id.data_frame);

        sponsored_by = view.findViewById(R.id.sponsored_by);

        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        swipeRefreshLayout = view.findViewById(R.id.swipeRef);

        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.color_grade_text,
                R.color.tab_text_color, R.color.color_stage_line);
    }


    @Override
    protected void onError() {
        try {
            progress_layout.setVisibility(View.VISIBLE);
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            data_frame.setVisibility(View.GONE);
            // The reload listener is set only here, so the button does nothing until an error has
            // shown it.
            reload_btn.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in On Error " + e);
        }

    }


    @Override
    protected void initSponsorAdapter() {
        // The sponsor strip is shown only when there is at least one sponsor ad. Otherwise its
        // views keep their layout visibility.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(),
                    Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View v, Object position) {

        // position arrives boxed as an Integer index into Sponsor.tornetia_ads, the same list handed
        // to AdAdapter.
        int pos = (int) position;

        String link = Sponsor.tornetia_ads.get(pos).getLink();

        // An ad with a null or empty link does nothing when tapped. Any other link opens in the
        // in-app web view.
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }

    }


    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }


    private void handleResponse(JSONObject response) throws Exception {
        // A reply with success false shows the connection-error view instead of any data.
        boolean success = response.getBoolean("success");
        if (success) {
            JSONObject data = response.getJSONObject("data");
            // The total count goes to the adapter along with the list.
            int questionCount = data.getInt("total");
            int current_page = data.getInt("current_page");
            // A page after page_number was asked before a refresh reset it: drop it. An earlier
            // page answers a scroll that a later scroll overtook, and is added.
            if (current_page > page_number) {
                return;
            }
            JSONArray qaArr = data.getJSONArray("data");
            // Each item is parsed as a LESSON question and appended, so page 2's items follow page
            // 1's in the same list.
            for (int i = 0; i < qaArr.length(); i++) {
                JSONObject question = qaArr.getJSONObject(i);
                Question qa = new Question(question, Question.QuestionType.LESSON);
                questions.add(qa);

            }
            // The whole accumulated list is passed on, not just this page.
            initRecyclerView(questionCount, questions);
        } else {
            onError();
        }
    }

    @Override
    public void onScroll(int position) {
        // The see-more indicator stays visible until the next reply or error hides it.
        seeMore.setVisibility(View.VISIBLE);
        // The page is raised before onRequest because onRequest reads page_number to build the
        // query.
        ++page_number;
        onRequest();
    }


    @Override
    public void onClickRecyclerView(View v, Object position) {
        // position arrives boxed as an Integer index into questions.
        int pos = (int) position;

        Question question = questions.get(pos);

        // The answers screen is displayed and this fragment is pushed onto the back stack, so back
        // returns here.
        SubjectAnswersFragment fragment = SubjectAnswersFragment.newInstance(question.answers, question);
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        activityToFragmentCommunicator.displayFragment(fragment);
        activityToFragmentCommunicator.pushFragment(this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Keys are checked in this order, so a reply carrying "data" is always handled as a page,
        // whatever other keys it has.
        if (response.has("data")) {
            try {
                handleResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.has("deleted")) {
            final boolean deleted = response.getBoolean("deleted");
            if (deleted) {
                M.showToast(getActivity(), getString(R.string.delete_success));
                // After a delete, the list reloads from page 1 so it shows the server's current
                // state. Edits below do the same, while reports only show a toast.
                onRefresh();
            }
        } else if (response.has("report")) {
            final boolean reported = response.getBoolean("report");
            if (reported) {
                M.showToast(getActivity(), getString(R.string.report_success));
            }
        } else if (response.has("edited")) {
            final boolean edited = response.getBoolean("edited");
            if (edited) {
                M.showToast(getActivity(), getString(R.string.edited_success));
                onRefresh();
            }
        }
        // Runs for every reply, including one with none of the four keys, so the spinners never
        // stay on.
        seeMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(VolleyError error) {
        onError();
        // The error body, when there is one, is logged as text decoded with the platform default
        // charset.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            Log.e(LOG_TAG, "Log Error " + new String(error.networkResponse.data));
        }
        seeMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }


    private void addQuestionFragment() {

        // Reached only from the edit box inside the add-question card, which onEmpty shows only
        // when a user is signed in.
        String userId = tornetiaUser.getId();
        // Both stored ids must be numeric strings, or Integer.valueOf throws before the screen
        // opens.
        int subjectId = Integer.valueOf(Shared.getInstance(getActivity()).load("subject_id"));
        int lessonId = Integer.valueOf(Shared.getInstance(getActivity()).load("lesson_id"));

        AddQuestionFragment addQuestionFragment = AddQuestionFragment.newInstance(userId,
                subjectId, lessonId, subject);

        ActivityToFragmentCommunicator activity = (ActivityToFragmentCommunicator) getActivity();
        activity.displayFragment(addQuestionFragment);
        activity.pushFragment(this);
    }


    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Clearing first empties the screen at once. The guard skips the notify when nothing is
        // loaded yet.
        if (!questions.isEmpty()) {
            questions.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        // Resetting to 1 makes handleResponse drop any late reply for a higher page.
        page_number = 1;
        onRequest();
    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {
        // position is an index into questions, taken from the adapter's row.
        switch (item.getItemId()) {

            case R.id.edit:

                if (getActivity() != null) {
                    // Edit opens a dialog holding the question itself. A reply with "edited" true
                    // then triggers a reload.
                    CustomEditDialog customEditDialog = new CustomEditDialog(getActivity(), questions.get(position));
                    customEditDialog.show();
                }

                break;


            case R.id.delete:

                if (getActivity() != null) {
                    // Delete first asks for confirmation. The dialog calls onDelete with this same
                    // position through the listener set next.
                    CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(getActivity(), position);
                    customDeleteDialog.setDialogDeletionListener(this);
                    customDeleteDialog.show();
                }

                break;

            // Report is sent at once, with no confirmation dialog.
            case R.id.report:
                try {
                    reportQuestion(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

        }

    }


    void reportQuestion(int position) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // Only a signed-in user can report. The user id is sent as an int, so it must be a numeric
        // string.
        if (tornetiaUser != null) {
            jsonObject.put("user_id", Integer.valueOf(tornetiaUser.getId()));
            jsonObject.put("question_id", questions.get(position).getId());

            VolleyRequest.getInstance().postRequest("https://live.learnhub.example/api/report/question", jsonObject);

        }

    }


    @Override
    public void onDelete(int position) {
        // Sends the question's id. The reply with "deleted" true is handled in onSuccess, which
        // shows a toast and reloads.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", questions.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.getInstance().postRequest("https://www.learnhub.example/api/v3/qna/delete_question", jsonObject);

    }

}
