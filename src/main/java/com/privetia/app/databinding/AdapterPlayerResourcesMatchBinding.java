/*
 * Inflates the adapter_player_resources_match layout and holds typed references to its named
 * views, with a LinearLayout as root. Both inflate overloads lead into bind, which looks up each
 * required child by id in a fixed order and either builds the holder or throws an error naming the
 * first id it could not find. The rlItemview field and getRoot both hold the root LinearLayout
 * itself, while mainLy is a RelativeLayout found inside it.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class AdapterPlayerResourcesMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout mainLy;

  /**
   * Same object as the private rootView field, taken by casting the root rather than by a child
   * lookup.
   */
  @NonNull
  public final LinearLayout rlItemview;

  @NonNull
  public final ImageView startSpeedTest;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView tvSelect;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTips;

  private AdapterPlayerResourcesMatchBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout mainLy, @NonNull LinearLayout rlItemview,
      @NonNull ImageView startSpeedTest, @NonNull TextView tvCount, @NonNull TextView tvName,
      @NonNull ImageView tvSelect, @NonNull TextView tvSpeed, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.mainLy = mainLy;
    this.rlItemview = rlItemview;
    this.startSpeedTest = startSpeedTest;
    this.tvCount = tvCount;
    this.tvName = tvName;
    this.tvSelect = tvSelect;
    this.tvSpeed = tvSpeed;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPlayerResourcesMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPlayerResourcesMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the parent only supplies layout params; attaching happens on the next
    // step, and only when asked. Passing true requires a non-null parent, since addView is then
    // called on it.
    View root = inflater.inflate(R.layout.adapter_player_resources_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPlayerResourcesMatchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break leaves id naming the missing view. For
    // example, if mainLy is found but tv_count is not, the message names tv_count and the later
    // lookups never run.
    missingId: {
      id = R.id.mainLy;
      RelativeLayout mainLy = ViewBindings.findChildViewById(rootView, id);
      if (mainLy == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches below the root and skips the root itself, so the
      // root is obtained by a cast. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout rlItemview = (LinearLayout) rootView;

      id = R.id.startSpeedTest;
      ImageView startSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (startSpeedTest == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      ImageView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new AdapterPlayerResourcesMatchBinding((LinearLayout) rootView, mainLy, rlItemview,
          startSpeedTest, tvCount, tvName, tvSelect, tvSpeed, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
