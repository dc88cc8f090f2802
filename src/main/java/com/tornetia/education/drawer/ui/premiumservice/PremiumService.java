/*
 * Shows the premium subscription plans read from a Firebase path, each paired with its billing
 * details, in a list below an ad. After the views are bound and the ad is loaded,
 * onActivityCreated registers the fragment as the FireBase callback and requests the data.
 * onSuccess turns each child snapshot into a subscription model and, once billing is ready, hands
 * the models and their SKU details to the adapter. onCancelled swaps the spinner for an error and
 * a reload button, whose click repeats the same request.
 */
package com.tornetia.education.drawer.ui.premiumservice;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.database.DataSnapshot;
import com.tornetia.education.FireBase;
import com.tornetia.education.R;
import com.tornetia.education.drawer.adapter.subsciption.SubscriptionAdapter;
import com.tornetia.education.subscription.Subscription;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.RootFragment;

import java.util.ArrayList;
import java.util.List;

public class PremiumService extends RootFragment implements FireBase.FireBaseCallBacks, View.OnClickListener {

    /**
     * Database path fetched on first load and again on each reload click.
     */
    private final String PremiumServices_REF = "/PremiumServices";

    /**
     * Shared FireBase instance with this fragment set as its callback target, so results of
     * getData arrive in onSuccess or onCancelled.
     */
    private FireBase instance;

    @BindView(R.id.purchaseList)
    RecyclerView subsList;

    @BindView(R.id.adView)
    PublisherAdView adView;

    @BindView(R.id.progress_layout)
    LinearLayout linear_layout;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.progress_msg)
    TextView progress_msg;
    @BindView(R.id.reload_btn)
    Button reload_btn;
    private final String TAG = PremiumService.class.getSimpleName();
    Typeface typeface;
    Subscription subscription;
    /**
     * Rebuilt from scratch on each onSuccess, so a reload replaces the earlier list rather than
     * appending to it.
     */
    ArrayList<com.tornetia.education.subscription.model.Subscription> subscriptions;

    public static PremiumService newInstance() {
        return new PremiumService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        ButterKnife.bind(this, view);
        Admob admob = Admob.getInstance(getActivity());
        admob.loadAd(adView);
        setFragmentTitle(R.string.premium_service);
        // Hidden until onCancelled reveals it.
        reload_btn.setVisibility(View.GONE);
        sendAnalytics(getClass());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscription = Subscription.getInstance(getActivity());
        instance = FireBase.getInstance(getActivity());
        // The callback is set before getData so that the response reaches this fragment.
        instance.setFireBaseCallBacks(this);
        instance.getData(PremiumServices_REF);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");
        progress_msg.setTypeface(typeface);
    }

    @Override
    public void onSuccess(DataSnapshot dataSnapshot) {
        Log.d(TAG, "onSuccess: " + dataSnapshot.getChildrenCount());
        subscriptions = new ArrayList<>();
        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()){
            subscriptions.add(dataSnapshot1.getValue(com.tornetia.education.subscription.model.Subscription.class));
        }
        // If billing is not initialized yet, no adapter is set and the progress layout stays
        // shown.
        if (subscription.getBillingProcessor().isInitialized()) {
            List<String> list = new ArrayList<>();
            subsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            for (int i = 0; i < subscriptions.size(); i++) {
                list.add(subscriptions.get(i).getSubscription_ID());
            }
            // Details are added in the same order as the IDs, so index i of list1 and index i of
            // subscriptions describe the same plan when both lists reach the adapter.
            List<SkuDetails> list1 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                list1.add(subscription.getSubscriptionDetail(list.get(i)));
            }
            subsList.setAdapter(new SubscriptionAdapter(getActivity(), list1,subscriptions));
            linear_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelled() {
        progress_msg.setText(R.string.connection_error);
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        // The listener is attached here, so the button reacts only after a failed load.
        reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_btn) {
            // Only the spinner is shown again before the request repeats; the message and the
            // button are left as they are.
            progress_bar.setVisibility(View.VISIBLE);
            instance.getData(PremiumServices_REF);
        }
    }
}
