/*
 * Binds the event reveal box: a LinearLayout root holding a detail container, a close image and a
 * Lottie animation view. inflate builds the tree from the layout, and bind resolves the three
 * children by id. It returns a holder whose eventBox field and getRoot both give the root itself.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.privetia.app.R;

public final class ViewEventRevealBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final LinearLayout eventBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LottieAnimationView mainGif;

  private ViewEventRevealBoxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout detailContainer, @NonNull LinearLayout eventBox,
      @NonNull ImageView ivClose, @NonNull LottieAnimationView mainGif) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.eventBox = eventBox;
    this.ivClose = ivClose;
    this.mainGif = mainGif;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEventRevealBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEventRevealBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false applies the parent's layout parameters. Attaching is
    // done by addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.view_event_reveal_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEventRevealBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run detailContainer, iv_close, mainGif. eventBox, set in between, needs no lookup
      // and so can never cause the missing-view error. Because it is cast from rootView, a root
      // that is not a LinearLayout throws ClassCastException once detailContainer has been found.
      id = R.id.detailContainer;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      // The root view itself is the event box
      LinearLayout eventBox = (LinearLayout) rootView;

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mainGif;
      LottieAnimationView mainGif = ViewBindings.findChildViewById(rootView, id);
      if (mainGif == null) {
        break missingId;
      }

      // The first and third arguments are the same root object, so anything done through eventBox
      // also changes the view returned by getRoot.
      return new ViewEventRevealBoxBinding((LinearLayout) rootView, detailContainer, eventBox,
          ivClose, mainGif);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
