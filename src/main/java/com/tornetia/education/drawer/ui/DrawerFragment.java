package com.tornetia.education.drawer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornetia.education.api.GetRequest;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.RootFragment;
import com.tornetia.education.util.Sponsor;

/**
 * Base for the list screens hosted by the drawer: a request, its error state, the UI setup and the
 * sponsor strip.
 */
public abstract class DrawerFragment extends RootFragment {

    protected RecyclerView recyclerview;
    protected RecyclerView.Adapter recyclerAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ActivityToFragmentCommunicator activityToFragmentCommunicator;
    protected GetRequest getRequest;

    protected abstract void onRequest();

    protected abstract void onError();

    protected abstract void initUI(View view);

    protected abstract void initSponsorAdapter();

    /**
     * Sponsors are loaded only while the static list is empty; otherwise the adapter is built at
     * once from the cached data.
     */
    protected void initSponsorship() {
        if (Sponsor.tornetia_ads == null || Sponsor.tornetia_ads.isEmpty()) {
            Sponsor sponsor = new Sponsor();
            sponsor.loadSponsors(new Sponsor.SponsorCallback() {
                @Override
                public void onLoaded() {
                    initSponsorAdapter();
                }
            });
        } else {
            initSponsorAdapter();
        }
    }
}
