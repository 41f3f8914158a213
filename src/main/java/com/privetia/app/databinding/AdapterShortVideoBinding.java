/*
 * Inflates the adapter_short_video layout and binds its ConstraintLayout root, a coverImg
 * ImageView and a titleTv TextView into one holder. bind looks up coverImg first and titleTv
 * second. It throws a NullPointerException naming the first missing id instead of returning a
 * partial holder.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class AdapterShortVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImg;

  @NonNull
  public final TextView titleTv;

  private AdapterShortVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImg, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.coverImg = coverImg;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterShortVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterShortVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the layout root, not the parent. With
    // attachToParent true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.adapter_short_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterShortVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coverImg;
      ImageView coverImg = ViewBindings.findChildViewById(rootView, id);
      if (coverImg == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new AdapterShortVideoBinding((ConstraintLayout) rootView, coverImg, titleTv);
    }
    // When both views are missing, only coverImg is reported, because the first break ends the
    // block before titleTv's id is stored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
