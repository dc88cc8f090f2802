/*
 * Feeds a RecyclerView with lesson videos mixed with ad rows. Row 0 is a large banner and row 1
 * shows the first video as a header card. Rectangle ads sit at row 5 and at every later multiple
 * of 5. getItemViewType picks the row kind from the position alone, and onCreateViewHolder
 * inflates the matching layout into a shared LessonVideosHolder. onBindViewHolder then either asks
 * Admob to load the ad view or maps the row back to a list index and fills the card through
 * updateCardUI.
 */
package com.tornetia.education.browse.adapter.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class LessonVideosAdapter extends RecyclerView.Adapter<LessonVideosHolder> {


  /**
   * View type codes; they only need to differ from one another, because onCreateViewHolder and
   * onBindViewHolder both switch on them.
   */
  private final int TYPE_AD_MEDIUM_SECOND = 269;
  private final int TYPE_HEADER = 270;
  private final int TYPE_AD_MEDIUM = 271;
  private final int TYPE_VIDEO = 272;
  private final int TYPE_AD_LARGE_BANNER = 273;
  public ViewHolderClickListener viewHolderClickListener;
  Activity context;
  Typeface typeface;
  /**
   * Author-type labels indexed by user_type_id - 1, so ids 1 to 6 map to entries 0 to 5; entry 0
   * is also forced for any video whose channel is not one of the two fixed names.
   */
  String[] author_types = {"يوتيوب قناة", "طالب", "مساهم", "معلم", "و لى أمر", "طالب جامعى"};
  private List<Video> list;
  private Admob admob;

  public LessonVideosAdapter(Activity context, List<Video> list, ViewHolderClickListener viewHolderClickListener) {
    this.list = list;
    this.viewHolderClickListener = viewHolderClickListener;
    this.context = context;
    // The font is loaded once here and reused for every card's text views in updateCardUI.
    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
    admob = Admob.getInstance(context);

  }

  @Override
  public int getItemViewType(int position) {
    // Order matters: position 5 is tested before the general multiple-of-5 case so the first
    // rectangle ad gets its own layout, while 10, 15 and later fall to the second. Position 0 is
    // also a multiple of 5 but is caught first as the banner.
    if (position == 0) {
      return TYPE_AD_LARGE_BANNER;
    } else if (position == 1) {
      return TYPE_HEADER;
    } else if (position == 5) {
      return TYPE_AD_MEDIUM;
    } else if (position % 5 == 0) {
      return TYPE_AD_MEDIUM_SECOND;
    } else
      return TYPE_VIDEO;
  }


  private void openUserProfile(int pos) {

    UserProfileFragment userProfileFragment = UserProfileFragment.newInstance(list.get(pos).getUser().getId());

    ((ActivityToFragmentCommunicator) context).displayFragment(userProfileFragment);

  }

  @Override
  public LessonVideosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = null;
    switch (viewType) {
      case TYPE_AD_LARGE_BANNER:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_large, parent, false);
        break;
      case TYPE_HEADER:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_first_video_item, parent, false);
        break;
      case TYPE_AD_MEDIUM:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle, parent, false);
        break;
      case TYPE_AD_MEDIUM_SECOND:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_reactangle_second, parent, false);
        break;
      case TYPE_VIDEO:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_item, parent, false);
        break;


    }
    // Every view type shares one holder class; fields whose ids are absent from the inflated
    // layout stay null, so each bind branch touches only the views its own layout has.
    return new LessonVideosHolder(itemView, viewHolderClickListener);
  }

  @Override
  public void onBindViewHolder(final LessonVideosHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case TYPE_AD_LARGE_BANNER:
        admob.loadAd(holder.adViewLarge);

        break;
      case TYPE_HEADER:

        // Row 1 is the first video, list index 0, because only the banner sits before it.
        updateCardUI(holder, list.get(position - 1));
        break;
      case TYPE_AD_MEDIUM:
        admob.loadAd(holder.adViewMedium);
        break;
      case TYPE_VIDEO:

        // Skip the ad rows placed before this position
        int admobsBannerNumber = position / 5;
        // Example: row 7 has 7 / 5 = 1 ad after the banner, so it shows list index 7 - 1 - 1 = 5;
        // row 12 gives 12 - 1 - 2 = 9.
        updateCardUI(holder, list.get(position - 1 - admobsBannerNumber));
        holder.user_img.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        });
        break;
      case TYPE_AD_MEDIUM_SECOND:
        admob.loadAd(holder.adViewMedium2);
        break;
    }

  }

  /**
   * Fills one card. The badge colour and label come from comparing the lesson type with the
   * exercise string, and the prepared-by label is set only for exercises. The author name, label
   * and avatar depend on whether the channel is one of two fixed names.
   */
  private void updateCardUI(final LessonVideosHolder holder, Video video) {

    if (video.getLesson_type().equals(context.getResources().getString(R.string.exercise))) {
      holder.prepared_by_text.setText(context.getResources().getString(R.string.prepared_by));

      holder.video_type.setBackgroundColor(context.getResources().getColor(R.color.questionColor));
      holder.video_type.setText(context.getResources().getString(R.string.exercise));
    } else {
      holder.video_type.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
      holder.video_type.setText(context.getResources().getString(R.string.explain));
    }


    // user_type_id must lie in 1 to 6, or the array lookup below throws.
    int user_type_id = video.user.getUser_type_id();
    holder.user_type.setText(author_types[user_type_id - 1]);

    // For the two fixed channel names, an author of type 1 is shown by the channel name and any
    // other author by their account name; every other channel shows the channel name and label
    // entry 0.
    if (video.getYoutube().equals("nafhameducation") || video.getYoutube().equals("Tornetia - نفهم")) {//The video belong to Tornetia user

      if (user_type_id == 1) {
        holder.user_name.setText(video.getYoutube());
      } else {// The video belong to other user
        holder.user_name.setText(video.user.getName());
      }
    } else { // The video belong to youtube user
      holder.user_name.setText(video.getYoutube());
      holder.user_type.setText(author_types[0]);
    }


    holder.user_name.setTypeface(typeface);
    holder.user_type.setTypeface(typeface);
    holder.prepared_by_text.setTypeface(typeface);
    holder.video_type.setTypeface(typeface);

    Glide.with(context)
        .load(video.getThumbnail())
        .placeholder(R.drawable.ic_placeholder_subject)
        .fitCenter()
        .centerCrop()
        .into(holder.thumb_img);

    if (video.getYoutube().equals("nafhameducation") || video.getYoutube().equals("Tornetia - نفهم")) {//The video belong to Tornetia user

      // The custom target wraps each decoded bitmap in a circular RoundedBitmapDrawable instead of
      // setting it directly, which gives a round avatar.
      Glide.with(context)
          .load(video.user.getAvatar())
          .asBitmap().centerCrop()
          .placeholder(R.drawable.ic_placeholder_person)
          .into(new BitmapImageViewTarget(holder.user_img) {
            @Override
            protected void setResource(Bitmap resource) {
              RoundedBitmapDrawable circularBitmapDrawable =
                  RoundedBitmapDrawableFactory.create(context.getResources(), resource);
              circularBitmapDrawable.setCircular(true);
              holder.user_img.setImageDrawable(circularBitmapDrawable);
            }
          });
    } else {// The video belong to youtube user

      // Videos from other channels get a bundled logo drawable, passed through the same circular
      // crop.
      Glide.with(context)
          .load(R.drawable.ic_youtube_logo)
          .asBitmap().centerCrop()
          .placeholder(R.drawable.ic_youtube_logo)
          .into(new BitmapImageViewTarget(holder.user_img) {
            @Override
            protected void setResource(Bitmap resource) {
              RoundedBitmapDrawable circularBitmapDrawable =
                  RoundedBitmapDrawableFactory.create(context.getResources(), resource);
              circularBitmapDrawable.setCircular(true);
              holder.user_img.setImageDrawable(circularBitmapDrawable);
            }
          });
    }
  }

  @Override
  public int getItemCount() {
    // The count is one banner plus one ad per four videos, counting only ads with a video after
    // them. Example: 10 videos give 10 + 1 + 2 = 13 rows, with ads at 0, 5 and 10.
    return list.size() + 1 + (list.size() - 1) / 4;
  }
}
