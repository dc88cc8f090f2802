/*
 * First registration step. It offers four fixed account types in a vertical list and hands the
 * chosen type on to AccountDataFragment. onCreateView binds the views with ButterKnife, builds the
 * list locally and attaches the adapter. onStart picks up the host as the communicator before any
 * row can be tapped, and onActivityCreated applies the font and wires the login and support-phone
 * links.
 */
package com.tornetia.education.auth.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.auth.adapter.AccountTypeAdapter;
import com.tornetia.education.auth.model.AccountType;
import com.tornetia.education.auth.ui.activity.LoginActivity;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.ViewHolderClickListener;

public class AccountTypeFragment extends RegisterCustomFragment implements View.OnClickListener, ViewHolderClickListener {

    AccountType[] list;
    AccountTypeAdapter accountTypeAdapter;

    @BindView(R.id.accountTypes)
    RecyclerView recyclerview;
    @BindView(R.id.support_phone_text)
    TextView support_phone_text;
    @BindView(R.id.or_text)
    TextView or_text;
    @BindView(R.id.choose_type)
    TextView choose_type;

    // Options
    AccountType accountType;

    // Logging
    private String LOG_TAG = AccountTypeFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_register_account_type, container, false);
        // Must come before initCardView, which uses the bound recyclerview field.
        ButterKnife.bind(this, v);

        // No network call: makeRequest only fills list, which initCardView needs right after.
        makeRequest();
        initCardView(list);
        sendAnalytics(getClass());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cast each time the fragment starts, so the host has to implement
        // ActivityToFragmentCommunicator.
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.or_text:
                // Opens LoginActivity on top, without finishing this screen.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.support_phone_text:
                CommonUtils.clickSupportPhone(getActivity());
                break;
        }
    }

    @Override
    protected void makeRequest() {
        list = new AccountType[4];
        // Each entry holds a display name, the type id passed on as type_id, and an icon; the ids
        // are 2, 4, 5 and 6 in this order.
        list[0] = new AccountType(getString(R.string.account_type_student), 2, R.drawable.ic_user_type_student);
        list[1] = new AccountType(getString(R.string.account_type_teacher), 4, R.drawable.ic_user_type_teacher);
        list[2] = new AccountType(getString(R.string.account_type_parent), 5, R.drawable.ic_user_type_parent);
        list[3] = new AccountType(getString(R.string.account_type_friend), 6, R.drawable.ic_user_type_friend);
    }

    @Override
    protected void initUI(View v) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");
        // The font is loaded just above into the inherited typeface field, after onCreateView has
        // bound these text views.
        or_text.setTypeface(typeface);
        support_phone_text.setTypeface(typeface);
        choose_type.setTypeface(typeface);
        // Handlers
        or_text.setOnClickListener(this);
        support_phone_text.setOnClickListener(this);
    }

    private void initCardView(AccountType[] accountTypes){
        recyclerview.setVisibility(View.VISIBLE);
        accountTypeAdapter = new AccountTypeAdapter(getActivity(), accountTypes, this);
        // Vertical and not reversed, so rows appear in list order and tapped positions index list
        // directly.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(accountTypeAdapter);
    }

    @Override
    public void onClickRecyclerView(View v, Object position) {
        // position must be an Integer index into list; adapter order has to match list order.
        accountType = list[(int) position];
        // Create RegisterCustomFragment
        Fragment fragment = new AccountDataFragment();
        Bundle bundle = new Bundle();
        // e.g. tapping the third row gives position 2, list[2] is the parent type, and 5 is stored
        // under type_id, which AccountDataFragment reads in onCreate.
        bundle.putInt("type_id", accountType.getTypeId());
        fragment.setArguments(bundle);

        // Fragment Manipulation
        activityToFragmentCommunicator.displayFragment(fragment);
        // Runs after displayFragment, so the new fragment is shown before this one is handed to
        // pushFragment.
        activityToFragmentCommunicator.pushFragment(this);
    }
}
