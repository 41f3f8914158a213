/*
 * Binds the social bottom sheet layout: a LinearLayout root with a bar image, a label text, and
 * follow and unsave rows that each have an image and a text. inflate reads the layout and passes
 * the root to bind. bind resolves eight views by id in a fixed order and builds the holder only if
 * every one is found. Callers then use the public fields to fill in or react to those rows.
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

public final class LayoutSocialBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBar;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final ImageView ivUnsave;

  @NonNull
  public final RelativeLayout llFollow;

  @NonNull
  public final RelativeLayout llUnsave;

  @NonNull
  public final TextView txtFollow;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtUnsave;

  private LayoutSocialBottomsheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBar,
      @NonNull ImageView ivFollow, @NonNull ImageView ivUnsave,
      @NonNull RelativeLayout llFollow, @NonNull RelativeLayout llUnsave,
      @NonNull TextView txtFollow, @NonNull TextView txtLabel, @NonNull TextView txtUnsave) {
    this.rootView = rootView;
    this.ivBar = ivBar;
    this.ivFollow = ivFollow;
    this.ivUnsave = ivUnsave;
    this.llFollow = llFollow;
    this.llUnsave = llUnsave;
    this.txtFollow = txtFollow;
    this.txtLabel = txtLabel;
    this.txtUnsave = txtUnsave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSocialBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSocialBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is done afterwards by addView, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.layout_social_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSocialBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id in the shared variable before the lookup, so a break leaves id
    // holding the first view that was not found. The lines after the block turn that id into its
    // resource name (for a missing iv_follow, the package, type and entry of that id) and throw a
    // NullPointerException that names it. Ids after the missing one are never checked.
    missingId: {
      id = R.id.iv_bar;
      ImageView ivBar = ViewBindings.findChildViewById(rootView, id);
      if (ivBar == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      ImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.iv_unsave;
      ImageView ivUnsave = ViewBindings.findChildViewById(rootView, id);
      if (ivUnsave == null) {
        break missingId;
      }

      id = R.id.ll_follow;
      RelativeLayout llFollow = ViewBindings.findChildViewById(rootView, id);
      if (llFollow == null) {
        break missingId;
      }

      id = R.id.ll_unsave;
      RelativeLayout llUnsave = ViewBindings.findChildViewById(rootView, id);
      if (llUnsave == null) {
        break missingId;
      }

      // txt_follow and txt_label come from shared.ui.res.R, while the other ids come from the
      // app's R. The lookup compares plain int ids, so the views in the inflated layout must carry
      // exactly these values.
      id = shared.ui.res.R.id.txt_follow;
      TextView txtFollow = ViewBindings.findChildViewById(rootView, id);
      if (txtFollow == null) {
        break missingId;
      }

      id = shared.ui.res.R.id.txt_label;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txt_unsave;
      TextView txtUnsave = ViewBindings.findChildViewById(rootView, id);
      if (txtUnsave == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Any other root type fails here with
      // ClassCastException, after all eight children were found.
      return new LayoutSocialBottomsheetBinding((LinearLayout) rootView, ivBar, ivFollow, ivUnsave,
          llFollow, llUnsave, txtFollow, txtLabel, txtUnsave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
