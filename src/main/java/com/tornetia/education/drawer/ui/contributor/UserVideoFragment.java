/*
 * Shows one user profile's videos as a paged list loaded with Volley, and starts playback when a
 * video is clicked. onCreateView resets the videos list and page_number and sends the first
 * request. handleResponse appends each parsed video and either builds or refreshes the adapter, or
 * shows the empty message when the list is still empty. onScroll asks for the next page, while
 * onError rolls the count back and offers a reload. A click maps the adapter position to a list
 * index; a video with more than one part opens a dialog of parts, and the video field carries the
 * chosen video from the click to the dialog callback.
 */
package com.tornetia.education.drawer.ui.contributor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.drawer.adapter.contributor.videos.UserVideoAdapter;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.DialogListAdapter;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserVideoFragment extends DrawerFragment implements View.OnClickListener, AdHolderClickListener,
        Scrollable, ViewHolderClickListener {
    private static String LOG_TAG = UserVideoFragment.class.getSimpleName();

    LinearLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_msg;
    Button reload_btn;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout data_frame;
    TornetiaUser tornetiaUser;
    InterstitialAd interstitialAd;
    UserProfile profile;
    TextView sponsored_by;
    /**
     * Static, so every instance shares one value; unlike the arguments check alone, it is set to
     * true only when the fragment has arguments.
     */
    public static boolean newInstance = false;

    /**
     * Stores the profile under "data" for onCreate. onRequest builds its URL from profile.getId(),
     * so the fragment needs this argument.
     */
    public static UserVideoFragment newInstance(UserProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",profile);
        UserVideoFragment fragment = new UserVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May throw; onCreateView catches and logs the failure, so the list still loads.
     */
    private void initUser()throws Exception{
        tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments()!=null){
            profile = getArguments().getParcelable("data");
            newInstance = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View view = inflater.inflate(R.layout.fragment_user_videos, container, false);
        setFragmentTitle(R.string.tabLVideosTitle);
        initUI(view);
        try {
            initUser();
        }catch (Exception e){
            Log.e(LOG_TAG,"Error "+e);
        }
        try {
            initSponsorship();
        }catch (Exception e){
            Log.e(LOG_TAG,"Error "+e);
        }
        // Each new view starts from an empty list, page 1 and a new adapter; every later page
        // appends to the list.
        videos = new ArrayList<>();
        page_number = 1;
        recyclerAdapter = null;
        onLoading();
        onRequest();
        sendAnalytics(getClass());
        return view;
    }

    /**
     * handleResponse calls this only with a non-empty list, so the empty branch is not taken from
     * there. The adapter is built once with the first total; later pages only call
     * notifyDataSetChanged.
     */
    private void initRecyclerView(int total, List<Video> videos) {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        } else {
            if (videos.isEmpty()) {
                progress_layout.setVisibility(View.VISIBLE);
                progress_msg.setText(R.string.no_data_found);
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_layout.setVisibility(View.GONE);
                data_frame.setVisibility(View.VISIBLE);
                recyclerAdapter = new UserVideoAdapter(getActivity(), total, videos,profile,this,this);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(recyclerAdapter);
            }
        }
    }

    RequestQueue queue;

    @Override
    protected void onRequest() {
        // Created on first use and reused for every page.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        // The page size is fixed at 30. Example: page_number 2 sends page=2 for the profile's id.
        String url = "https://www.edu-portal.example/api/v3/user/"+profile.getId()+"/videos?per_page=30&&page="+page_number;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        queue.add(stringRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (queue != null) {
            // Cancels requests tagged with this fragment, so callbacks for those do not touch
            // detached views, and ends the queue's threads.
            queue.cancelAll(this);
            queue.stop();
        }
    }

    @Override
    public void onClick(View v) {
        onLoading();
        onRequest();
    }

    @Override
    protected void initUI(View v) {
        progress_layout = v.findViewById(R.id.progress_layout);
        progress_bar = v.findViewById(R.id.progress_bar);
        progress_msg = v.findViewById(R.id.progress_msg);
        reload_btn = v.findViewById(R.id.reload_btn);
        recyclerView = v.findViewById(R.id.recyclerview);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout on each update.
        recyclerView.setHasFixedSize(true);
        ad_recyclerview = v.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = v.findViewById(R.id.ad_recyclerview_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        data_frame = v.findViewById(R.id.data_frame);
        sponsored_by = v.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
    }

    /**
     * A JSON parse failure is logged and treated like a network error through onError.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                handleResponse(response);
            } catch (Exception er) {
                Log.e(LOG_TAG, "Exception in Parsing " + er);
                onError();
            }

        }
    };

    /**
     * Shows the error state first, then logs the server's error body when the response carries
     * one.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError();
            if (error != null && error.networkResponse != null && error.networkResponse.data!=null) {
                String json = new String(error.networkResponse.data);
                Log.e(LOG_TAG,"Log Error "+json);
            }
        }
    };

    /**
     * Example: page 3 fails, so page_number drops to 2 and the next scroll asks for page 3 again.
     * When the first page fails, no adapter exists, the count stays at 1, and reload repeats page
     * 1.
     */
    @Override
    protected void onError() {
        // A failed later page is asked for again on the next scroll.
        if (recyclerAdapter != null) page_number--;
        try {
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            reload_btn.setOnClickListener(this);
        } catch (Exception er) {
        }
    }

    /**
     * Runs only while the videos list is still empty after parsing, which means the first page had
     * no items; later pages leave earlier items in the list. It sets a fixed message text, not a
     * string resource, and hides the spinner and reload button.
     */
    private void onEmpty(){
        try {
            progress_msg.setText("لا يوجد فيديوهات");
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.GONE);
        } catch (Exception er) {
        }
    }

    /**
     * Positions start at 1: position 1 reads videos.get(0), and position 5 reads videos.get(4). A
     * video with two or more parts opens the part picker; one with zero or one part plays its own
     * video id.
     */
    @Override
    public void onClickRecyclerView(View view, Object data) {
        int position = (int) data;
        Log.d(LOG_TAG, "Clicked " + data);
        // Kept in a field because the dialog's click listener reads it later; another click before
        // a part is chosen replaces it.
        video = videos.get(position-1);
        int parts_length = video.getParts().length;
        if (parts_length > 1) {
            showDialog(parts_length);
        } else {
            String id = video.getVideoId();
            playVideo(video,id);
        }
    }

    /**
     * Sends both the Video object under "video" and the id to play under "video_id". For a
     * multi-part video this id is the chosen part's, not getVideoId().
     */
    private void playVideo(Video video, String id) {
        Intent intent = new Intent(getActivity(), VideoPlayer.class);
        intent.putExtra("video", video);
        intent.putExtra("video_id", id);
        startActivity(intent);
    }

    Video video;

    /**
     * Builds one label per part, numbered from 1. The dialog's which index maps directly onto
     * getParts(). Example: with 3 parts, tapping the second label gives which = 1, which plays
     * getParts()[1].
     */
    public void showDialog(int parts_length) {
        String[] items_part = new String[parts_length];
        for (int i = 0; i < parts_length; i++) {
            items_part[i] = "الجزء " + (i + 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any failure while picking or starting the part is dropped, and the dialog just
                // closes.
                try {
                    String part_id = video.getParts()[which];
                    playVideo(video,part_id);
                } catch (Exception e) {
                }
            }
        };
        DialogListAdapter listAdapter = new DialogListAdapter(getActivity(), items_part);
        builder.setAdapter(listAdapter, clickListener);
        builder.show();
    }


    @Override
    protected void initSponsorAdapter() {
        // Builds the sponsor adapter only when sponsor entries exist, passing this fragment as the
        // handler for onAdClick.
        if (Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()){
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads,this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View view, Object data) {
        // Unlike video clicks, this position indexes Sponsor.tornetia_ads with no offset. A null or
        // empty link does nothing.
        int position = (int) data;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    /**
     * Shows the spinner and the loading text, and hides the reload button and the list frame until
     * a response arrives.
     */
    private void onLoading() {
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        data_frame.setVisibility(View.GONE);
    }

    ArrayList<Video> videos;
    private int page_number = 1;

    /**
     * Expects {"success": bool, "data": {"total": int, "data": [...]}}. When "success" is false it
     * goes to onError. Each item becomes a UserVideo-type Video appended to the shared list. The
     * emptiness check covers the whole list, not just this page, so an empty later page still
     * refreshes the adapter.
     */
    private void handleResponse(String response) throws Exception {
        Log.d(LOG_TAG, "Response " + response);
        JSONObject object = new JSONObject(response);
        boolean success = object.getBoolean("success");
        if (!success) {
            onError();
            return;
        }
        JSONObject data = object.getJSONObject("data");
        int total = data.getInt("total");
        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jObject = array.getJSONObject(i);
            Video video = new Video(jObject, Video.ObjectType.UserVideo);
            videos.add(video);
        }
        if (videos!=null && !videos.isEmpty()) {
            initRecyclerView(total,videos);
        }else {
            onEmpty();
        }
    }

    @Override
    public void onScroll(int scrollPosition) {
        // Increments before onRequest so the request carries the next page; the scroll position
        // passed in is not used to pick it.
        page_number++;
        onRequest();
    }

}
