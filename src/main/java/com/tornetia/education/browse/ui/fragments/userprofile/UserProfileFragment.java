/*
 * Shows one user's profile, with a shimmer placeholder running until the presenter's request
 * answers and the content is revealed. onCreateView binds the views with ButterKnife, creates the
 * presenter with this fragment as its view, and requests the user whose id is in the arguments.
 * The presenter calls back through UserProfileView to fill the views, hide the shimmer and show or
 * hide the live button. Taps on the questions, videos and answers counts open fragments for the
 * loaded profile through the host activity. onDestroyView detaches the presenter before the
 * bindings are cleared.
 */
package com.tornetia.education.browse.ui.fragments.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.browse.ui.fragments.userprofile.questions.UserProfileQuestionsFragment;
import com.tornetia.education.drawer.ui.contributor.UserQAFragment;
import com.tornetia.education.drawer.ui.contributor.UserVideoFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CircleTransform;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.RootFragment;

public class UserProfileFragment extends RootFragment implements UserProfileView {

    @BindView(R.id.user_profile_img)
    ImageView image;
    @BindView(R.id.user_profile_name)
    TextView name;
    @BindView(R.id.user_profile_school)
    TextView school;
    @BindView(R.id.user_profile_questions)
    TextView questions;
    @BindView(R.id.user_profile_videos)
    TextView videos;
    @BindView(R.id.user_profile_followers)
    TextView followers;
    @BindView(R.id.user_profile_fehmt)
    TextView fehmt;
    @BindView(R.id.user_profile_answers)
    TextView answers;
    @BindView(R.id.user_profile_grade)
    TextView grade;
    @BindView(R.id.user_profile_type)
    TextView type;
    @BindView(R.id.shimmer_view)
    ShimmerFrameLayout mShimmerViewContainer;
    @BindView(R.id.tornetia_live)
    Button live;
    @BindView(R.id.static_answers)
    TextView answers_label;
    @BindView(R.id.static_videos)
    TextView videos_label;
    @BindView(R.id.static_questions)
    TextView questions_label;
    @BindView(R.id.content_profile)
    View content;
    @BindView(R.id.user_profile_subjects)
    TextView subjects;
    @BindView(R.id.static_followers)
    TextView followers_label;
    @BindView(R.id.static_fehmt)
    TextView fehmt_label;

    /**
     * Created anew in each onCreateView. It holds the loaded profile that the click handlers read.
     */
    private UserProfilePresenter presenter;
    /**
     * The host activity, cast on each click. The activity must implement this interface, or the
     * cast throws.
     */
    private ActivityToFragmentCommunicator activityToFragmentCommunicator;
    private Unbinder unbinder;
    private String userName;


    /**
     * The no-argument constructor the framework needs to recreate the fragment.
     */
    public UserProfileFragment() {
    }

    public UserProfileFragment (int userId) {
        // Kept in the arguments, which the framework restores when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        setArguments(args);
    }

    public static UserProfileFragment newInstance(int userId) {
        return new UserProfileFragment(userId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_profile_fragment, container, false);
        // Binding comes before the presenter's request, so the views exist when the reply is
        // bound. The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setFragmentTitle("");
        presenter =  new UserProfilePresenter(this);
        // The reply comes back through bindViews, hideShimmer and the live button methods.
        presenter.requestUserData(getArguments().getInt("userId"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after this no longer reaches the unbound views.
        presenter.detachView();
        // Nulls every bound field and removes the click listeners.
        unbinder.unbind();
    }

    @OnClick(R.id.user_profile_questions)
    void showUserQuestions() {
       // The profile is null until the presenter's onSuccess has stored it. Its id and name go to
       // the questions screen.
       UserProfile user = presenter.getUserProfileData();
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        UserProfileQuestionsFragment fragment = UserProfileQuestionsFragment.newInstance(user.getId(), user.getName());
        activityToFragmentCommunicator.displayFragment(fragment);
    }

    @OnClick(R.id.user_profile_videos)
    void showUserVideos() {
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        UserVideoFragment fragment = UserVideoFragment.newInstance(presenter.getUserProfileData());
        activityToFragmentCommunicator.displayFragment(fragment);
    }

    @OnClick(R.id.tornetia_live)
    void callTornetia() {
        CommonUtils.clickSupportPhone(getActivity());
    }

    @OnClick(R.id.user_profile_answers)
    void showUserAnswers() {
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        UserQAFragment fragment = UserQAFragment.newInstance(presenter.getUserProfileData());
        activityToFragmentCommunicator.displayFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder animates only while the fragment is resumed, and onPause stops it.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Applies the inherited typeface to every text view and the button, then fills them from the
     * profile. Counts go through String.valueOf because setText with an int would be taken as a
     * string resource id.
     */
    @Override
    public void bindViews(UserProfile userProfile) {
        this.live.setTypeface(typeface);
        this.questions.setTypeface(typeface);
        this.subjects.setTypeface(typeface);
        this.name.setTypeface(typeface);
        this.grade.setTypeface(typeface);
        this.type.setTypeface(typeface);
        this.school.setTypeface(typeface);
        this.videos.setTypeface(typeface);
        this.fehmt.setTypeface(typeface);
        this.answers.setTypeface(typeface);
        this.followers.setTypeface(typeface);
        this.answers_label.setTypeface(typeface);
        this.videos_label.setTypeface(typeface);
        this.questions_label.setTypeface(typeface);
        this.fehmt_label.setTypeface(typeface);
        this.followers_label.setTypeface(typeface);
        subjects.setTypeface(typeface);



        name.setText(userProfile.getName());
        videos.setText(String.valueOf(userProfile.getVideos_count()));
        followers.setText(String.valueOf(userProfile.getFollowersCount()));
        fehmt.setText(String.valueOf(userProfile.getFehmtCount()));
        questions.setText(String.valueOf(userProfile.getQuestions_count()));
        subjects.setText(userProfile.getSubjects());
        answers.setText(String.valueOf(userProfile.getAnswers_count()));
        grade.setText(userProfile.getGrade());
        school.setText(userProfile.getSchool());
        type.setText(userProfile.getType());
        name.setText(userProfile.getName());

        // The avatar is centre-cropped and drawn as a circle by CircleTransform, fading in once
        // loaded.
        Glide.with(getActivity()).load(userProfile.getAvatar()).centerCrop().crossFade().transform(new CircleTransform(getActivity())).into(image);
    }

    @Override
    public void hideShimmer() {
        // Swaps the placeholder for the real content once the data is bound.
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLiveBtn() {
        live.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLiveBtn() {
        live.setVisibility(View.GONE);
    }

}
