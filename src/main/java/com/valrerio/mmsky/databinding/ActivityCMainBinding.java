/*
 * Ties the candidate home layout's views to typed fields. bind looks up each required child of the
 * inflated root by its id, in field order, and passes them all, with the root, to the private
 * constructor, so a binding only ever exists with every field set. The two inflate methods build
 * the view tree from R.layout.activity_c_main and then defer to bind. Callers use getRoot for the
 * content view and the public fields for the widgets. A missing view stops binding with a
 * NullPointerException that names that view's resource.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the candidate home: profile texts and photo, today's check-in and check-out, the mark,
 * attendance and registered-face cards and the toolbar, under a LinearLayout root. All are
 * required.
 */
public final class ActivityCMainBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and handed out through getRoot with its LinearLayout
   * type rather than the plain View that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonFaceInstruction;

  @NonNull
  public final CardView cardViewAttendance;

  @NonNull
  public final CardView cardViewMark;

  @NonNull
  public final CardView cardViewRegisteredFace;

  /**
   * R.id.checkin and R.id.checkout are also set on the text views that the attendance grid adapter
   * builds in code; the same id in another view tree does not clash, since each lookup here
   * searches only below this binding's root.
   */
  @NonNull
  public final TextView checkin;

  @NonNull
  public final TextView checkout;

  @NonNull
  public final ImageView circleImageView;

  @NonNull
  public final ImageView imageViewFace;

  @NonNull
  public final TextView textViewDate;

  /**
   * textViewEstName and textViewID have the same names as the fields the establishment home screen
   * fills from the stored login, but those belong to a different layout and binding.
   */
  @NonNull
  public final TextView textViewEstName;

  @NonNull
  public final TextView textViewID;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewMobile;

  @NonNull
  public final TextView textViewName;

  /**
   * A Toolbar placed directly in this layout and found by its own id, unlike the screens whose
   * toolbar comes from an included layout and a nested binding.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way in, and every field it receives has already been checked
   * non-null.
   */
  private ActivityCMainBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonFaceInstruction, @NonNull CardView cardViewAttendance,
      @NonNull CardView cardViewMark, @NonNull CardView cardViewRegisteredFace,
      @NonNull TextView checkin, @NonNull TextView checkout, @NonNull ImageView circleImageView,
      @NonNull ImageView imageViewFace, @NonNull TextView textViewDate,
      @NonNull TextView textViewEstName, @NonNull TextView textViewID,
      @NonNull TextView textViewLocation, @NonNull TextView textViewMobile,
      @NonNull TextView textViewName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonFaceInstruction = buttonFaceInstruction;
    this.cardViewAttendance = cardViewAttendance;
    this.cardViewMark = cardViewMark;
    this.cardViewRegisteredFace = cardViewRegisteredFace;
    this.checkin = checkin;
    this.checkout = checkout;
    this.circleImageView = circleImageView;
    this.imageViewFace = imageViewFace;
    this.textViewDate = textViewDate;
    this.textViewEstName = textViewEstName;
    this.textViewID = textViewID;
    this.textViewLocation = textViewLocation;
    this.textViewMobile = textViewMobile;
    this.textViewName = textViewName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent: the root is inflated standalone and nothing is attached.
   */
  @NonNull
  public static ActivityCMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the addView below from meeting a view that already has a parent.
    View root = inflater.inflate(R.layout.activity_c_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming the view just sought;
      // reversing the two lines would report the previous view instead.
      id = R.id.buttonFaceInstruction;
      // findChildViewById is generic, so a view that has this id but is not a Button fails this
      // assignment with ClassCastException instead of reaching the missing-view message.
      Button buttonFaceInstruction = ViewBindings.findChildViewById(rootView, id);
      if (buttonFaceInstruction == null) {
        break missingId;
      }

      id = R.id.cardViewAttendance;
      CardView cardViewAttendance = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAttendance == null) {
        break missingId;
      }

      id = R.id.cardViewMark;
      CardView cardViewMark = ViewBindings.findChildViewById(rootView, id);
      if (cardViewMark == null) {
        break missingId;
      }

      id = R.id.cardViewRegisteredFace;
      CardView cardViewRegisteredFace = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRegisteredFace == null) {
        break missingId;
      }

      id = R.id.checkin;
      TextView checkin = ViewBindings.findChildViewById(rootView, id);
      if (checkin == null) {
        break missingId;
      }

      id = R.id.checkout;
      TextView checkout = ViewBindings.findChildViewById(rootView, id);
      if (checkout == null) {
        break missingId;
      }

      id = R.id.circleImageView;
      ImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.imageViewFace;
      ImageView imageViewFace = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFace == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewEstName;
      TextView textViewEstName = ViewBindings.findChildViewById(rootView, id);
      if (textViewEstName == null) {
        break missingId;
      }

      id = R.id.textViewID;
      TextView textViewID = ViewBindings.findChildViewById(rootView, id);
      if (textViewID == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewMobile;
      TextView textViewMobile = ViewBindings.findChildViewById(rootView, id);
      if (textViewMobile == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCMainBinding((LinearLayout) rootView, buttonFaceInstruction,
          cardViewAttendance, cardViewMark, cardViewRegisteredFace, checkin, checkout,
          circleImageView, imageViewFace, textViewDate, textViewEstName, textViewID,
          textViewLocation, textViewMobile, textViewName, toolbar);
    }
    // For example, with no view R.id.checkin the block breaks right after the checkin lookup, and
    // the message ends with that resource's full name in package:type/entry form, such as
    // ...:id/checkin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
