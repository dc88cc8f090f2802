/*
 * Builds the home screen: a two-column grid of seven fixed country and course entries, plus a row
 * of sponsor ads, a competition banner and an event image. onCreateView looks up the views, fills
 * the sponsor areas, builds the entry array in onRequest and hands that array to CountryAdapter,
 * so the array has to exist before the adapter is made. A tap on an entry comes back through
 * onClickRecyclerView with its position. That position either opens the store page for life skills
 * or asks the host activity to show the next fragment. Taps on an ad or on the banner open their
 * links in TornetiaWebView.
 */
package com.tornetia.education.browse.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.browse.adapter.country.CountryAdapter;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.Advertisement;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.RtlGridLayoutManager;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

public class CountryFragment extends DrawerFragment implements View.OnClickListener, ViewHolderClickListener, AdHolderClickListener {

    private String LOG_TAG = CountryFragment.class.getSimpleName();

    /**
     * Set from the host activity on each entry tap; the cast there throws ClassCastException if
     * the activity does not implement ActivityToFragmentCommunicator.
     */
    ActivityToFragmentCommunicator activityToFragmentCommunicator ;
    private PublisherAdView adView;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView recyclerview;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.Adapter ad_recyclerAdapter;
    private ImageView tornetia_event;
    protected CardView custom_banner;
    protected TextView text_custom_banner;
    protected ImageView image_custom_banner;
    private Toolbar toolbar;
    /**
     * Built by onRequest; its indexes are the positions that CountryAdapter reports back to
     * onClickRecyclerView.
     */
    Country[] list ;
    private TextView sponsored_by;
    @Override
    protected void onRequest() {
        // The array order sets both the grid order and the position each tap reports;
        // onClickRecyclerView treats position 6 specially and otherwise passes the entry's getId()
        // on, so reordering entries changes where each tap leads.
        list = new Country[7];
        list[0] = new Country("مصر","egypt",R.drawable.ic_country_egypt, 1,false);
        list[1] = new Country("السعودية","ksa",R.drawable.ic_country_saudi, 3,true);
        list[2] = new Country("سوريا","syria", R.drawable.ic_country_syria, 2,true);
        list[3] = new Country("الجزائر","algeria", R.drawable.ic_country_algeria, 5,true);
        list[4] = new Country("الكويت","kuwait", R.drawable.ic_country_kuwait, 7,true);
        list[5] = new Country("الامارات","uae", R.drawable.ic_country_uae, 8,true);
        list[6] = new Country("مهارات الحياة","courses", R.drawable.ic_country_tadreeb, 6,false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onError() {

    }

    @Override
    protected void initUI(View view) {
        adView = view.findViewById(R.id.adView);
        sponsored_by = view.findViewById(R.id.sponsored_by);
        sponsored_by.setTypeface(typeface);
        ad_recyclerview_layout = view.findViewById(R.id.ad_recyclerview_layout);
        recyclerview = view.findViewById(R.id.recyclerview);
        ad_recyclerview = view.findViewById(R.id.ad_recyclerview);
        recyclerview.setLayoutManager(new RtlGridLayoutManager(getActivity(), 2));
        custom_banner = view.findViewById(R.id.custom_banner);
        text_custom_banner = custom_banner.findViewById(R.id.text);
        image_custom_banner = custom_banner.findViewById(R.id.image);
        text_custom_banner.setTypeface(typeface);
        // Sponsor ads scroll in one horizontal row.
        ad_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tornetia_event = view.findViewById(R.id.tornetia_event);
        // The click handler is attached only if an event exists when the UI is built. The link is
        // read again at tap time, so it follows later changes to Sponsor.tornetia_event.
        if (Sponsor.tornetia_event != null) {
            tornetia_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Sponsor.tornetia_event.getLink();
                    Intent intent = new Intent(getActivity(), TornetiaWebView.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initUI must run first because loadAd and initRecyclerView use the
        // views it looks up, and onRequest must fill list before initRecyclerView passes it to the
        // adapter.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_browse_countries, container, false);
        initUI(view);
        initSponsorship();
        onRequest();
        initRecyclerView(list);

        // Loads the banner into adView, which initUI looked up.
        Admob.getInstance(getActivity()).loadAd(adView);

        setFragmentTitle(R.string.home);
        sendAnalytics(getClass());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initRecyclerView(Country[] list) {
        recyclerview.setVisibility(View.VISIBLE);
        // The fragment itself is the click listener, so entry taps arrive in onClickRecyclerView.
        recyclerAdapter = new CountryAdapter(getActivity(), list, CountryFragment.this);
        recyclerview.setAdapter(recyclerAdapter);
    }

    @Override
    public void onClickRecyclerView(View v, Object obj) {
        // obj carries the tapped position as a boxed Integer; any other type makes this cast
        // throw.
        int position = (int) obj;
        // Position 6 is the life-skills entry, which opens the store page instead of another
        // fragment.
        if (position == 6){
            CommonUtils.openTornetiaLifeSkillsOnStore(getActivity());
        }else {
            Country country = list[position];
            activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
            // Writes the English name into a static field on CommonUtils, shared state that
            // outlives this fragment; for example, position 1 sets it to "ksa" and then opens
            // StageFragment with that entry's id.
            CommonUtils.country_name_en = country.getNameEn();
            // An entry with id 6 skips stage selection and goes straight to the subject tabs,
            // using a one-semester grade built here with id 0.
            if (country.getId()==6){
                Grade grade = new Grade("تعليم حر");
                grade.setSemestersCount(1);
                grade.setId(0);
                SubjectsTabsFragment subjectsTabsFragment = SubjectsTabsFragment.newInstance(grade);
                activityToFragmentCommunicator.displayFragment(subjectsTabsFragment);
            }else {
                // Every other entry opens the stage list for its country id, which StageFragment
                // puts into its server request.
                StageFragment stageFragment = StageFragment.newInstance(country.getId());
                activityToFragmentCommunicator.displayFragment(stageFragment);
            }
        }
    }

    @Override
    protected void initSponsorAdapter() {
        // The ad row stays hidden unless the shared ad list has at least one entry; the positions
        // in that list are the ones onAdClick receives.
        if (Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(getActivity(), Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
        Advertisement tornetiaCompetition = Sponsor.tornetia_competition;
        // The banner is shown only for a competition whose link is non-empty; Glide loads its
        // image asynchronously, and taps go to onClick through this.
        if (tornetiaCompetition !=null && tornetiaCompetition.getLink()!=null && !tornetiaCompetition.getLink().isEmpty()){
            tornetiaCompetition.getImg().split("//");
            custom_banner.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(tornetiaCompetition.getImg())
                    .into(image_custom_banner);
            text_custom_banner.setText(tornetiaCompetition.getTitle());
            custom_banner.setOnClickListener(this);
        }
    }

    @Override
    public void onAdClick(View v, Object obj) {
        // Position indexes Sponsor.tornetia_ads, the same list given to AdAdapter; a null or empty
        // link opens nothing.
        int position = (int) obj;
        String link = Sponsor.tornetia_ads.get(position).getLink();
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(getActivity(), TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and each branch reads the shared sponsor object again at tap
        // time, so a branch whose object has become null opens nothing.
        switch (v.getId()){
            case R.id.custom_banner:
                if (Sponsor.tornetia_competition !=null){
                    String link = Sponsor.tornetia_competition.getLink();
                    Intent intent = new Intent(getActivity(), TornetiaWebView.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
                break;
            case R.id.tornetia_event:
                if (Sponsor.tornetia_event != null) {
                    String link = Sponsor.tornetia_event.getLink();
                    Intent intent = new Intent(getActivity(), TornetiaWebView.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
                break;
        }
    }
}
