/*
 * Binds the projection full-screen popup: a RelativeLayout root with a close image, an area
 * container, a RecyclerView, a no-data text and a title container. inflate turns the layout into
 * views and passes the root to bind. bind resolves five children by id in order and builds the
 * holder, or throws naming the first one missing. Callers reach the views only through the public
 * final fields and getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

final public class ViewProjectionFullscreenPopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout llArea;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNodata;

  /**
   * tvTitle is bound as a RelativeLayout, so TextView methods are not available on it. A widget
   * with tv_title of any other class fails the bind with ClassCastException.
   */
  @NonNull
  public final RelativeLayout tvTitle;

  private ViewProjectionFullscreenPopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull RelativeLayout llArea,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvNodata,
      @NonNull RelativeLayout tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llArea = llArea;
    this.recyclerView = recyclerView;
    this.tvNodata = tvNodata;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ViewProjectionFullscreenPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProjectionFullscreenPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Attachment happens through addView
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_projection_fullscreen_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProjectionFullscreenPopBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried as iv_close, ll_area, recyclerView, tv_nodata, tv_title. A break leaves id on
    // the first missing one, which becomes the resource name in the thrown exception.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_area;
      RelativeLayout llArea = ViewBindings.findChildViewById(rootView, id);
      if (llArea == null) {
        break missingId;
      }

      // This id comes from shared.ui.res.R, while the others come from the app's R. Matching is by
      // int value alone.
      id = shared.ui.res.R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_nodata;
      TextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RelativeLayout tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, and it runs only after all five children were
      // found.
      return new ViewProjectionFullscreenPopBinding((RelativeLayout) rootView, ivClose, llArea,
          recyclerView, tvNodata, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
