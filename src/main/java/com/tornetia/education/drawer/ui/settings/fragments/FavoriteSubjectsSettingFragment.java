/*
 * Shows the user's favourite subjects as a list and reloads them on every resume. Rows come from
 * the local subject table when it has any, otherwise from FavoriteSubjectLoader. Both routes end
 * in onFinished, which marks each row as a favourite and builds a new adapter. The edit button and
 * a tap on any row both open AddFavoriteSubjectActivity, so the list is fetched again when the
 * user returns.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.adapter.settings.favorite.FavoriteSubjectAdapter;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.drawer.ui.settings.SettingFragment;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.ui.AddFavoriteSubjectActivity;
import com.tornetia.education.favorite.util.FavoriteSubjectLoader;
import com.tornetia.education.util.M;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

/**
 * Lists the favourite subjects; "edit" or a tap on a row opens AddFavoriteSubjectActivity.
 */
public class FavoriteSubjectsSettingFragment extends SettingFragment implements ViewHolderClickListener,
        FavoriteSubjectLoader.FavoriteSubjectLoaderCallback, View.OnClickListener {

    private static final String LOG_TAG = FavoriteSubjectsSettingFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView msg;

    public FavoriteSubjectsSettingFragment() {
        setFragmentTitle("Favourite subjects");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_setting_favorite_subjects, container, false);
        initUI(rootView);
        sendAnalytics(getClass());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AddFavoriteSubjectActivity replaces the local table on save
        getData();
    }

    @Override
    protected void initUI(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        msg = rootView.findViewById(R.id.msg);
        Button edit_btn = rootView.findViewById(R.id.edit_btn);
        msg.setTypeface(typeface);
        edit_btn.setTypeface(typeface);
        edit_btn.setOnClickListener(this);
    }

    /**
     * The local table first; the server only when it is empty.
     */
    @Override
    protected void getData() {
        SubjectContractor contractor = new SubjectContractor(getActivity());
        contractor.open();
        List<FavoriteSubject> subjects = contractor.loadData();
        // Local rows go straight to onFinished on this thread, the same path the loader's callback
        // takes.
        if (!subjects.isEmpty()) {
            onFinished(subjects);
            return;
        }
        // Any exception while starting the load is only logged: no toast appears, and the list
        // keeps the adapter it already had.
        try {
            new FavoriteSubjectLoader(getActivity(), this).loadFavoriteSubjects(TornetiaUser.getCurrentUser(getActivity()));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onFinished(List<FavoriteSubject> list) {
        // The loader can answer after the fragment has left its activity. The adapter and the
        // toast both need a non-null activity, so the result is dropped then.
        if (getActivity() == null) return;
        // A null list signals failure and gives the connection-error toast. An empty list is a
        // valid result and shows msg instead.
        if (list == null) {
            onError();
            return;
        }
        // Flags are set before the adapter is built, so every row carries the favourite flag when
        // the adapter reads it, whether it came from the table or the loader.
        for (FavoriteSubject subject : list) {
            subject.setFavorite(true);
        }
        // A fresh adapter on each load replaces the old one, so a resume after editing shows the
        // updated rows.
        recyclerView.setAdapter(new FavoriteSubjectAdapter(getActivity(), list, this));
        msg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        // The tapped subject is ignored; a row tap does exactly what the edit button does.
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), AddFavoriteSubjectActivity.class));
    }

    @Override
    protected void onError() {
        M.showToast(getActivity(), getString(R.string.connection_error));
    }
}
