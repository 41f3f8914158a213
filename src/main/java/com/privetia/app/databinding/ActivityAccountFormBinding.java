/*
 * Holds typed references to the views of the activity_account_form layout, whose root is a
 * LinearLayout. inflate creates the layout, adds it to a parent if asked, and hands the root to
 * bind. bind looks up each child id in turn and either builds the binding or fails on the first
 * missing view.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class ActivityAccountFormBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the inflated layout root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnExtra;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etExtra;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final LinearLayout llExtra;

  @NonNull
  public final LinearLayout llValue;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  private ActivityAccountFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnExtra,
      @NonNull TextView btnSubmit,
      @NonNull EditText etExtra,
      @NonNull EditText etValue,
      @NonNull TextView ivBack,
      @NonNull LinearLayout llExtra,
      @NonNull LinearLayout llValue,
      @NonNull TextView tvInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExtra = btnExtra;
    this.btnSubmit = btnSubmit;
    this.etExtra = etExtra;
    this.etValue = etValue;
    this.ivBack = ivBack;
    this.llExtra = llExtra;
    this.llValue = llValue;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching, so parent only supplies layout params and the root
    // is added afterwards.
    View root = inflater.inflate(R.layout.activity_account_form, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountFormBinding bind(@NonNull View rootView) {
    // Holds the id tried last, so the error can name the view that was missing.
    int id;
    // Each failed lookup breaks out of this block and skips construction.
    missingId: {
      id = R.id.btnExtra;
      // findChildViewById searches the root's descendants, not the root itself.
      TextView btnExtra = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etExtra;
      EditText etExtra = ViewBindings.findChildViewById(rootView, id);
      if (etExtra == null) {
        break missingId;
      }

      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llExtra;
      LinearLayout llExtra = ViewBindings.findChildViewById(rootView, id);
      if (llExtra == null) {
        break missingId;
      }

      id = R.id.llValue;
      LinearLayout llValue = ViewBindings.findChildViewById(rootView, id);
      if (llValue == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine views exist; the root must be a LinearLayout, or this cast
      // throws.
      return new ActivityAccountFormBinding((LinearLayout) rootView, btnExtra, btnSubmit, etExtra, etValue, ivBack, llExtra, llValue, tvInfo, tvTitle);
    }
    // Turns the numeric id into its resource name, for example com.privetia.app:id/btnSubmit, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
