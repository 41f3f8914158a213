/*
 * Binds the six named children of the fragment_home2 layout, rooted in a RelativeLayout, so
 * callers reach them without findViewById. inflate creates the tree without letting the inflater
 * attach it and passes it to bind, which validates every ID before constructing the binding.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privetia.app.R;
import com.privetia.app.widget.EventRevealBox;
import com.privetia.app.widget.PagerSlidingTabStrip;

/**
 * Binds R.layout.fragment_home2, the home screen. mmmmtop's parent is the root RelativeLayout.
 */
public final class FragmentHome2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EventRevealBox eventBox;

  @NonNull
  public final LinearLayout mmmmtop;

  /**
   * Bound as TextView, so EditText-only methods are not available through this field.
   */
  @NonNull
  public final TextView searchEt;

  /**
   * PagerSlidingTabStrip and EventRevealBox are project widgets; a view of another class under
   * either ID makes bind throw ClassCastException.
   */
  @NonNull
  public final PagerSlidingTabStrip tabs;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView zhuinima;

  /**
   * Private; only bind calls it, and only after every child lookup succeeded.
   */
  private FragmentHome2Binding(@NonNull RelativeLayout rootView, @NonNull EventRevealBox eventBox,
      @NonNull LinearLayout mmmmtop, @NonNull TextView searchEt, @NonNull PagerSlidingTabStrip tabs,
      @NonNull ViewPager2 viewPager, @NonNull TextView zhuinima) {
    this.rootView = rootView;
    this.eventBox = eventBox;
    this.mmmmtop = mmmmtop;
    this.searchEt = searchEt;
    this.tabs = tabs;
    this.viewPager = viewPager;
    this.zhuinima = zhuinima;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. The view is added by addView when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHome2Binding bind(@NonNull View rootView) {
    // Carries the ID under test out of the labeled block for the error message.
    int id;
    missingId: {
      id = R.id.eventBox;
      EventRevealBox eventBox = ViewBindings.findChildViewById(rootView, id);
      if (eventBox == null) {
        break missingId;
      }

      id = R.id.mmmmtop;
      LinearLayout mmmmtop = ViewBindings.findChildViewById(rootView, id);
      if (mmmmtop == null) {
        break missingId;
      }

      id = R.id.searchEt;
      TextView searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.tabs;
      PagerSlidingTabStrip tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.zhuinima;
      TextView zhuinima = ViewBindings.findChildViewById(rootView, id);
      if (zhuinima == null) {
        break missingId;
      }

      // Root cast last: a root that is not a RelativeLayout throws ClassCastException even though
      // all six children were found.
      return new FragmentHome2Binding((RelativeLayout) rootView, eventBox, mmmmtop, searchEt, tabs,
          viewPager, zhuinima);
    }
    // With zhuinima missing, the five lookups before it succeed and the message names zhuinima.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
