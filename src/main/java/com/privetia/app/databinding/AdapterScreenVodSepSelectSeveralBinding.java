/*
 * Inflates and binds the adapter_screen_vod_sep_select_several layout, exposing its RelativeLayout
 * root together with an ivCurrentPlay ImageView and a nameTv TextView. bind checks ivCurrentPlay,
 * takes the root, then checks nameTv. Callers get either a holder whose fields are all non-null or
 * an exception naming the absent id.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class AdapterScreenVodSepSelectSeveralBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCurrentPlay;

  /**
   * Refers to the same RelativeLayout as getRoot, not to a separate child.
   */
  @NonNull
  public final RelativeLayout mainLy;

  @NonNull
  public final TextView nameTv;

  private AdapterScreenVodSepSelectSeveralBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCurrentPlay, @NonNull RelativeLayout mainLy,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.ivCurrentPlay = ivCurrentPlay;
    this.mainLy = mainLy;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScreenVodSepSelectSeveralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScreenVodSepSelectSeveralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_screen_vod_sep_select_several, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScreenVodSepSelectSeveralBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCurrentPlay;
      ImageView ivCurrentPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentPlay == null) {
        break missingId;
      }

      // No lookup is done for mainLy because it is the root, and findChildViewById only looks
      // beneath the view it is given. The cast fails with ClassCastException if the root is some
      // other type.
      RelativeLayout mainLy = (RelativeLayout) rootView;

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      return new AdapterScreenVodSepSelectSeveralBinding((RelativeLayout) rootView, ivCurrentPlay,
          mainLy, nameTv);
    }
    // For instance, if nameTv is absent, the id variable still holds R.id.nameTv and the thrown
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
