/*
 * Gives typed access to seven children of the activity_splash2 layout under a RelativeLayout root.
 * The inflate overloads create the tree and delegate to bind, which looks each child up by ID in
 * field order and builds the binding only when all are found.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

/**
 * Binds R.layout.activity_splash2, the splash screen.
 */
public final class ActivitySplash2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ad;

  @NonNull
  public final VideoView logoview;

  /**
   * Typed as plain View, so any widget class with this ID satisfies bind.
   */
  @NonNull
  public final View serverImg;

  @NonNull
  public final TextView serverTxt;

  @NonNull
  public final LinearLayout serverly;

  @NonNull
  public final LinearLayout skipad;

  @NonNull
  public final TextView skiptime;

  private ActivitySplash2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ad,
      @NonNull VideoView logoview, @NonNull View serverImg, @NonNull TextView serverTxt,
      @NonNull LinearLayout serverly, @NonNull LinearLayout skipad, @NonNull TextView skiptime) {
    this.rootView = rootView;
    this.ad = ad;
    this.logoview = logoview;
    this.serverImg = serverImg;
    this.serverTxt = serverTxt;
    this.serverly = serverly;
    this.skipad = skipad;
    this.skiptime = skiptime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplash2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplash2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root, not the parent, is what bind receives. With
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_splash2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplash2Binding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, which is the one named once a break leaves the
    // block.
    int id;
    missingId: {
      id = R.id.ad;
      ImageView ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      id = R.id.logoview;
      // The inferred VideoView cast on assignment means a view of another class under logoview
      // throws ClassCastException instead of the missing-view error.
      VideoView logoview = ViewBindings.findChildViewById(rootView, id);
      if (logoview == null) {
        break missingId;
      }

      id = R.id.serverImg;
      View serverImg = ViewBindings.findChildViewById(rootView, id);
      if (serverImg == null) {
        break missingId;
      }

      id = R.id.serverTxt;
      TextView serverTxt = ViewBindings.findChildViewById(rootView, id);
      if (serverTxt == null) {
        break missingId;
      }

      id = R.id.serverly;
      LinearLayout serverly = ViewBindings.findChildViewById(rootView, id);
      if (serverly == null) {
        break missingId;
      }

      id = R.id.skipad;
      LinearLayout skipad = ViewBindings.findChildViewById(rootView, id);
      if (skipad == null) {
        break missingId;
      }

      id = R.id.skiptime;
      TextView skiptime = ViewBindings.findChildViewById(rootView, id);
      if (skiptime == null) {
        break missingId;
      }

      // The root cast comes only after all seven children were found; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new ActivitySplash2Binding((RelativeLayout) rootView, ad, logoview, serverImg,
          serverTxt, serverly, skipad, skiptime);
    }
    // If skiptime alone is missing, the six earlier lookups succeed and the message ends in
    // id/skiptime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
