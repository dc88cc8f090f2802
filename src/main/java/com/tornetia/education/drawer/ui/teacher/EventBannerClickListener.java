/*
 * Starts TornetiaWebView with the current event sponsor link when the banner is clicked. The
 * owning fragment supplies the Intent's context through getActivity and also starts the activity.
 */
package com.tornetia.education.drawer.ui.teacher;

import android.content.Intent;
import android.view.View;

import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Sponsor;

/**
 * Opens the link of Sponsor.tornetia_event in TornetiaWebView, read at click time.
 */
class EventBannerClickListener implements View.OnClickListener {
    /**
     * The fragment must be attached when a click arrives, because it supplies both the context and
     * startActivity.
     */
    final TeacherListFragment fragment;

    EventBannerClickListener(TeacherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String link = Sponsor.tornetia_event.getLink();
        Intent intent = new Intent(fragment.getActivity(), TornetiaWebView.class);
        // TornetiaWebView reads the URL from the "link" extra, which is the same key onAdClick in
        // TeacherListFragment uses.
        intent.putExtra("link", link);
        fragment.startActivity(intent);
    }
}
