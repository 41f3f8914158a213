/*
 * Collects eighteen child views of the activity_video_player4 layout into one object, among them
 * an ExoSocialVideoView, two MagicIndicator views, a FastForwardFullScreenView and two ViewPager2
 * pagers. Either inflate overload builds the tree and calls bind. bind checks IDs one at a time in
 * field order and stops at the first absent one with a NullPointerException naming it. Only after
 * every lookup succeeds is the root cast and the private constructor called, so a returned binding
 * holds no null field.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privetia.app.R;
import com.privetia.app.widget.videoview.ExoSocialVideoView;
import com.tencent.liteav.demo.superplayer.ui.view.FastForwardFullScreenView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds R.layout.activity_video_player4, the player screen. The root must be a LinearLayout.
 */
public final class ActivityVideoPlayer4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to the project's ExoSocialVideoView class; if the layout declares another class under
   * this ID, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ExoSocialVideoView detailPlayer;

  @NonNull
  public final EditText etDanmaku;

  /**
   * Declared as TextView despite its prefix, so ImageView methods are not available on this field.
   */
  @NonNull
  public final TextView ivDanmakuControl;

  /**
   * Plain View, so any widget class under this ID is accepted.
   */
  @NonNull
  public final View overlay;

  /**
   * playlistIndicator and videoCommentIndicator share the MagicIndicator type, so only their IDs
   * tell them apart in bind.
   */
  @NonNull
  public final MagicIndicator playlistIndicator;

  @NonNull
  public final FastForwardFullScreenView speedView;

  @NonNull
  public final TextView tvCast;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDanmaku;

  @NonNull
  public final TextView tvEpisodes;

  @NonNull
  public final TextView tvFloating;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvSendDanmaku;

  @NonNull
  public final TextView tvSkipIntro;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MagicIndicator videoCommentIndicator;

  /**
   * viewPager and viewPager1 are two separate pagers with distinct IDs. Swapping the IDs in the
   * layout still binds, but each field then refers to the other pager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ViewPager2 viewPager1;

  /**
   * Receives views that bind has already found; being private, it is reachable only from bind.
   */
  private ActivityVideoPlayer4Binding(@NonNull LinearLayout rootView,
      @NonNull ExoSocialVideoView detailPlayer,
      @NonNull EditText etDanmaku,
      @NonNull TextView ivDanmakuControl,
      @NonNull View overlay,
      @NonNull MagicIndicator playlistIndicator,
      @NonNull FastForwardFullScreenView speedView,
      @NonNull TextView tvCast,
      @NonNull TextView tvCommentCount,
      @NonNull TextView tvDanmaku,
      @NonNull TextView tvEpisodes,
      @NonNull TextView tvFloating,
      @NonNull TextView tvLoading,
      @NonNull TextView tvSendDanmaku,
      @NonNull TextView tvSkipIntro,
      @NonNull TextView tvTitle,
      @NonNull MagicIndicator videoCommentIndicator,
      @NonNull ViewPager2 viewPager,
      @NonNull ViewPager2 viewPager1) {
    this.rootView = rootView;
    this.detailPlayer = detailPlayer;
    this.etDanmaku = etDanmaku;
    this.ivDanmakuControl = ivDanmakuControl;
    this.overlay = overlay;
    this.playlistIndicator = playlistIndicator;
    this.speedView = speedView;
    this.tvCast = tvCast;
    this.tvCommentCount = tvCommentCount;
    this.tvDanmaku = tvDanmaku;
    this.tvEpisodes = tvEpisodes;
    this.tvFloating = tvFloating;
    this.tvLoading = tvLoading;
    this.tvSendDanmaku = tvSendDanmaku;
    this.tvSkipIntro = tvSkipIntro;
    this.tvTitle = tvTitle;
    this.videoCommentIndicator = videoCommentIndicator;
    this.viewPager = viewPager;
    this.viewPager1 = viewPager1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayer4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayer4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build LayoutParams for that
    // parent while still returning the new root, which bind needs.
    View root = inflater.inflate(R.layout.activity_video_player4, parent, false);
    // attachToParent true with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayer4Binding bind(@NonNull View rootView) {
    // Assigned before each lookup and read only after a break, so it always names the view that
    // failed.
    int id;
    missingId: {
      // First check: if detailPlayer is absent, none of the other seventeen IDs is examined.
      id = R.id.detailPlayer;
      ExoSocialVideoView detailPlayer = ViewBindings.findChildViewById(rootView, id);
      if (detailPlayer == null) {
        break missingId;
      }

      id = R.id.etDanmaku;
      EditText etDanmaku = ViewBindings.findChildViewById(rootView, id);
      if (etDanmaku == null) {
        break missingId;
      }

      id = R.id.ivDanmakuControl;
      TextView ivDanmakuControl = ViewBindings.findChildViewById(rootView, id);
      if (ivDanmakuControl == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.playlistIndicator;
      MagicIndicator playlistIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playlistIndicator == null) {
        break missingId;
      }

      id = R.id.speedView;
      // findChildViewById's generic result is cast to FastForwardFullScreenView on assignment, so
      // this ID must belong to that class.
      FastForwardFullScreenView speedView = ViewBindings.findChildViewById(rootView, id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.tvCast;
      TextView tvCast = ViewBindings.findChildViewById(rootView, id);
      if (tvCast == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvDanmaku;
      TextView tvDanmaku = ViewBindings.findChildViewById(rootView, id);
      if (tvDanmaku == null) {
        break missingId;
      }

      id = R.id.tvEpisodes;
      TextView tvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodes == null) {
        break missingId;
      }

      id = R.id.tvFloating;
      TextView tvFloating = ViewBindings.findChildViewById(rootView, id);
      if (tvFloating == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvSendDanmaku;
      TextView tvSendDanmaku = ViewBindings.findChildViewById(rootView, id);
      if (tvSendDanmaku == null) {
        break missingId;
      }

      id = R.id.tvSkipIntro;
      TextView tvSkipIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipIntro == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoCommentIndicator;
      MagicIndicator videoCommentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (videoCommentIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Order decides what is reported: with both viewPager and viewPager1 absent, the message
      // names viewPager.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPager1;
      ViewPager2 viewPager1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager1 == null) {
        break missingId;
      }

      // The root's LinearLayout cast runs only here, after all eighteen children were found, so a
      // different root class fails with ClassCastException at this point.
      return new ActivityVideoPlayer4Binding((LinearLayout) rootView, detailPlayer, etDanmaku,
          ivDanmakuControl, overlay, playlistIndicator, speedView, tvCast, tvCommentCount, tvDanmaku,
          tvEpisodes, tvFloating, tvLoading, tvSendDanmaku, tvSkipIntro, tvTitle,
          videoCommentIndicator, viewPager, viewPager1);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the entry
    // rather than just the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
