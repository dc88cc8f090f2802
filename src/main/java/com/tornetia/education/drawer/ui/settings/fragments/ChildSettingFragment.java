/*
 * Lists the user's children and deletes one on request. getData shows the local ChildContractor
 * table and asks ChildrenLoader for the server list only when that table is empty. A row tap
 * stores its index in selected and opens a ConfirmDialog. onConfirmed then posts the matching
 * child's id to "users/delete-child". The reply's children array is stored locally and shown
 * again. The shared children list and selected index tie these steps together, so a tap can only
 * be confirmed after showChildren has set children. onResume reloads the list each time the screen
 * returns.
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
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.PostRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.child.model.Child;
import com.tornetia.education.child.ui.AddChildActivity;
import com.tornetia.education.child.util.ChildrenLoader;
import com.tornetia.education.drawer.adapter.settings.child.ChildViewAdapter;
import com.tornetia.education.drawer.ui.settings.SettingFragment;
import com.tornetia.education.util.ConfirmDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.ViewHolderClickListener;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's children (or students). A tap asks to delete that child; "add" opens
 * AddChildActivity.
 */
public class ChildSettingFragment extends SettingFragment implements ViewHolderClickListener,
        ConfirmDialog.Communicator, PostRequest.Callback, View.OnClickListener {

    private static final String LOG_TAG = ChildSettingFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView msg;
    /**
     * The list currently bound to the adapter; onConfirmed looks up the child at selected in it,
     * so showChildren always sets both together.
     */
    private List<Child> children;
    /**
     * Row index from the last tap, held until the dialog is confirmed.
     */
    private int selected;
    /**
     * Stays null if getCurrentUser throws in onCreateView; used for the server load and the
     * user_id of the delete.
     */
    private TornetiaUser tornetiaUser;

    public ChildSettingFragment() {
        setFragmentTitle("Children");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_setting_children, container, false);
        // Failure here is only logged, and the screen still builds.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
        initUI(rootView);
        sendAnalytics(getClass());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a child may have been added in AddChildActivity
        getData();
    }

    @Override
    protected void initUI(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        msg = rootView.findViewById(R.id.msg);
        Button add_child_btn = rootView.findViewById(R.id.add_child_btn);
        msg.setTypeface(typeface);
        add_child_btn.setTypeface(typeface);
        add_child_btn.setOnClickListener(this);
    }

    /**
     * The local copy first; the server only when it is empty.
     */
    @Override
    protected void getData() {
        ChildContractor contractor = new ChildContractor(getActivity());
        contractor.open();
        List<Child> list = contractor.loadData();
        // A non-empty local list ends here without contacting the server; an empty one, even for a
        // user who really has no children, triggers a server load on every resume.
        if (!list.isEmpty()) {
            showChildren(list);
            return;
        }
        new ChildrenLoader(getActivity(), new ChildrenLoader.Callback() {
            @Override
            public void onFinished(List<Child> list) {
                // A null activity means the fragment was detached while loading, so no view is
                // touched.
                if (getActivity() == null) return;
                // A null list marks a failed load and shows the error toast, while an empty list
                // is shown with the empty message.
                if (list == null) {
                    onError();
                    return;
                }
                showChildren(list);
            }
        }).loadChildren(tornetiaUser);
    }

    /**
     * Replaces the adapter rather than updating it. msg is visible only for an empty list, e.g.
     * zero children shows the message and one or more hides it.
     */
    private void showChildren(List<Child> list) {
        children = list;
        recyclerView.setAdapter(new ChildViewAdapter(getActivity(), list, this));
        msg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        // The tap object is cast to int and used as an index into children; a negative value opens
        // no dialog.
        selected = (int) object;
        if (selected < 0) return;
        new ConfirmDialog(getActivity(), this).showDialog();
    }

    @Override
    public void onConfirmed() {
        try {
            // A non-numeric user id or a JSON failure lands in the catch below and is only logged,
            // with no toast and no request.
            JSONObject body = new JSONObject();
            body.put("apiKey", "YOUR_API_KEY");
            body.put("user_id", Integer.parseInt(tornetiaUser.getId()));
            body.put("child_id", children.get(selected).getId());
            PostRequest postRequest = new PostRequest(this);
            postRequest.setContentType(PostRequest.ContentType.JSON);
            postRequest.execute("users/delete-child", body.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onPostRequestStarted() {
        Log.d(LOG_TAG, "Deleting");
    }

    @Override
    public void onPostRequestFinished(ConnectionResponse response) {
        // Skip all UI work if the fragment left its activity during the request.
        if (getActivity() == null) return;
        if (response.getResult() == null) {
            onError();
            return;
        }
        try {
            JSONObject result = new JSONObject(response.getResult());
            // A refused delete shows the server's message, or the connection error text when the
            // reply has none.
            if (!result.getBoolean("success")) {
                M.showToast(getActivity(), result.optString("message", getString(R.string.connection_error)));
                return;
            }
            // The reply's full children list is written locally by ChildrenLoader.store and then
            // shown, so the local table matches the server after the delete.
            showChildren(ChildrenLoader.store(getActivity(), result.getJSONArray("children")));
            M.showToast(getActivity(), getString(R.string.delete_success));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            onError();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button uses this listener; the new child appears through the reload in
        // onResume.
        startActivity(new Intent(getActivity(), AddChildActivity.class));
    }

    @Override
    protected void onError() {
        M.showToast(getActivity(), getString(R.string.connection_error));
    }
}
