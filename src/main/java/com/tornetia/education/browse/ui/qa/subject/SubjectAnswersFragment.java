/*
 * Shows the answers to one question in a swipe-to-refresh list with an optional sponsor strip, and
 * lets the user report, edit or delete an answer from its pop-up menu. The answers list and the
 * question arrive through the arguments built by newInstance, and the adapter displays that list.
 * A refresh clears the list and asks the server for the question's answers again. Server replies
 * reach onSuccess through the shared VolleyRequest instance, which tells them apart by the key
 * they carry: data, deleted, report or edited. A successful delete or edit reply triggers another
 * refresh, so the list is reloaded rather than patched locally.
 */
package com.tornetia.education.browse.ui.qa.subject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.adapter.qa.AnswersAdapter;
import com.tornetia.education.browse.model.Answer;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.CustomDeleteDialog;
import com.tornetia.education.util.CustomEditDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectAnswersFragment extends DrawerFragment implements AdHolderClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        VolleyRequest.VolleyCallBackJson, MenuClickListener, CustomDeleteDialog.DialogDeletionListener {
    private static String LOG_TAG = "SubjectAnswersFragment";
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView ad_recyclerview;
    RequestQueue queue;
    /**
     * This list is shown by the adapter and filled by the reply handlers, and pop-up menu
     * positions index into it. It comes from the arguments and must be non-null before onRefresh
     * runs.
     */
    ArrayList<Answer> answers;
    /**
     * Set in onActivityCreated and read only by reportAnswer.
     */
    TornetiaUser tornetiaUser;
    /**
     * recycler adapter
     **/
    private AnswersAdapter recyclerAdapter;
    TextView sponsored_by;
    /**
     * Its id builds the refresh path in onRequest.
     */
    private Question question;

    /**
     * Stores the list under "data" and the question under "question", the same keys onCreate reads
     * back.
     */
    public static SubjectAnswersFragment newInstance(ArrayList<Answer> answers, Question question) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", answers);
        args.putParcelable("question", question);
        SubjectAnswersFragment fragment = new SubjectAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            answers = getArguments().getParcelableArrayList("data");
            question = getArguments().getParcelable("question");
            // The inherited newInstance flag is set only when arguments exist.
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inherited view is kept between calls, so the layout is inflated only the first time
        // and then reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_answers, container, false);
        }
        // The steps run in order, and any exception skips the rest and is only logged. initUI must
        // come first because it assigns recyclerview, which initRecyclerView uses, and the adapter
        // must exist before setListData.
        try {
            initUI(view);
            sendAnalytics(SubjectAnswersFragment.class);
            setFragmentTitle(R.string.answers);
            initSponsorship();
            requestInterstitialAd();
            initRecyclerView();
            setListData(answers);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }

        return view;
    }

    @Override
    protected void onRequest() {
        // question must be non-null here, because its id is appended to the refresh path. The
        // answers are expected under the data key handled in onSuccess.
        VolleyRequest.getInstance().getRequest("https://www.edu-app.example/api/v3/qna/refresh/answers/" + question.getId());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If this fails, tornetiaUser stays null, and reportAnswer then sends nothing.
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            M.showToast(getActivity(), "يجب عليك تسجيل الدخول حتى تتمكن من إضافة إجابة");
        }
    }

    // --------------- ADAPTER CALLING ------------------
    private void initRecyclerView() {
        // The fragment registers as the menu listener, so onPopUpMenu receives the adapter's item
        // positions.
        recyclerAdapter = new AnswersAdapter(getActivity(), question, null, null);
        recyclerAdapter.setMenuClickListener(this);
        recyclerview.setVisibility(View.VISIBLE);
        recyclerview.setAdapter(recyclerAdapter);
    }

    private void setListData(List<Answer> updatedList) {
        // Hands the list to the adapter and redraws every row.
        recyclerAdapter.setList(updatedList);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initUI(View view) {
        // recyclerview and swipeRefreshLayout are inherited fields and are assigned here because
        // later steps and callbacks use them.
        recyclerview = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_grade_text, R.color.tab_text_color, R.color.color_stage_line);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
    }

    @Override
    protected void onError() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the server and then sets this fragment as the JSON callback of
        // the shared VolleyRequest instance.
        onRefresh();
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
    }

    @Override
    protected void initSponsorAdapter() {
        // The ad strip is shown only when Sponsor.tornetia_ads has entries. Otherwise its views
        // keep the visibility they have in the layout.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View view, Object value) {
        // value is a position in Sponsor.tornetia_ads.
        int index = (int) value;
        String URL = Sponsor.tornetia_ads.get(index).getLink();
        // Null or empty links are ignored. Any other link opens in TornetiaWebView under the
        // "link" extra.
        if (URL != null && !URL.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", URL);
            startActivity(intent);
        }
    }


    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        // Only one branch runs per reply, checked in this order, so a reply carrying data is never
        // treated as a delete, report or edit result.
        if (result.has("data")) {
            JSONArray jsonArray = result.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each item is parsed on its own, so a malformed one is logged and skipped while
                // the rest still load. New answers are appended, which relies on onRefresh having
                // cleared the list first.
                try {
                    Answer answer = new Answer(jsonArray.getJSONObject(i));
                    answers.add(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setListData(answers);
            swipeRefreshLayout.setRefreshing(false);
        } else if (result.has("deleted")) {
            // A false flag does nothing, neither a toast nor a refresh.
            if (result.getBoolean("deleted")) {
                onRefresh();
                M.showToast(getActivity(), getString(R.string.delete_success));
            }
        } else if (result.has("report")) {
            if (result.getBoolean("report")) {
                M.showToast(getActivity(), getString(R.string.report_success));
            }
        } else if (result.has("edited")) {
            if (result.getBoolean("edited")) {
                M.showToast(getActivity(), getString(R.string.edited_success));
                onRefresh();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Only the spinner is stopped. The list stays as onRefresh left it, which is empty if it
        // was cleared.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // Answers are cleared before the request so the data reply is appended to an empty list.
        // Without the clear, each refresh would duplicate every answer. The adapter is notified
        // only when something was removed.
        swipeRefreshLayout.setRefreshing(true);
        if (!answers.isEmpty()) {
            answers.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        onRequest();
    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {
        switch (item.getItemId()) {
            case R.id.report:
                try {
                    reportAnswer(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                if (getActivity() != null) {
                    // The edit dialog gets the Answer object at the menu position. The delete
                    // dialog gets only the position, which comes back through onDelete.
                    CustomEditDialog editDialog = new CustomEditDialog(getActivity(), answers.get(position));
                    editDialog.show();
                }
                break;
            case R.id.delete:
                if (getActivity() != null) {
                    CustomDeleteDialog deleteDialog = new CustomDeleteDialog(getActivity(), position);
                    deleteDialog.setDialogDeletionListener(this);
                    deleteDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no user was loaded. Otherwise it posts the user id, converted with
     * Integer.valueOf, together with the id of the answer at pos. A JSONException from put
     * propagates to onPopUpMenu, which logs it.
     */
    void reportAnswer(int pos) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (tornetiaUser != null) {
            jsonObject.put("user_id", Integer.valueOf(tornetiaUser.getId()));
            jsonObject.put("answer_id", answers.get(pos).getId());
            VolleyRequest.getInstance().postRequest("https://live.edu-app.example/api/report/answer", jsonObject);
        }
    }


    /**
     * Receives the position the delete dialog was created with and posts the id of the answer at
     * that position in answers. That position must still match the list as shown.
     */
    @Override
    public void onDelete(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", answers.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.getInstance().postRequest("https://www.edu-app.example/api/v3/qna/delete_answer", jsonObject);
    }
}
