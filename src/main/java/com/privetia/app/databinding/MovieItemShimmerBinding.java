/*
 * Binds the movie item shimmer placeholder: a ConstraintLayout root with an img view and a
 * shimmer_text view. Both are held as plain View, so their concrete widget class does not matter.
 * inflate builds the tree from the app layout, and bind resolves both ids, throwing with the
 * resource name of the first one missing.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import shared.ui.res.R;

final public class MovieItemShimmerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View img;

  @NonNull
  public final View shimmerText;

  private MovieItemShimmerBinding(@NonNull ConstraintLayout rootView, @NonNull View img,
      @NonNull View shimmerText) {
    this.rootView = rootView;
    this.img = img;
    this.shimmerText = shimmerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static MovieItemShimmerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img;
      View img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // This id is qualified with the app's R because the imported R is shared.ui.res.R, which
      // supplies img above. Both resolve to ints that must appear in movie_item_shimmer.
      id = com.privetia.app.R.id.shimmer_text;
      View shimmerText = ViewBindings.findChildViewById(rootView, id);
      if (shimmerText == null) {
        break missingId;
      }

      return new MovieItemShimmerBinding((ConstraintLayout) rootView, img, shimmerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MovieItemShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieItemShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent without attaching it. attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(com.privetia.app.R.layout.movie_item_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
