package com.tornetia.education.drawer.ui.contributor;

import android.content.Intent;
import android.view.View;

import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Sponsor;

/**
 * Opens the current sponsor event's link in TornetiaWebView. The event is read at click time.
 */
class TornetiaEventClickListener implements View.OnClickListener {

    final UserListFragment fragment;

    TornetiaEventClickListener(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String link = Sponsor.tornetia_event.getLink();

        Intent intent = new Intent(fragment.getActivity(), TornetiaWebView.class);
        intent.putExtra("link", link);

        fragment.startActivity(intent);
    }
}
