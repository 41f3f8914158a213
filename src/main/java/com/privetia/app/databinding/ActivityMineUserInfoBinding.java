/*
 * Wraps an inflated activity_mine_user_info view tree so callers reach its seventeen named
 * children through public final fields instead of repeated findViewById calls. Both inflate
 * overloads build the tree and hand it to bind. bind resolves each child by ID in field order and
 * only then calls the private constructor. The first absent child stops binding with a
 * NullPointerException naming its ID, so a binding that is returned has no null field. The root
 * view is kept private and returned by getRoot.
 */
package com.privetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privetia.app.R;

public final class ActivityMineUserInfoBinding implements ViewBinding {
  /**
   * Held apart from the child fields; getRoot returns it with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bindEmail;

  @NonNull
  public final LinearLayout bindPhone;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView headImg;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final TextView nickNameTv;

  @NonNull
  public final TextView phoneNum;

  @NonNull
  public final LinearLayout quickBind;

  @NonNull
  public final TextView referalAlertTv;

  @NonNull
  public final TextView referalCodeTv;

  /**
   * Typed TextView while the other rl-prefixed fields are LinearLayouts; bind accepts only a
   * TextView under this ID.
   */
  @NonNull
  public final TextView rlBack;

  @NonNull
  public final LinearLayout rlModifyImg;

  @NonNull
  public final LinearLayout rlModifyNickName;

  @NonNull
  public final LinearLayout rlModifyPassWord;

  @NonNull
  public final LinearLayout rlModifyUserName;

  @NonNull
  public final LinearLayout rlReferal;

  @NonNull
  public final TextView userName;

  /**
   * Private, so every instance comes from bind, which has already found every child view before
   * calling it.
   */
  private ActivityMineUserInfoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bindEmail,
      @NonNull LinearLayout bindPhone,
      @NonNull TextView email,
      @NonNull ImageView headImg,
      @NonNull FrameLayout loadingView,
      @NonNull TextView nickNameTv,
      @NonNull TextView phoneNum,
      @NonNull LinearLayout quickBind,
      @NonNull TextView referalAlertTv,
      @NonNull TextView referalCodeTv,
      @NonNull TextView rlBack,
      @NonNull LinearLayout rlModifyImg,
      @NonNull LinearLayout rlModifyNickName,
      @NonNull LinearLayout rlModifyPassWord,
      @NonNull LinearLayout rlModifyUserName,
      @NonNull LinearLayout rlReferal,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.bindEmail = bindEmail;
    this.bindPhone = bindPhone;
    this.email = email;
    this.headImg = headImg;
    this.loadingView = loadingView;
    this.nickNameTv = nickNameTv;
    this.phoneNum = phoneNum;
    this.quickBind = quickBind;
    this.referalAlertTv = referalAlertTv;
    this.referalCodeTv = referalCodeTv;
    this.rlBack = rlBack;
    this.rlModifyImg = rlModifyImg;
    this.rlModifyNickName = rlModifyNickName;
    this.rlModifyPassWord = rlModifyPassWord;
    this.rlModifyUserName = rlModifyUserName;
    this.rlReferal = rlReferal;
    this.userName = userName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true LayoutInflater returns the parent instead of the
    // new root, and bind needs the root. The parent still supplies LayoutParams for the root's
    // layout attributes.
    View root = inflater.inflate(R.layout.activity_mine_user_info, parent, false);
    // Attaching is done by hand; true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMineUserInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    missingId: {
      // id is set before each lookup, and lookups run in field order, so only the first absent
      // view is reported. With phoneNum and userName both missing, the message names phoneNum.
      id = R.id.bindEmail;
      // Searches the root's descendants, not the root. The generic result is cast to LinearLayout
      // on assignment, so a view of another class with this ID throws ClassCastException rather
      // than reaching the null check.
      LinearLayout bindEmail = ViewBindings.findChildViewById(rootView, id);
      if (bindEmail == null) {
        break missingId;
      }

      id = R.id.bindPhone;
      LinearLayout bindPhone = ViewBindings.findChildViewById(rootView, id);
      if (bindPhone == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.headImg;
      ImageView headImg = ViewBindings.findChildViewById(rootView, id);
      if (headImg == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nickNameTv;
      TextView nickNameTv = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTv == null) {
        break missingId;
      }

      id = R.id.phoneNum;
      TextView phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.quickBind;
      LinearLayout quickBind = ViewBindings.findChildViewById(rootView, id);
      if (quickBind == null) {
        break missingId;
      }

      id = R.id.referalAlertTv;
      TextView referalAlertTv = ViewBindings.findChildViewById(rootView, id);
      if (referalAlertTv == null) {
        break missingId;
      }

      id = R.id.referalCodeTv;
      TextView referalCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (referalCodeTv == null) {
        break missingId;
      }

      id = R.id.rlBack;
      TextView rlBack = ViewBindings.findChildViewById(rootView, id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.rlModifyImg;
      LinearLayout rlModifyImg = ViewBindings.findChildViewById(rootView, id);
      if (rlModifyImg == null) {
        break missingId;
      }

      id = R.id.rlModifyNickName;
      LinearLayout rlModifyNickName = ViewBindings.findChildViewById(rootView, id);
      if (rlModifyNickName == null) {
        break missingId;
      }

      id = R.id.rlModifyPassWord;
      LinearLayout rlModifyPassWord = ViewBindings.findChildViewById(rootView, id);
      if (rlModifyPassWord == null) {
        break missingId;
      }

      id = R.id.rlModifyUserName;
      LinearLayout rlModifyUserName = ViewBindings.findChildViewById(rootView, id);
      if (rlModifyUserName == null) {
        break missingId;
      }

      id = R.id.rlReferal;
      LinearLayout rlReferal = ViewBindings.findChildViewById(rootView, id);
      if (rlReferal == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The root's FrameLayout cast
      // comes last, so a root of another class fails here after every child was found.
      return new ActivityMineUserInfoBinding((FrameLayout) rootView, bindEmail, bindPhone, email, headImg, loadingView, nickNameTv, phoneNum, quickBind, referalAlertTv, referalCodeTv, rlBack, rlModifyImg, rlModifyNickName, rlModifyPassWord, rlModifyUserName, rlReferal, userName);
    }
    // Turns the numeric ID into its package:type/entry name, so a missing userName yields a name
    // ending in id/userName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
