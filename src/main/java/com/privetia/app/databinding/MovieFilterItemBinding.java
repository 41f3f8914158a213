/*
 * Binds a movie filter item layout whose ConstraintLayout root holds an image, four texts and a
 * movieContent container, plus a ShimmerFrameLayout and two placeholder views. bind resolves nine
 * children by id in a fixed order and builds an immutable holder. inflate builds the tree and
 * delegates to bind. Which of these views is shown at a given time is left to callers, which work
 * through the public fields.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.privetia.app.R;

final public class MovieFilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final ImageView img;

  /**
   * Typed as plain View, so any widget carrying img_shimmer matches. Typed fields such as img
   * throw ClassCastException at assignment when the found view is of another class.
   */
  @NonNull
  public final View imgShimmer;

  @NonNull
  public final TextView labeTv;

  @NonNull
  public final ConstraintLayout movieContent;

  @NonNull
  public final TextView moviename;

  @NonNull
  public final View shimmerText;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  @NonNull
  public final TextView typeTv;

  private MovieFilterItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc1,
      @NonNull ImageView img, @NonNull View imgShimmer, @NonNull TextView labeTv,
      @NonNull ConstraintLayout movieContent, @NonNull TextView moviename,
      @NonNull View shimmerText, @NonNull ShimmerFrameLayout shimmerView,
      @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.desc1 = desc1;
    this.img = img;
    this.imgShimmer = imgShimmer;
    this.labeTv = labeTv;
    this.movieContent = movieContent;
    this.moviename = moviename;
    this.shimmerText = shimmerText;
    this.shimmerView = shimmerView;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static MovieFilterItemBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error: desc1, img, img_shimmer, labeTv, movie_content, moviename,
    // shimmer_text, shimmer_view, typeTv. The first one missing is named in the
    // NullPointerException, and the rest are not looked up.
    missingId: {
      id = R.id.desc1;
      TextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      // img, labeTv and typeTv are taken from shared.ui.res.R, the others from the app's R. Since
      // matching is by int value only, every one must equal an id inside movie_filter_item.
      id = shared.ui.res.R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_shimmer;
      View imgShimmer = ViewBindings.findChildViewById(rootView, id);
      if (imgShimmer == null) {
        break missingId;
      }

      id = shared.ui.res.R.id.labeTv;
      TextView labeTv = ViewBindings.findChildViewById(rootView, id);
      if (labeTv == null) {
        break missingId;
      }

      id = R.id.movie_content;
      ConstraintLayout movieContent = ViewBindings.findChildViewById(rootView, id);
      if (movieContent == null) {
        break missingId;
      }

      id = R.id.moviename;
      TextView moviename = ViewBindings.findChildViewById(rootView, id);
      if (moviename == null) {
        break missingId;
      }

      id = R.id.shimmer_text;
      View shimmerText = ViewBindings.findChildViewById(rootView, id);
      if (shimmerText == null) {
        break missingId;
      }

      id = R.id.shimmer_view;
      ShimmerFrameLayout shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      id = shared.ui.res.R.id.typeTv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      return new MovieFilterItemBinding((ConstraintLayout) rootView, desc1, img, imgShimmer,
          labeTv, movieContent, moviename, shimmerText, shimmerView, typeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MovieFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here bind comes before inflate in the source, but the flow is the same. The layout is
    // inflated against the parent for layout parameters without attaching, and addView runs only
    // on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.movie_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
