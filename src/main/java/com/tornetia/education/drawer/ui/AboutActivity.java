/*
 * Shows the About screen. Once the layout is inflated and ButterKnife has filled the view fields,
 * onCreate reports a screen view to the analytics tracker, applies three asset fonts, sets the
 * title and registers the activity as the one click listener for the social icons and the four
 * email labels. onClick routes each tap by view ID to a helper that builds a VIEW or SENDTO
 * intent. The social helpers first check whether the native app is installed and fall back to a
 * web URL if it is not. The version label joins a string resource with the version read through
 * CommonUtils.
 */
package com.tornetia.education.drawer.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tornetia.education.TornetiaApp;
import com.tornetia.education.R;
import com.tornetia.education.util.CommonUtils;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.bodyText)
    TextView bodyText;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    /**
     * Bound as optional, so it is null when the inflated layout has no such view; onCreate touches
     * it only on Lollipop and later, and otherwise the toolbar carries the title.
     */
    @BindView(R.id.collapsing_toolbar)
    @Nullable
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.androidSection)
    TextView androidSection;
    @BindView(R.id.contentSection)
    TextView contentSection;
    @BindView(R.id.salesSection)
    TextView salesSection;
    @BindView(R.id.liveSection)
    TextView liveSection;
    @BindView(R.id.bodyText2)
    TextView bodyText2;
    @BindView(R.id.bodyText3)
    TextView bodyText3;
    @BindView(R.id.bodyText4)
    TextView bodyText4;
    @BindView(R.id.socialTitle)
    TextView socialTitle;
    @BindView(R.id.facebook_about)
    ImageView facebook_about;
    @BindView(R.id.linkedin_about)
    ImageView linkedin_about;
    @BindView(R.id.youtube_about)
    ImageView youtube_about;
    @BindView(R.id.twitter_about)
    ImageView twitter_about;
    @BindView(R.id.insta_about)
    ImageView insta_about;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.whats_about)
    ImageView whats_about;
    /**
     * The four email labels are also click targets, and onClick sends their displayed text as the
     * recipient address.
     */
    @BindView(R.id.liveEmail)
    TextView liveEmail;
    @BindView(R.id.salesEmail)
    TextView salesEmail;
    @BindView(R.id.contentEmail)
    TextView contentEmail;
    @BindView(R.id.androidEmail)
    TextView androidEmail;
    @BindView(R.id.appVersion)
    TextView appVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // otherwise every view field below would be unset.
        ButterKnife.bind(this);

        // Passes the runtime class, so the reported screen name is this activity's simple class
        // name, or a subclass's name if a subclass is launched.
        sendAnalytics(getClass());


        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");
        final Typeface typefacemedium = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_medium.ttf");
        final Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_light.ttf");


        // From Lollipop on, the title lives on the collapsing layout; the expanded title is made
        // transparent so the text shows only once the bar collapses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            collapsingToolbarLayout.setTitle(getString(R.string.about_tornetia));
            collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
            collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
            collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.START);
        } else {
            toolbar.setTitle(R.string.about_tornetia);
        }

        body.setTypeface(typefacemedium);
        bodyText.setTypeface(typefaceLight);
        bodyText2.setTypeface(typefaceLight);
        bodyText3.setTypeface(typefaceLight);
        bodyText4.setTypeface(typefaceLight);
        androidSection.setTypeface(typeface);
        contentSection.setTypeface(typeface);
        salesSection.setTypeface(typeface);
        liveSection.setTypeface(typeface);
        socialTitle.setTypeface(typeface);
        facebook_about.setOnClickListener(this);
        twitter_about.setOnClickListener(this);
        youtube_about.setOnClickListener(this);
        insta_about.setOnClickListener(this);
        linkedin_about.setOnClickListener(this);
        whats_about.setOnClickListener(this);
        androidEmail.setOnClickListener(this);
        contentEmail.setOnClickListener(this);
        liveEmail.setOnClickListener(this);
        salesEmail.setOnClickListener(this);

        appVersion.setTypeface(typefaceLight);
        // Label string, one space, then the version from CommonUtils; for example, a label of
        // "Version" and a version of "2.1" give "Version 2.1".
        String version = getString(R.string.app_version) + " " + CommonUtils.getVersion(this);
        appVersion.setText(version);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only views registered in onCreate reach here, and any other ID falls through to the
        // empty default.
        switch (id){
            case R.id.facebook_about:
                openFacebookIntent();
                break;
            case R.id.twitter_about:
                openTornetiaTwitter();
                break;
            case R.id.youtube_about:
                openTornetiaChannel();
                break;
            case R.id.insta_about:
                openTornetiaInsta();
                break;
            case R.id.linkedin_about:
                openTornetiaLinkedIn();
                break;
            case R.id.whats_about:
                CommonUtils.clickSupportPhone(this);
                break;
            // These four IDs are bound as TextView, so the cast holds and the address is whatever
            // text the label shows.
            case R.id.androidEmail:
            case R.id.contentEmail:
            case R.id.liveEmail:
            case R.id.salesEmail:
                openEmail(((TextView)v).getText().toString());
                break;
            default:
                break;

        }
    }

    private void openFacebookIntent() {

        // Any exception, including the app not being installed or startActivity failing inside the
        // try, falls back to the plain web page in the catch.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            // newer Facebook apps open web pages through the facewebmodal scheme
            if (info.versionCode >= 3002850) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/ExampleAcademy"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleAcademy"));
                startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleAcademy"));
            startActivity(intent);
        }
    }

    private void openTornetiaTwitter() {
        Intent intent = null;
        // The package lookup only tests whether the app is installed: its result is discarded, and
        // a missing package throws, which selects the web URL.
        try {
            getPackageManager().getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=123456789"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleAcademy"));
        }
        // Sits outside the try, so a failure to start the chosen intent is not caught here.
        startActivity(intent);
    }

    private void openTornetiaChannel() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/user/ExampleAcademy"));
        startActivity(intent);
    }

    private void openTornetiaInsta() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = this.getPackageManager();
        PackageInfo info = null;
        String url = "https://www.instagram.com/ExampleAcademy/";
        // If this lookup throws NameNotFoundException, url has not yet been trimmed, and the catch
        // opens the full profile page in any handler.
        try {
            info = pm.getPackageInfo("com.instagram.android", PackageManager.GET_META_DATA);
            if (info != null) {
                // drop the trailing slash so the profile name is the last path segment
                int lastIndex = url.lastIndexOf("/");
                url = url.substring(0, lastIndex);
                info = pm.getPackageInfo("com.instagram.android", PackageManager.GET_META_DATA);
                // Older app versions get the web profile URL, while newer ones get the /_u/ form,
                // pinned to the app package through setPackage.
                if (info.versionCode < 88934939) {
                    intent.setData(Uri.parse("https://www.instagram.com/ExampleAcademy/"));
                    startActivity(intent);
                } else {
                    // Since url now ends in ".../name" with no trailing slash, the text after the
                    // last slash is the profile name; for example, ".../abc/" was trimmed to
                    // ".../abc" and yields "abc".
                    lastIndex = url.lastIndexOf("/");
                    intent.setData(Uri.parse("http://instagram.com/_u/" + url.substring(lastIndex + 1)));
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Dereferences TornetiaApp.tracker directly, so it must already be set when this runs.
     */
    protected void sendAnalytics ( Class myClass) {
        TornetiaApp.tracker.setScreenName(myClass.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    private void openTornetiaLinkedIn() {
        String id= "1234567";
        String linked_in = "linkedin://" + id;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linked_in));

        // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category, which
        // is what startActivity resolves against, so an empty list means no app handles the
        // linkedin scheme.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            // The same intent is reused with only its data replaced, so the company page opens
            // through a web handler instead.
            String url = "http://www.linkedin.com/company/" + id;
            intent.setData(Uri.parse(url));
        }

        startActivity(intent);
    }

    private void openEmail(String email) {
        // The mailto URI carries the address as its scheme-specific part, and ACTION_SENDTO limits
        // handlers to apps that accept it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"");
        // A null title lets the system chooser use its default heading.
        startActivity(Intent.createChooser(intent, null));
    }
}
