/*
 * Shows the videos of one lesson as a list and opens the player for the one tapped. onCreateView
 * finds the views and calls initSponsorship. It then fetches the lesson's videos, unless a list
 * adapter already exists. The GetRequest callbacks switch between the progress panel and the
 * content. On success the JSON array is parsed into the videos field and the adapter is built; on
 * failure a reload button appears that retries. A tap maps the list position back to an index in
 * videos, then plays that video or, when it has several parts, first asks which part.
 */
package com.tornetia.education.browse.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.browse.adapter.video.LessonVideosAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.DialogListAdapter;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Acts as its own GetRequest callback and as the click listener for list rows, ad rows, the event
 * banner and the reload button.
 */
@SuppressWarnings("deprecation")
public class VideoFragment extends DrawerFragment implements GetRequest.Callback, ViewHolderClickListener, View.OnClickListener, AdHolderClickListener {

    private String LOG_TAG = VideoFragment.class.getSimpleName();
    ImageView tornetia_event;
    Button reload_btn;
    ProgressBar progress_bar;
    TextView progress_msg;
    /**
     * The video last tapped in the list. showDialog reads it when a part is chosen, so it must be
     * set before the dialog opens.
     */
    Video video;
    Lesson lesson;
    LinearLayout linear_layout;
    NestedScrollView view_layout;
    private RecyclerView recyclerView;
    /**
     * Set only after a successful load. onRequest treats a non-null adapter as a list already
     * shown and skips the fetch.
     */
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;
    TextView sponsored_by;
    private LinearLayout ad_recyclerview_layout;
    Subject subject;
    /**
     * Holds the videos of the last successful response, sorted in place by initCardView.
     * onClickRecyclerView indexes into this sorted order.
     */
    ArrayList<Video> videos;

