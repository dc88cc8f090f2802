/*
 * Shows the login screen, sends the typed email and password to a LoginPresenter, and implements
 * the LoginView callbacks that the presenter uses to show progress and errors, reset the social
 * buttons and open the dashboard. ButterKnife fills the view fields in onCreateView. Lifecycle
 * order runs that before onActivityCreated, which styles them, and before any presenter callback
 * touches a button. The loading dialog is kept in a field so that hideLoadingDialog can dismiss
 * the dialog that showLoadingDialog created.
 */
package com.tornetia.education.auth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornetia.education.R;
import com.tornetia.education.auth.presenter.LoginPresenter;
import com.tornetia.education.auth.ui.activity.RegisterActivity;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.util.CustomDialogLoading;
import com.tornetia.education.util.M;
import com.tornetia.education.util.RootFragment;

public class LoginFragment extends RootFragment implements LoginView {
    private static final String LOG_TAG = LoginFragment.class.getSimpleName();
    private static final String DB_REF = "https://example-db.example/";
    //View
    @BindView(R.id.about_tornetia)
    TextView about_tornetia;
    @BindView(R.id.siginEmail)
    TextView siginEmail;
    @BindView(R.id.or_text)
    TextView or_text;
    @BindView(R.id.support_phone_text)
    TextView support_phone_text;
    @BindView(R.id.fb_auth_btn)
    Button fb_auth_btn;
    @BindView(R.id.tw_auth_btn)
    Button tw_auth_btn;
    @BindView(R.id.gm_auth_btn)
    Button gm_auth_btn;
    @BindView(R.id.error_tv)
    TextView error_tv;
    @BindView(R.id.passwd_ed)
    EditText passwd_ed;
    @BindView(R.id.user_email_ed)
    EditText email_ed;
    @BindView(R.id.login_btn)
    Button login_btn;
    //Presenter
    private LoginPresenter loginPresenter;
    /**
     * Stays null until showLoadingDialog first runs, which is why hideLoadingDialog checks for
     * null before dismissing.
     */
    CustomDialogLoading cdl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding goes through the generated LoginFragment_ViewBinding, which fills every
        // @BindView field and attaches the click handlers, so it must come before any code reads
        // those fields.
        ButterKnife.bind(this, view);

        sendAnalytics(getClass());
        // A fresh presenter is made each time the view is created, with this fragment passed in as
        // its LoginView.
        loginPresenter = new LoginPresenter(this);

        return view;
    }


    @OnClick(R.id.login_btn)
    public void login(View view) {

        // Both strings are passed as typed, untrimmed and possibly empty, straight to
        // attemptLogin.
        String email = email_ed.getText().toString();
        String password = passwd_ed.getText().toString();
        loginPresenter.attemptLogin(email, password);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //setting typefaces
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");

        fb_auth_btn.setTypeface(tf);
        tw_auth_btn.setTypeface(tf);
        gm_auth_btn.setTypeface(tf);

        error_tv.setTypeface(tf);
        login_btn.setTypeface(tf);
        or_text.setTypeface(tf);
        email_ed.setTypeface(tf);
        passwd_ed.setTypeface(tf);
        support_phone_text.setTypeface(tf);
        siginEmail.setTypeface(tf);
        about_tornetia.setTypeface(tf);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @OnClick(R.id.or_text)
    public void startRegisterActivity() {
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }


    @Override
    public void onFailedTwitter() {
        // Shows a toast, then restores the Twitter button label and re-enables the button so the
        // user can try again.
        M.showToast(getActivity(), getString(R.string.twitter_app_installed));
        tw_auth_btn.setText(R.string.singin_twitter);
        tw_auth_btn.setEnabled(true);
    }

    @Override
    public void showLoadingDialog() {
        cdl = new CustomDialogLoading(getActivity());
        cdl.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (cdl != null) cdl.dismiss();
    }

    @Override
    public void startDashboardActivity() {
        Intent intent = new Intent(getActivity(), DrawerActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the current task, so pressing back from the
        // drawer does not return to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public Activity getMyContext() {
        // Returns null while the fragment is detached, as getActivity does.
        return getActivity();
    }

    @Override
    public void setFacebookBtnText() {
        fb_auth_btn.setText(R.string.fb_auth);
        fb_auth_btn.setEnabled(true);
    }

    @Override
    public void showErrorMsg(int msg) {
        // msg is a string resource id resolved with getString; the error view is made visible here
        // and nothing in this class hides it again.
        error_tv.setVisibility(View.VISIBLE);
        error_tv.setText(getString(msg));
    }


    @Override
    public void onCancelLoginFacebook() {
        M.showToast(getActivity(), getString(R.string.cancled));
        // Reuses setFacebookBtnText to put back the button label and enable it after the cancel
        // toast.
        setFacebookBtnText();
    }
}
