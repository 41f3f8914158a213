/*
 * Binds the server-down layout to typed references. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up the image and the description text by id and
 * wraps them, with the root, in one immutable holder. Callers show the layout through getRoot and
 * reach the two child views through the public final fields.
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

public final class LayoutServerDownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivServerDown;

  @NonNull
  public final TextView tvDesc;

  private LayoutServerDownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivServerDown, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.ivServerDown = ivServerDown;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutServerDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutServerDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build the root's layout
    // parameters from the parent while attachment is deferred. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_server_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutServerDownBinding bind(@NonNull View rootView) {
    int id;
    // The id is stored before each lookup, so a break leaves the first missing id in place for the
    // error message below.
    missingId: {
      id = R.id.iv_server_down;
      ImageView ivServerDown = ViewBindings.findChildViewById(rootView, id);
      if (ivServerDown == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new LayoutServerDownBinding((ConstraintLayout) rootView, ivServerDown, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
