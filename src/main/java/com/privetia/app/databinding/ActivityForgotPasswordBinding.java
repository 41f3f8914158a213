/*
 * Holds typed references to the views of the activity_forgot_password layout, rooted in a
 * LinearLayout. inflate builds the layout and passes the root to bind. bind looks up every child
 * view in declaration order and throws an error naming the first one that is missing. The cl
 * reference is not looked up but taken from the root itself, so it always equals getRoot().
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

public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * The same object as cl, and the one getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  /**
   * Set from the root in bind, never from a child lookup, so it can never cause a missing-view
   * error.
   */
  @NonNull
  public final LinearLayout cl;

  @NonNull
  public final LinearLayout clAccount;

  @NonNull
  public final LinearLayout clVerification;

  /**
   * et1 to et6 are typed as TextView, not EditText, and all six must be present.
   */
  @NonNull
  public final TextView et1;

  @NonNull
  public final TextView et2;

  @NonNull
  public final TextView et3;

  @NonNull
  public final TextView et4;

  @NonNull
  public final TextView et5;

  @NonNull
  public final TextView et6;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPhoneEmail;

  @NonNull
  public final EditText etReEnterPassword;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView ivCancel;

  /**
   * An ImageView, while ivBack and ivCancel are TextViews.
   */
  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivEyeReEnter;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvIncorrectOtpCode;

  @NonNull
  public final TextView tvOtpVerificationInfo;

  @NonNull
  public final TextView tvPasswordInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View viewPassword;

  @NonNull
  public final View viewReEnterPassword;

  /**
   * Private, so instances come only from bind, which checks every argument first.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNext,
      @NonNull LinearLayout cl,
      @NonNull LinearLayout clAccount,
      @NonNull LinearLayout clVerification,
      @NonNull TextView et1,
      @NonNull TextView et2,
      @NonNull TextView et3,
      @NonNull TextView et4,
      @NonNull TextView et5,
      @NonNull TextView et6,
      @NonNull EditText etCode,
      @NonNull EditText etPassword,
      @NonNull EditText etPhoneEmail,
      @NonNull EditText etReEnterPassword,
      @NonNull TextView ivBack,
      @NonNull TextView ivCancel,
      @NonNull ImageView ivEye,
      @NonNull ImageView ivEyeReEnter,
      @NonNull TextView tvForgotPassword,
      @NonNull TextView tvIncorrectOtpCode,
      @NonNull TextView tvOtpVerificationInfo,
      @NonNull TextView tvPasswordInfo,
      @NonNull TextView tvTitle,
      @NonNull View viewPassword,
      @NonNull View viewReEnterPassword) {
    // Plain field copies with no checks here, because bind has already made them.
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cl = cl;
    this.clAccount = clAccount;
    this.clVerification = clVerification;
    this.et1 = et1;
    this.et2 = et2;
    this.et3 = et3;
    this.et4 = et4;
    this.et5 = et5;
    this.et6 = et6;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etPhoneEmail = etPhoneEmail;
    this.etReEnterPassword = etReEnterPassword;
    this.ivBack = ivBack;
    this.ivCancel = ivCancel;
    this.ivEye = ivEye;
    this.ivEyeReEnter = ivEyeReEnter;
    this.tvForgotPassword = tvForgotPassword;
    this.tvIncorrectOtpCode = tvIncorrectOtpCode;
    this.tvOtpVerificationInfo = tvOtpVerificationInfo;
    this.tvPasswordInfo = tvPasswordInfo;
    this.tvTitle = tvTitle;
    this.viewPassword = viewPassword;
    this.viewReEnterPassword = viewReEnterPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params, while the attach happens separately
    // below.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // When this is true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Tracks the id tried last; after a break it names the missing view.
    int id;
    // Every failed lookup breaks out of this block and skips the constructor call.
    missingId: {
      id = R.id.btnNext;
      // Lookups search only the root's descendants, not the root itself.
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no lookup and no change to id, so a missing cl is
      // impossible; the cast throws if the root is not a LinearLayout.
      LinearLayout cl = (LinearLayout) rootView;

      id = R.id.clAccount;
      LinearLayout clAccount = ViewBindings.findChildViewById(rootView, id);
      if (clAccount == null) {
        break missingId;
      }

      id = R.id.clVerification;
      LinearLayout clVerification = ViewBindings.findChildViewById(rootView, id);
      if (clVerification == null) {
        break missingId;
      }

      // The six et fields are checked one by one in order, and the first absent one ends the
      // lookups.
      id = R.id.et1;
      TextView et1 = ViewBindings.findChildViewById(rootView, id);
      if (et1 == null) {
        break missingId;
      }

      id = R.id.et2;
      TextView et2 = ViewBindings.findChildViewById(rootView, id);
      if (et2 == null) {
        break missingId;
      }

      id = R.id.et3;
      TextView et3 = ViewBindings.findChildViewById(rootView, id);
      if (et3 == null) {
        break missingId;
      }

      id = R.id.et4;
      TextView et4 = ViewBindings.findChildViewById(rootView, id);
      if (et4 == null) {
        break missingId;
      }

      id = R.id.et5;
      TextView et5 = ViewBindings.findChildViewById(rootView, id);
      if (et5 == null) {
        break missingId;
      }

      id = R.id.et6;
      TextView et6 = ViewBindings.findChildViewById(rootView, id);
      if (et6 == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPhoneEmail;
      EditText etPhoneEmail = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneEmail == null) {
        break missingId;
      }

      id = R.id.etReEnterPassword;
      EditText etReEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etReEnterPassword == null) {
        break missingId;
      }

      // Looked up as a TextView, as ivCancel is below; a layout with another view type under
      // either id fails the cast on assignment.
      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      TextView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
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

      id = R.id.tvIncorrectOtpCode;
      TextView tvIncorrectOtpCode = ViewBindings.findChildViewById(rootView, id);
      if (tvIncorrectOtpCode == null) {
        break missingId;
      }

      id = R.id.tvOtpVerificationInfo;
      TextView tvOtpVerificationInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpVerificationInfo == null) {
        break missingId;
      }

      id = R.id.tvPasswordInfo;
      TextView tvPasswordInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPassword;
      View viewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }

      // The last check: construction runs only when all 24 looked-up views exist.
      id = R.id.viewReEnterPassword;
      View viewReEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewReEnterPassword == null) {
        break missingId;
      }

      // rootView is passed once as the root and again as cl, so both fields refer to one object.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, btnNext, cl, clAccount, clVerification, et1, et2, et3, et4, et5, et6, etCode, etPassword, etPhoneEmail, etReEnterPassword, ivBack, ivCancel, ivEye, ivEyeReEnter, tvForgotPassword, tvIncorrectOtpCode, tvOtpVerificationInfo, tvPasswordInfo, tvTitle, viewPassword, viewReEnterPassword);
    }
    // Resolves id to its package:id/name form for the message; if viewPassword were absent, the
    // message would end in id/viewPassword.
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException means the layout lacks a required view, not that an argument was
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