    /**
     * Packs lesson and subject into the arguments so onCreate can read them back, also after the
     * fragment is recreated.
     */
    public static VideoFragment newInstance(Lesson lesson, Subject subject) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("lesson", lesson);
        args.putParcelable("subject", subject);
        fragment.setArguments(args);
        // Assigned from a static method, so this is a static flag shared by every instance rather
        // than state of the new fragment.
        newInstance = true;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both onCreate and onViewStateRestored read the list back under this same key.
        outState.putParcelableArrayList("lessons", videos);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            videos = savedInstanceState.getParcelableArrayList("lessons");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable("lesson");
            subject = getArguments().getParcelable("subject");
            Timber.d("Lesson %s", lesson);
        }


        if (savedInstanceState != null) {
            videos = savedInstanceState.getParcelableArrayList("lessons");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view kept from an earlier onCreateView call is reused instead of being inflated again.
        if (view == null) {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_browse_videos, container, false);

        }

        // initUI must come first, because the request callbacks and initSponsorAdapter use the
        // views it looks up.
        initUI(view);
        initSponsorship();
        // Skipped when an adapter already exists, so a reused view keeps its list without a new
        // fetch.
        onRequest();


        sendAnalytics(this.getClass());

        return view;
    }


    /**
     * Sorts the given list in place by descending sort value, so sort values 2, 9, 5 become 9, 5,
     * 2. It then shows the list through a new adapter that reports row clicks back to this
     * fragment.
     */
    private void initCardView(List<Video> videos) {
        // An empty list skips the sort but still gets an adapter, which simply has no rows.
        if (videos.size() > 0) {

            // highest sort value first
            Collections.sort(videos, new Comparator<Video>() {
                @Override
                public int compare(Video l1, Video l2) {
                    return l2.getSort() - l1.getSort();
                }
            });

        }

        recyclerAdapter = new LessonVideosAdapter(getActivity(),videos,this);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(recyclerAdapter);
    }

    // request service
    @Override
    protected void onRequest() {


        // A non-null adapter means the list was already loaded. After a failure none was set, so a
        // retry gets through.
        if (recyclerAdapter != null) { return; }
        // The lesson id selects the videos, and onTaskFinished handles the result.
        new GetRequest(this).execute("lessonsof?lesson_id=" + lesson.getId() + "&&apiKey=YOUR_API_KEY");



    }

    @Override
    public void onTaskStarted() {
        // Shows only the progress panel with its loading text. The reload button and the content
        // stay hidden until the request ends.
        linear_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(R.string.loading);
        reload_btn.setVisibility(View.GONE);
        view_layout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the current lesson's id, as a string, and its name in the Shared store. This
        // relies on lesson, which onCreate has read from the arguments before this callback runs.
        Shared.getInstance(getActivity()).save("lesson_id", lesson.getId() + "");
        Shared.getInstance(getActivity()).save("lesson_name", lesson.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTaskFinished(String result) {
        // A null result counts as a failed request.
        if (result == null) {
            onError();
            return;
        }
        try {
            // A fresh list replaces any previous one, so a reload never appends duplicates.
            videos = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element must be a JSON object. A non-object element or malformed text
                // raises an exception that lands in the catch below.
                Video model = new Video(jsonArray.getJSONObject(i), Video.ObjectType.LessonVideo);
                videos.add(model);
            }
            initCardView(videos);
            linear_layout.setVisibility(View.GONE);
            view_layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception from parsing or building the list ends here, and the progress panel
            // stays up with the error text.
            Timber.e(e);
            onError();
        }


    }

@Override
public void onClickRecyclerView(View view, Object data) {
    // Converts the clicked position to an index in videos. Examples: 1→0, 4→3, 6→4, 10→7.
    int click_position = (int) data;
    int ad_count = click_position/5;
    int pos = click_position == 1 ? 0 : click_position-1-ad_count;
    video = videos.get(pos);
    JSONArray videoList = video.getVideoList();
    int size = videoList.length();
    // A video with more than one entry in its list opens the part chooser. With one entry or none,
    // it plays getVideoId directly.
    if (size > 1 ){
        showDialog(size);
    }
    else {
        playVideo(video, video.getVideoId());
    }
}

    /**
     * The whole Video object is passed to the player as the "video" extra, with the id to play as
     * "video_id".
     */
    private void playVideo(Video video, String id) {
        Intent intent = new Intent(getActivity(), VideoPlayer.class);
        intent.putExtra("video", video);
        intent.putExtra("video_id", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. Other ids are ignored.
        int i = view.getId();
        if (i == R.id.tornetia_event) {
            // With no event loaded, the banner has nothing to open.
            if (Sponsor.tornetia_event == null) return;
            String link = Sponsor.tornetia_event.getLink();
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);

        } else if (i == R.id.reload_btn) {
            // Retries the fetch. onTaskStarted then hides this button again.
            onRequest();
        }
    }

    /**
     * Looks up every view this fragment later touches and applies the inherited typeface to its
     * text views. It runs on each onCreateView, also for a reused view.
     */
    @Override
    protected void initUI(View view) {
        linear_layout = view.findViewById(R.id.progress_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_msg = view.findViewById(R.id.progress_msg);
        reload_btn = view.findViewById(R.id.reload_btn);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        view_layout = view.findViewById(R.id.view_layout);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        tornetia_event = view.findViewById(R.id.tornetia_event);
    }

    @Override
    protected void onError() {
        // Any exception while updating the views is swallowed, so an error callback does not crash
        // the screen.
        try {
            progress_msg.setText(R.string.connection_error);
            progress_bar.setVisibility(View.GONE);
            reload_btn.setVisibility(View.VISIBLE);
            // The reload button gets its listener only here, so it responds only after an error
            // has been shown.
            reload_btn.setOnClickListener(this);
        } catch (Exception ignore) {
        }

    }

    /**
     * Shows the ad list only when Sponsor holds at least one ad, and the event banner only when an
     * event is set. Otherwise each part is left as the layout defines it.
     */
    @Override
    protected void initSponsorAdapter() {

        if (Sponsor.tornetia_ads != null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
        if (Sponsor.tornetia_event != null) {
            tornetia_event.setVisibility(View.VISIBLE);
            // Glide loads the event image centre-cropped at 320 by 50 pixels, with a placeholder
            // until it arrives.
            Glide.with(getActivity())
                    .load(Sponsor.tornetia_event.getImg())
                    .centerCrop()
                    .override(320,50)
                    .placeholder(R.drawable.ad_place_holder)
                    .into(tornetia_event);
            // Banner taps go to onClick, which opens the event link.
            tornetia_event.setOnClickListener(this);
        }
    }

    @Override
    public void onAdClick(View view, Object data) {
        int pos = (int) data;
        // The position indexes Sponsor.tornetia_ads directly. A missing or empty link ignores the
        // click.
        String link = Sponsor.tornetia_ads.get(pos).getLink();
        if (link == null || link.isEmpty()) return;

        Intent intent = new Intent(getActivity(), TornetiaWebView.class);
        intent.putExtra("link", link);
        startActivity(intent);
    }



    /**
     * Lists size parts numbered from 1; for example, size 3 gives three labels ending in 1, 2 and
     * 3. It plays the chosen part of the video held in the video field.
     */
    public void showDialog(int size){
        String[] items = new String[size];
        for(int i =0;i<size;i++){
            items[i] = "الجزء "+(i+1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogListAdapter adapter = new DialogListAdapter(getActivity(), items);

        // The dialog position is used directly as the index into the video's list, so label n
        // plays entry n-1.
        builder.setAdapter(adapter,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int position) {
                try {
                    // Playback starts only if the chosen entry has a "url". Otherwise the
                    // JSONException drops the click. The player plays that entry's url.
                    String videoId = video.getVideoList().getJSONObject(position).getString("url");
                    playVideo(video, videoId);
                } catch (JSONException ignore) {
                }
            }
        });
        builder.show();
    }


}
