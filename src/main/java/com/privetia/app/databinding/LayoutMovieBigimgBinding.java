/*
 * Binds the four children of layout_movie_bigimg under a FrameLayout root. bind checks image,
 * labeTv, subtitle and title in that order and builds the binding only if all exist.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

/**
 * Binds R.layout.layout_movie_bigimg, one slide of the home banner.
 */
public final class LayoutMovieBigimgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * labeTv is bound as a TextView; only that class is accepted under this ID.
   */
  @NonNull
  public final TextView labeTv;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutMovieBigimgBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull TextView labeTv, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.labeTv = labeTv;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMovieBigimgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMovieBigimgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root, not the parent, reaches bind. A true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_movie_bigimg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMovieBigimgBinding bind(@NonNull View rootView) {
    // id keeps the ID of the last attempted lookup so the exception can name it.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.labeTv;
      TextView labeTv = ViewBindings.findChildViewById(rootView, id);
      if (labeTv == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the four lookups succeed.
      return new LayoutMovieBigimgBinding((FrameLayout) rootView, image, labeTv, subtitle, title);
    }
    // If both subtitle and title are missing, the check order means only subtitle is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
