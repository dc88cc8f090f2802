/*
 * Shows the questions a given user has posted, as a pull-to-refresh list headed by the user's name
 * and question count. In onCreateView the fragment builds the adapter and a
 * UserQuestionsPresenter, then asks for data at once. The presenter calls back through
 * UserQuestionsView to toggle the spinner and to hand over the parsed list. The user id and name
 * travel in the fragment arguments, so instances must come from newInstance for onCreate to find
 * them.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.util.RootFragment;

import java.util.List;

public class UserProfileQuestionsFragment extends RootFragment implements UserQuestionsView, SwipeRefreshLayout.OnRefreshListener {

    private UserQuestionsPresenter presenter;
    private  UserQuestionAdapter adapter;
    private long user_id;
    private String user_name;
    @BindView(R.id.user_question) RecyclerView user_questions;
    @BindView(R.id.swipeRef) SwipeRefreshLayout swipeRef;

    public static UserProfileQuestionsFragment newInstance(long user_id, String user_name){
        UserProfileQuestionsFragment user_profileQuestionsFragment = new UserProfileQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user_name);
        bundle.putLong("user_id", user_id);
        user_profileQuestionsFragment.setArguments(bundle);

        return user_profileQuestionsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong yields 0 when the bundle lacks the key, so the request would then ask for user
        // 0.
        user_id = getArguments().getLong("user_id");
        user_name = getArguments().getString("user_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.user_questions_fragment, container, false);
        ButterKnife.bind(this,view);
        swipeRef.setOnRefreshListener(this);
        swipeRef.setColorSchemeResources(R.color.color_grade_text, R.color.tab_text_color, R.color.color_stage_line);
        setFragmentTitle(getString(R.string.questions));
        // The adapter and presenter must exist before onRefresh below, which starts the first load
        // and later leads to showQuestions.
        adapter = new UserQuestionAdapter(typeface);
        presenter = new UserQuestionsPresenter(this);
        onRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the presenter drops replies that arrive late instead of passing them to this
        // view.
        presenter.detachView();
    }

    @Override
    public void showQuestions(List<Question> questions) {
        // The name is set before the adapter is attached, since the head row reads it when bound.
        adapter.setUserName(user_name);
        adapter.setQuestions(questions);
        user_questions.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        user_questions.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
        swipeRef.setRefreshing(true);
    }

    @Override
    public void stopRefresh() {
        swipeRef.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Runs for the first load and on each pull gesture; the presenter shows the spinner itself
        // through startRefresh.
        presenter.getUserQuestions(user_id);
    }
}
