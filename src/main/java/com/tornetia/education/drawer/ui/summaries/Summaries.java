/*
 * Fragment that lists the premium subscriptions the user holds. After the activity is created, and
 * only if the billing processor is initialized, it registers for FireBase callbacks and reads
 * "/PremiumServices". onSuccess maps each child to a Subscription model and keeps those the user
 * is subscribed to, skipping the first. It then looks up their SkuDetails and passes both lists to
 * SummariesAdapter. The add button opens PremiumService through the host activity's
 * ActivityToFragmentCommunicator.
 */
package com.tornetia.education.drawer.ui.summaries;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.google.firebase.database.DataSnapshot;
import com.tornetia.education.FireBase;
import com.tornetia.education.R;
import com.tornetia.education.drawer.adapter.summaries.SummariesAdapter;
import com.tornetia.education.drawer.ui.premiumservice.PremiumService;
import com.tornetia.education.subscription.Subscription;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.RootFragment;

import java.util.ArrayList;
import java.util.List;

public class Summaries extends RootFragment implements View.OnClickListener,FireBase.FireBaseCallBacks {

  private final String PremiumServices_REF = "/PremiumServices";

  @BindView(R.id.add_summary_btn) Button add_summary_btn;
  @BindView(R.id.summariesList) RecyclerView summariesList;
  Typeface typeface;
  Subscription subscriptionInstance;



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_summaries, container, false);
    ButterKnife.bind(this, view);
    sendAnalytics( getClass() );
    setFragmentTitle(R.string.summaries);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The font is loaded from the app's assets and applied only to the add button.
    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");

    add_summary_btn.setOnClickListener(this);
    add_summary_btn.setTypeface(typeface);

    subscriptionInstance = Subscription.getInstance(getActivity());

    // If billing is not initialized, no request is sent and the list is left without an adapter.
    if (subscriptionInstance.getBillingProcessor().isInitialized()){
      FireBase fireBase = FireBase.getInstance(getActivity());
      fireBase.setFireBaseCallBacks(this);
      fireBase.getData(PremiumServices_REF);
    }


  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.add_summary_btn:
        // The host activity must implement ActivityToFragmentCommunicator, or this cast throws
        // ClassCastException.
        ActivityToFragmentCommunicator activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        activityToFragmentCommunicator.displayFragment(new PremiumService());
        activityToFragmentCommunicator.pushFragment(this);
        break;
    }
  }

  @Override
  public void onSuccess(DataSnapshot snapshot) {
    List<com.tornetia.education.subscription.model.Subscription> subscriptions = new ArrayList<>();
    for (DataSnapshot pushMap : snapshot.getChildren()) {
      // getValue(Class) fills a model object from each child's fields.
      subscriptions.add(pushMap.getValue(com.tornetia.education.subscription.model.Subscription.class));
    }
    // The first entry is skipped
    int field=1;
    List<SkuDetails> pSubscriptions = new ArrayList<>();
    List<String> subscriptionIDs = new ArrayList<>();

    summariesList.setLayoutManager(new LinearLayoutManager(
        getActivity(),
        LinearLayoutManager.VERTICAL,
        false));


    ArrayList<com.tornetia.education.subscription.model.Subscription> fireBaseSubs = new ArrayList<>();

    // Example: with 4 children, indices 1 to 3 are checked; if the user holds the ones at 1 and 3,
    // both lists get those two, in that order.
    for (int i =field; i<subscriptions.size(); i++){
      if (subscriptionInstance.isSubscribed(subscriptions.get(i).getSubscription_ID())) {
        subscriptionIDs.add(subscriptions.get(i).getSubscription_ID());
        fireBaseSubs.add(subscriptions.get(i));
      }
    }

    subscriptions.remove(0);
    for (int i =0; i<subscriptionIDs.size(); i++){
      // pSubscriptions is built in the same order as fireBaseSubs, so position i in both lists
      // refers to the same subscription.
      pSubscriptions.add( subscriptionInstance.getSubscriptionDetail(subscriptionIDs.get(i)));
    }

    summariesList.setAdapter(new SummariesAdapter(pSubscriptions,
        getActivity(),
        fireBaseSubs));
  }

  @Override
  public void onCancelled() {

  }
}
