/*
 * Base for registration screens. It loads the shared font when the view is created, leaves
 * building the UI and sending the request to subclasses through initUI and makeRequest, and
 * reports screen views to the app-wide analytics tracker.
 */
package com.tornetia.education.auth.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.tornetia.education.TornetiaApp;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.RootFragment;

public abstract class RegisterCustomFragment extends RootFragment {


    protected ActivityToFragmentCommunicator activityToFragmentCommunicator;
    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //load the shared typeface
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    protected abstract void initUI(View v);


    protected abstract void makeRequest();


    @Override
    protected void sendAnalytics(Class className) {
        // Send a screen view.
        TornetiaApp.tracker.setScreenName(className.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }





}
