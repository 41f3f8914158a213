/*
 * Binds the switch-line popup: a LinearLayout root holding a close image and a RecyclerView.
 * inflate creates the tree from the app's layout resource, and bind fetches both children by id.
 * It returns the holder, or throws if either child is absent.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import shared.ui.res.R;

public final class LayoutSwitchlinePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closePopup;

  @NonNull
  public final RecyclerView switchlinerecycleview;

  private LayoutSwitchlinePopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closePopup, @NonNull RecyclerView switchlinerecycleview) {
    this.rootView = rootView;
    this.closePopup = closePopup;
    this.switchlinerecycleview = switchlinerecycleview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchlinePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchlinePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through com.privetia.app.R because the imported R is shared.ui.res.R,
    // which supplies the two child ids used in bind. The parent only provides layout parameters,
    // and attachToParent true needs a non-null parent.
    View root = inflater.inflate(com.privetia.app.R.layout.layout_switchline_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchlinePopupBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in order, closePopup then switchlinerecycleview. A break leaves id on the
    // first missing one, which the lines after the block report by resource name in a
    // NullPointerException.
    missingId: {
      id = R.id.closePopup;
      ImageView closePopup = ViewBindings.findChildViewById(rootView, id);
      if (closePopup == null) {
        break missingId;
      }

      id = R.id.switchlinerecycleview;
      RecyclerView switchlinerecycleview = ViewBindings.findChildViewById(rootView, id);
      if (switchlinerecycleview == null) {
        break missingId;
      }

      return new LayoutSwitchlinePopupBinding((LinearLayout) rootView, closePopup,
          switchlinerecycleview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
