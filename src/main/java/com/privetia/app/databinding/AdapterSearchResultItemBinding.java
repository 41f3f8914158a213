/*
 * Inflates the adapter_search_result_item layout and binds its ConstraintLayout root plus thirteen
 * looked-up child views: a RecyclerView, two ImageViews, seven TextViews and three LinearLayouts.
 * bind resolves them one by one in field declaration order, using the id variable to remember the
 * current lookup. The first absent view aborts the whole bind with a NullPointerException naming
 * its id. searchresultroot is the root itself rather than a looked-up child, so it and getRoot
 * return the same view.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class AdapterSearchResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView adImagesRV;

  @NonNull
  public final LinearLayout adsLy;

  @NonNull
  public final TextView blurbTv;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final ImageView ivFav;

  @NonNull
  public final TextView labeTv;

  @NonNull
  public final LinearLayout llFav;

  @NonNull
  public final LinearLayout llPlay;

  @NonNull
  public final TextView memberTv;

  /**
   * Alias of the private rootView; nothing is looked up for it.
   */
  @NonNull
  public final ConstraintLayout searchresultroot;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tvDynamic;

  @NonNull
  public final TextView tvFav;

  @NonNull
  public final TextView typeTv;

  /**
   * Only stores references; being private, instances come only from bind after every lookup has
   * succeeded.
   */
  private AdapterSearchResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView adImagesRV, @NonNull LinearLayout adsLy, @NonNull TextView blurbTv,
      @NonNull ImageView iconImg, @NonNull ImageView ivFav, @NonNull TextView labeTv,
      @NonNull LinearLayout llFav, @NonNull LinearLayout llPlay, @NonNull TextView memberTv,
      @NonNull ConstraintLayout searchresultroot, @NonNull TextView titleTv,
      @NonNull TextView tvDynamic, @NonNull TextView tvFav, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.adImagesRV = adImagesRV;
    this.adsLy = adsLy;
    this.blurbTv = blurbTv;
    this.iconImg = iconImg;
    this.ivFav = ivFav;
    this.labeTv = labeTv;
    this.llFav = llFav;
    this.llPlay = llPlay;
    this.memberTv = memberTv;
    this.searchresultroot = searchresultroot;
    this.titleTv = titleTv;
    this.tvDynamic = tvDynamic;
    this.tvFav = tvFav;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false means the returned view is the layout root even when a
    // parent is given, which bind relies on for its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.adapter_search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSearchResultItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first failure. With ads_ly missing, for instance,
    // id holds R.id.ads_ly when the break happens, and the eleven lookups after it are skipped.
    missingId: {
      id = R.id.adImagesRV;
      RecyclerView adImagesRV = ViewBindings.findChildViewById(rootView, id);
      if (adImagesRV == null) {
        break missingId;
      }

      id = R.id.ads_ly;
      LinearLayout adsLy = ViewBindings.findChildViewById(rootView, id);
      if (adsLy == null) {
        break missingId;
      }

      id = R.id.blurbTv;
      TextView blurbTv = ViewBindings.findChildViewById(rootView, id);
      if (blurbTv == null) {
        break missingId;
      }

      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.ivFav;
      ImageView ivFav = ViewBindings.findChildViewById(rootView, id);
      if (ivFav == null) {
        break missingId;
      }

      id = R.id.labeTv;
      TextView labeTv = ViewBindings.findChildViewById(rootView, id);
      if (labeTv == null) {
        break missingId;
      }

      id = R.id.llFav;
      LinearLayout llFav = ViewBindings.findChildViewById(rootView, id);
      if (llFav == null) {
        break missingId;
      }

      id = R.id.llPlay;
      LinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
        break missingId;
      }

      id = R.id.memberTv;
      TextView memberTv = ViewBindings.findChildViewById(rootView, id);
      if (memberTv == null) {
        break missingId;
      }

      // The root cannot be reached through findChildViewById, which searches only the root's
      // descendants, so it is cast instead. This cast runs before titleTv and the later views are
      // checked, so a wrong root type fails with ClassCastException even if those views are
      // missing.
      ConstraintLayout searchresultroot = (ConstraintLayout) rootView;

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tvDynamic;
      TextView tvDynamic = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamic == null) {
        break missingId;
      }

      id = R.id.tvFav;
      TextView tvFav = ViewBindings.findChildViewById(rootView, id);
      if (tvFav == null) {
        break missingId;
      }

      id = R.id.typeTv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded, so every public field in the result is
      // non-null.
      return new AdapterSearchResultItemBinding((ConstraintLayout) rootView, adImagesRV, adsLy,
          blurbTv, iconImg, ivFav, labeTv, llFav, llPlay, memberTv, searchresultroot, titleTv,
          tvDynamic, tvFav, typeTv);
    }
    // Runs only after a break; the resource name, in package:id/entry form, is appended to the
    // fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
