/*
 * Abstract base for dashboard fragments. Subclasses supply loadData, initUI and
 * initSponsorAdapter. The helpers here do the shared work: they load banner ads unless the
 * remove-ads subscription is active, fetch sponsor data into Sponsor's static fields before
 * handing off to initSponsorAdapter, open links in TornetiaWebView, and route to grade questions
 * or to curriculum setup. The protected view fields are left for subclasses to bind from their own
 * layouts.
 */
package com.tornetia.education.drawer.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.subscription.Subscription;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.M;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.RootFragment;
import com.tornetia.education.util.Sponsor;

import java.util.List;

public abstract class Dashboard extends RootFragment {
    protected View view;
    protected SubjectContractor subjectContractor;
    /**
     * Subject list that the favorites adapter was built from; click positions from that adapter
     * index into it.
     */
    protected List<FavoriteSubject> favoriteSubjects;
    protected RecyclerView.Adapter subjects_recyclerAdapter;
    protected RecyclerView subjects_recyclerview;
    protected CardView custom_banner;
    protected TextView text_custom_banner;
    protected ImageView image_custom_banner;
    protected TornetiaUser tornetiaUser;
    protected GetRequest getRequest;

    protected FrameLayout card_tornetia_qna;
    protected TextView tornetia_qna;
    protected TextView support_phone;
    protected CardView support_phone_card;
    DrawerFragment fragment;
    protected LinearLayout share_card;
    ActivityToFragmentCommunicator activityToFragmentCommunicator;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Subclasses fill lists and adapters here, so the views bound by initUI must already exist.
     */
    protected abstract void loadData();

    protected abstract void initUI(View parent);

    /**
     * Called by initSponsorship. It runs at once when Sponsor.tornetia_ads already holds entries,
     * otherwise from the loader callback after a fetch.
     */
    protected abstract void initSponsorAdapter();


    /**
     * Returns without touching the views when the user holds the remove-ads subscription.
     * Otherwise parent must contain both adViewLarge and adViewRectangle, and each is loaded
     * through the shared Admob instance.
     */
    protected void loadAd(View parent) {
        if (Subscription.getInstance(getActivity()).isSubscribed("com.education.tornetia.subscription.remove_ads01")) {
            return;
        }
        PublisherAdView adViewLarge = (PublisherAdView) parent.findViewById(R.id.adViewLarge);
        PublisherAdView adViewRectangle = (PublisherAdView) parent.findViewById(R.id.adViewRectangle);

        Admob.getInstance(getActivity()).loadAd(adViewLarge);
        Admob.getInstance(getActivity()).loadAd(adViewRectangle);

    }

    protected void initSponsorship() {
        // Sponsor.tornetia_ads is static, so a fetch happens only while it is null or empty; later
        // dashboards reuse the cached list and build the adapter straight away.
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

    /**
     * The URL travels in the "link" extra, the same key that onAdClick in ParentDashboard uses.
     */
    protected void launchURL(String url) {
        Intent intent = new Intent(getActivity(), TornetiaWebView.class);
        intent.putExtra("link", url);
        startActivity(intent);
    }

    /**
     * Rereads the current user on each call. With a curriculum grade set, it shows
     * SubjectsTabsFragment for that grade through the host activity; otherwise it shows the
     * add-grade toast and starts AddCurriculumActivity. Any exception is printed and the tap does
     * nothing, for example one thrown by getCurrentUser or a host that is not an
     * ActivityToFragmentCommunicator.
     */
    public void gradeQuestions() {
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
            if (tornetiaUser.curriculum != null && tornetiaUser.curriculum.grade != null) {
                SubjectsTabsFragment fragment = SubjectsTabsFragment.newInstance(tornetiaUser.curriculum.grade);
                ((ActivityToFragmentCommunicator) getActivity()).displayFragment(fragment);
            } else {
                Intent intent = new Intent(getActivity(), AddCurriculumActivity.class);
                M.showToast(getActivity(), getString(R.string.add_grade));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
