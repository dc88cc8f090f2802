/*
 * Lists the settings entries for the current user's type and opens SettingsActivity for the tapped
 * entry. onCreateView reuses or inflates the layout, sets up the RecyclerView, loads the user and
 * then calls getData. getData builds title and subtitle pairs from the string arrays chosen by
 * user type and hands them to SettingsViewAdapter. A tap sends the adapter's object, cast to int,
 * as the "data" extra that SettingsActivity reads as its position.
 */
package com.tornetia.education.drawer.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.adapter.settings.SettingsViewAdapter;
import com.tornetia.education.drawer.model.SettingsElement;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends SettingFragment implements ViewHolderClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<SettingsElement> settingsElements;
    TornetiaUser tornetiaUser;

    private String LOG_TAG = SettingsFragment.class.getSimpleName();

    public SettingsFragment() {
        // Set in the constructor so that the title exists before any view is made.
        setFragmentTitle("الإعدادات");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null)
            view = inflater.inflate(R.layout.fragment_settings, container, false);
        initUI(view);
        sendAnalytics(getClass());

        try {
            // The user must be loaded before getData, because the title and subtitle lookups read
            // its type. Without one, the menu stays empty.
            initUser();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            return view;
        }


        getData();

        return view;
    }

    @Override
    protected void  getData() {
        // The adapter is built once per fragment instance. Later view creations reuse the kept
        // view, whose RecyclerView still holds that adapter.
        if (recyclerAdapter != null) {
            return;
        }
        loadSettings();
        initCardView(settingsElements);
    }

    private String[] getTitles() {
        int userTypeId = tornetiaUser.getUserTypeId();
        // Type 5 reads the parent arrays and types 3 and 4 read the teacher arrays, while
        // SettingsActivity maps all three to its parent screens. Type 2 and unknown types read the
        // student arrays.
        switch (userTypeId) {
            case 2:
                return getResources().getStringArray(R.array.student_settings_titles);
            case 3:
                return getResources().getStringArray(R.array.teacher_settings_titles);
            case 4:
                return getResources().getStringArray(R.array.teacher_settings_titles);
            case 5:
                return getResources().getStringArray(R.array.parent_settings_titles);
            default:
                return getResources().getStringArray(R.array.student_settings_titles);
        }
    }

    private void initUser() throws Exception {
        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    private String[] getSubTitles() {
        int userTypeId = tornetiaUser.getUserTypeId();
        switch (userTypeId) {
            case 2:
                return getResources().getStringArray(R.array.student_settings_subtitles);
            case 3:
                return getResources().getStringArray(R.array.teacher_settings_subtitles);
            case 4:
                return getResources().getStringArray(R.array.teacher_settings_subtitles);
            case 5:
                return getResources().getStringArray(R.array.parent_settings_subtitles);
            default:
                return getResources().getStringArray(R.array.student_settings_subtitles);
        }
    }

    /**
     * Builds one element per title, pairing titles[i] with subTitles[i]. The subtitle array for a
     * type must be at least as long as its title array, or the loop throws
     * ArrayIndexOutOfBoundsException. With three titles, three elements result, in array order.
     */
    private void loadSettings() {
        settingsElements = new ArrayList<>();
        String[] titles = getTitles();
        String[] subTitles = getSubTitles();
        for (int i = 0; i < titles.length; i++) {
            SettingsElement element = new SettingsElement();
            element.setTitle(titles[i]);
            element.setSubtitle(subTitles[i]);
            settingsElements.add(element);
        }
    }



    private void initCardView(List<SettingsElement> settings) {
        recyclerAdapter = new SettingsViewAdapter(getActivity(), settings, this);
        // Made visible here, once there is data to show.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // The cast requires the adapter to pass an Integer; any other type throws
        // ClassCastException. In SettingsActivity, values outside 0 to 5 open the password screen.
        intent.putExtra("data", ((int) object));
        startActivity(intent);
    }

    @Override
    protected void initUI(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        // A new layout manager is set on each call, also when the view and adapter are reused.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onError() {
    }
}
