/*
 * Shows the answers to one question in a swipe-to-refresh list, with an optional row of sponsor
 * ads above it. newInstance packs the answers and question into the arguments, and onCreate reads
 * them back. onCreateView builds the views and adapter and shows those answers. Each onResume
 * registers the fragment as the VolleyRequest JSON callback and refreshes. A refresh clears the
 * list and requests the answers again. Row menu choices lead to delete, edit or report, and
 * onSuccess tells the replies apart by their keys.
 */
package com.tornetia.education.browse.ui.qa.lesson;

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

import timber.log.Timber;

/**
 * The fragment is its own listener for ad clicks, pull-to-refresh, network replies, row popup
 * menus and delete confirmation, so every reply and user action lands in a method below.
 */
public class LessonAnswersFragment extends DrawerFragment implements AdHolderClickListener,
        SwipeRefreshLayout.OnRefreshListener, VolleyRequest.VolleyCallBackJson, MenuClickListener, CustomDeleteDialog.DialogDeletionListener {
    private static String LOG_TAG = "LessonAnswersFragment";
    RequestQueue queue;
    private LinearLayout data_frame;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private LinearLayout ad_recyclerview_layout;
    private AnswersAdapter recyclerAdapter;
    private RecyclerView ad_recyclerview;
    /**
     * Backs the adapter and is filled first from the arguments, then refilled by onSuccess; the
     * positions passed to the menu, delete and report code index into it.
     */
    ArrayList<Answer> answers;
    private Question question;
    TextView sponsored_by;

    private TornetiaUser tornetiaUser;

    /**
     * The keys "data" and "question" must match the ones onCreate reads back.
     */
    public static LessonAnswersFragment newInstance(ArrayList<Answer> answers,Question question) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", answers);
        args.putParcelable("question", question);
        LessonAnswersFragment fragment = new LessonAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            answers = getArguments().getParcelableArrayList("data");
            question = getArguments().getParcelable("question");
            // Sets the inherited newInstance flag, which onResume clears again.
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates only when no view is kept from an earlier call, so a recreated view reuses the
        // same layout.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_answers, container, false);
        }
        // The order matters: initUI finds recyclerview before initRecyclerView uses it, and the
        // adapter must exist before setListData. An exception stops the remaining steps and is
        // only logged.
        try {
            initUI(view);
            sendAnalytics(LessonAnswersFragment.class);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the user lookup throws, tornetiaUser stays null and a toast is shown. reportAnswer
            // then does nothing.
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            M.showToast(getActivity(), "يجب عليك تسجيل الدخول حتى تتمكن من إضافة إجابة");
        }
    }

    @Override
    protected void onRequest() {
        // The reply comes back through onSuccess or onError because onResume registered this
        // fragment as the callback.
        VolleyRequest.getInstance().getRequest("https://www.qna-service.example/api/v3/qna/refresh/answers/" + question.getId());
    }


    private void initRecyclerView() {
        recyclerAdapter = new AnswersAdapter(getActivity(), question, null, null);
        // Row popup choices return to onPopUpMenu along with the row position.
        recyclerAdapter.setMenuClickListener(this);
        recyclerview.setVisibility(View.VISIBLE);
        recyclerview.setAdapter(recyclerAdapter);
        Timber.d("Init Recycler");
    }

    private void setListData(List<Answer> data) {
        recyclerAdapter.setList(data);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initUI(View view) {

        data_frame = view.findViewById(R.id.data_frame);
        recyclerview = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        // swipeRefreshLayout and recyclerview are inherited fields that are first assigned here.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_grade_text, R.color.tab_text_color, R.color.color_stage_line);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
    }

    @Override
    public void onResume() {
        super.onResume();
        newInstance = false;

        // Registers before refreshing so that the reply to the request sent by onRefresh reaches
        // this fragment's onSuccess and onError.
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
        onRefresh();
    }



    @Override
    protected void onError() {

    }

    @Override
    protected void initSponsorAdapter() {

        // The ad row is shown only when there is at least one ad; otherwise its visibility stays
        // as inflated.
        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);

            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View v, Object data) {
        // The ad adapter passes the clicked index, which is used here to index Sponsor.tornetia_ads.
        int position = (int) data;
        // A null or empty link leaves the click with no effect.
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {

        // The kind of reply is told by which key it has, checked in the order data, deleted,
        // report, edited. A reply with none of them does nothing, and the spinner stops only in
        // the data branch or in onError.
        if(json.has("data")){
            JSONArray dataJson = json.getJSONArray("data");
            // Each element is parsed on its own, so a bad element is skipped and the rest are
            // kept: with three elements where the second throws, two answers are added.
            for (int i = 0; i < dataJson.length(); i++) {
                try {
                    Answer answer = new Answer(dataJson.getJSONObject(i));
                    answers.add(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            setListData(answers);
            swipeRefreshLayout.setRefreshing(false);
        }else if(json.has("deleted")){
            // getBoolean throws JSONException when the value is not a boolean, and that exception
            // passes up to the caller of onSuccess.
            boolean deleted = json.getBoolean("deleted");
            if(deleted){
                // Reloads the list so the deleted answer disappears from it.
                onRefresh();
                M.showToast(getActivity(),getString(R.string.delete_success));
            }
        }else if(json.has("report")){
            boolean reported = json.getBoolean("report");
            if(reported){
                M.showToast(getActivity(),getString(R.string.report_success));
            }
        }else if(json.has("edited")){
            boolean edited = json.getBoolean("edited");
            if(edited){
                M.showToast(getActivity(), getString(R.string.edited_success));
                onRefresh();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Stops the spinner only; the list stays as onRefresh cleared it.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Clearing first matters because onSuccess appends to answers; otherwise a refresh would
        // duplicate every entry.
        if(!answers.isEmpty()){
            answers.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
        onRequest();
    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {
        int id = item.getItemId();

         switch (id){
             case R.id.delete:
                 if(getActivity()!=null){
                     // The dialog keeps the position and hands it back through onDelete once the
                     // user confirms.
                     CustomDeleteDialog deleteDialog = new CustomDeleteDialog(getActivity(),position);
                    deleteDialog.setDialogDeletionListener(this);
                    deleteDialog.show();
                }
                break;
            case R.id.edit:
                if(getActivity()!=null){
                    // The edit dialog receives the Answer object at that row.
                    CustomEditDialog editDialog = new CustomEditDialog(getActivity(), answers.get(position));
                    editDialog.show();
                }
                break;
             case R.id.report:
                 // If building the report body fails, the error is printed and nothing is sent.
                 try{
                     reportAnswer(position);
                 }catch (JSONException e){
                     e.printStackTrace();
                 }
                 break;
         }
    }

    void reportAnswer(int position) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if(tornetiaUser == null) return;
        // Integer.valueOf turns the user id into a numeric JSON value.
        jsonObject.put("user_id", Integer.valueOf(tornetiaUser.getId()));
        // position indexes answers, as for delete and edit.
        jsonObject.put("answer_id", answers.get(position).getId());
        // The server's reply carries the "report" key, which onSuccess answers with a success
        // toast.
        VolleyRequest.getInstance().postRequest("https://live.qna-service.example/api/report/answer", jsonObject);
    }


    @Override
    public void onDelete(int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", answers.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply carries the "deleted" key; onSuccess then refreshes the list and shows a
        // toast.
        VolleyRequest.getInstance().postRequest("https://www.qna-service.example/api/v3/qna/delete_answer", params);
    }
}
