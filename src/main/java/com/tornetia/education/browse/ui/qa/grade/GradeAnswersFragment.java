/*
 * Shows the answers to one question in a swipe-to-refresh list, with a sponsor strip and a pop-up
 * menu on each answer for delete, report and edit. newInstance packs the answer list and the
 * question into the arguments, onCreate unpacks them, and onCreateView builds the views and the
 * adapter and then shows that list. Each onResume and each swipe empties the list and fetches the
 * question's answers again. Every server reply, for the fetch and for the delete and report posts,
 * comes back through onSuccess, which tells the replies apart by the key the JSON carries.
 */
package com.tornetia.education.browse.ui.qa.grade;

import android.content.Intent;
import android.os.Bundle;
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

import timber.log.Timber;

public class GradeAnswersFragment extends DrawerFragment implements AdHolderClickListener, VolleyRequest.VolleyCallBackJson, SwipeRefreshLayout.OnRefreshListener,
        MenuClickListener, CustomDeleteDialog.DialogDeletionListener {

    private static String LOG_TAG = GradeAnswersFragment.class.getSimpleName();
    /**
     * Answers shown by the list. The list starts as the one passed to newInstance and is emptied
     * and refilled by each refresh. Pop-up menu positions index into it.
     */
    ArrayList<Answer> answers;
    RecyclerView.Adapter ad_recyclerAdapter;
    RecyclerView.LayoutManager layoutManager;
    TextView sponsored_by;
    private RecyclerView ad_recyclerview;
    private AnswersAdapter recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private Question question;
    private TornetiaUser tornetiaUser;
    public static boolean newInstance;

    /**
     * The list and the question travel as parcelables under the keys data and question, which
     * onCreate reads back. onRefresh and onRequest use both, so the fragment should be built
     * through this factory.
     */
    public static GradeAnswersFragment newInstance(ArrayList<Answer> answers, Question question) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", answers);
        args.putParcelable("question", question);

        GradeAnswersFragment fragment = new GradeAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            answers = getArguments().getParcelableArrayList("data");
            question = getArguments().getParcelable("question");
            newInstance = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getCurrentUser may throw when nobody is signed in. tornetiaUser then stays null, and
        // reportAnswer sends nothing.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            M.showToast(getActivity(), "يجب عليك تسجيل الدخول حتى تتمكن من إضافة إجابة");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in the inherited view field and reused when it is already set,
        // rather than inflated again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_answers, container, false);
        }
        // The order matters. initUI finds recyclerview and swipeRefreshLayout, initRecyclerView
        // attaches the adapter to that recyclerview, and setListData then fills the adapter. An
        // exception at any step is logged, the steps after it are skipped, and the view is still
        // returned.
        try {
            initUI(view);
            sendAnalytics(GradeAnswersFragment.class);
            initSponsorship();
            requestInterstitialAd();
            setFragmentTitle(R.string.answers);
            initRecyclerView();
            setListData(answers);
        } catch (Exception e) {
            Timber.e(e);
        }

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    protected void onRequest() {
        // Fetches the question's current answers by its id, so question id 42 requests
        // .../refresh/answers/42. The reply's data array is handled in onSuccess.
        VolleyRequest.getInstance().getRequest("https://www.learnhub.example/api/v3/qna/refresh/answers/" + question.getId());
    }

    private void initRecyclerView() {
        // The list reaches the adapter afterwards through setListData. Pop-up menu choices come
        // back to onPopUpMenu through the menu listener.
        recyclerAdapter = new AnswersAdapter(getActivity(), question, null, null);
        recyclerAdapter.setMenuClickListener(this);
        recyclerview.setVisibility(View.VISIBLE);
        recyclerview.setAdapter(recyclerAdapter);
        Timber.d("Init Recycler");
    }

    @Override
    protected void initUI(View view) {
        // The recyclerview and swipeRefreshLayout fields are inherited. They must be set here
        // before initRecyclerView, onRefresh or onError use them.
        recyclerview = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.color_grade_text,
                R.color.tab_text_color,
                R.color.color_stage_line);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);

    }

    @Override
    protected void initSponsorAdapter() {
        // Shows the sponsor strip only when the shared Sponsor.tornetia_ads list holds at least
        // one ad. Otherwise the strip keeps the visibility the layout gives it.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View view, Object o) {
        // The payload is the ad's index into Sponsor.tornetia_ads. Ads with a null or empty link do
        // nothing on click.
        int position = (int) o;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment fetches the answers again. The fragment is then registered
        // as the JSON callback on the shared VolleyRequest instance, so replies reach its
        // onSuccess and onError.
        onRefresh();
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
    }

    private void setListData(List<Answer> answers) {
        recyclerAdapter.setList(answers);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {

        // Only the first key found, in the order data, deleted, report, edited, is acted on, and a
        // false value for the last three does nothing. Fetched answers are appended to a list that
        // onRefresh emptied beforehand, so a reply with three items leaves three rows.
        if (response.has("data")) {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                try {
                    answers.add(new Answer(data.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setListData(answers);
            swipeRefreshLayout.setRefreshing(false);
        } else if (response.has("deleted")) {
            if (response.getBoolean("deleted")) {
                // A successful delete fetches the whole list again instead of removing the row
                // locally. The edited branch does the same.
                onRefresh();
                M.showToast(getActivity(), getString(R.string.delete_success));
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
    }

    @Override
    public void onError(VolleyError error) {
        // Only stops the refresh spinner. The list keeps what it held, and after onRefresh that is
        // nothing.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The list is cleared and the adapter told before the request, so the old answers
        // disappear while the fetch runs. The notify call is skipped when the list is already
        // empty.
        if (!answers.isEmpty()) {
            answers.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        onRequest();
    }

    @Override
    protected void onError() {

    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {

        // position is the tapped answer's index into answers. Delete asks for confirmation first,
        // and the dialog calls back onDelete with the same position because this fragment is its
        // deletion listener.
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
                    reportAnswer(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                if (getActivity() != null) {
                    Answer answer = answers.get(position);
                    CustomEditDialog customEditDialog = new CustomEditDialog(getActivity(), answer);
                    customEditDialog.show();
                }
                break;
        }
    }

    /**
     * Posts the reporting user's id and the answer's id. A reply with report true shows a toast in
     * onSuccess.
     */
    void reportAnswer(int position) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (tornetiaUser != null) {
            jsonObject.put("user_id", tornetiaUser.getId());
            jsonObject.put("answer_id", answers.get(position).getId());
            VolleyRequest.getInstance().postRequest("https://live.learnhub.example/api/report/answer", jsonObject);
        }
    }

    @Override
    public void onDelete(int position) {
        // Called by the confirmation dialog with the answer's index, and posts that answer's id. A
        // reply with deleted true makes onSuccess fetch the list again.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", answers.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.getInstance().postRequest("https://www.learnhub.example/api/v3/qna/delete_answer", jsonObject);
    }
}
