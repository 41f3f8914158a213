/*
 * Binds an inflated activity_modify_pwd tree. The inflate overloads create it and call bind, which
 * checks each required child by ID before the private constructor stores them in public final
 * fields. cl is the exception and takes no lookup at all, so cl and getRoot return the same
 * LinearLayout. The first child whose lookup returns null ends binding with a NullPointerException
 * carrying that ID's resource name.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class ActivityModifyPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final LinearLayout cl;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etReEnterPassword;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivEyeReEnter;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvPasswordInfo;

  @NonNull
  public final View viewPassword;

  @NonNull
  public final View viewReEnterPassword;

  /**
   * Argument order must match the call in bind; cl repeats the root in its own slot.
   */
  private ActivityModifyPwdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSave,
      @NonNull LinearLayout cl,
      @NonNull EditText etPassword,
      @NonNull EditText etReEnterPassword,
      @NonNull TextView ivBack,
      @NonNull ImageView ivEye,
      @NonNull ImageView ivEyeReEnter,
      @NonNull TextView tvForgotPassword,
      @NonNull TextView tvPasswordInfo,
      @NonNull View viewPassword,
      @NonNull View viewReEnterPassword) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cl = cl;
    this.etPassword = etPassword;
    this.etReEnterPassword = etReEnterPassword;
    this.ivBack = ivBack;
    this.ivEye = ivEye;
    this.ivEyeReEnter = ivEyeReEnter;
    this.tvForgotPassword = tvForgotPassword;
    this.tvPasswordInfo = tvPasswordInfo;
    this.viewPassword = viewPassword;
    this.viewReEnterPassword = viewReEnterPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root for bind. Attaching, if asked,
    // goes through addView and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_modify_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPwdBinding bind(@NonNull View rootView) {
    // Holds the ID under test so that, after a break out of the block, the message names the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so cl and rootView are always the same object.
      // The cast runs right after btnSave is found, so a root that is not a LinearLayout throws
      // ClassCastException before the remaining IDs are checked.
      LinearLayout cl = (LinearLayout) rootView;

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etReEnterPassword;
      EditText etReEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etReEnterPassword == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEye;
      ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.ivEyeReEnter;
      ImageView ivEyeReEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivEyeReEnter == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvPasswordInfo;
      TextView tvPasswordInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordInfo == null) {
        break missingId;
      }

      id = R.id.viewPassword;
      // Plain View type, so any widget class under viewPassword or viewReEnterPassword passes.
      View viewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }

      id = R.id.viewReEnterPassword;
      View viewReEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewReEnterPassword == null) {
        break missingId;
      }

      // The root is cast again here; the earlier cast for cl has already guaranteed it succeeds.
      return new ActivityModifyPwdBinding((LinearLayout) rootView, btnSave, cl, etPassword, etReEnterPassword, ivBack, ivEye, ivEyeReEnter, tvForgotPassword, tvPasswordInfo, viewPassword, viewReEnterPassword);
    }
    // Reports only the first missing ID in check order: with etPassword and ivEye both absent,
    // etPassword is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
