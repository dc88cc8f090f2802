/*
 * Base for the settings screens: it loads the shared font before delegating view creation to
 * RootFragment and keeps the screen title locally. Subclasses supply initUI and onError and may
 * override getData and saveChanges, which do nothing here.
 */
package com.tornetia.education.drawer.ui.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tornetia.education.api.GetRequest;
import com.tornetia.education.util.RootFragment;

public abstract class SettingFragment extends RootFragment {

    /**
     * Empty until a subclass calls setFragmentTitle; SettingsActivity shows this value in its
     * title view.
     */
    private String fragment_title = "";

    protected Typeface typeface;
    protected GetRequest getRequest;
    /**
     * Kept across view re-creations; SettingsFragment inflates only while it is null.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public String getFragmentTitle() {
        return fragment_title;
    }

    @Override
    public void setFragmentTitle(String title){
        this.fragment_title = title;
    }

    protected abstract void initUI(View view);

    protected abstract void onError();

    protected void getData() {

    }

    protected  void saveChanges() {
    }
}
