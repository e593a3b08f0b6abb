/*
 * Gives typed access to the login form's views. Callers either inflate activity_login, which ends
 * in bind, or call bind on a view tree they already hold. bind looks up nine required child views
 * and passes them, with the ScrollView root, to the private constructor, whose final fields never
 * change afterwards. If any id is absent, bind throws an exception that names it.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the login form: titles, instruction, the login type choice, the id and OTP or password
 * fields, the action button and the register link. The root is a ScrollView so the form stays
 * reachable above the keyboard.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that type; getRoot returns it unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonGetOTP;

  @NonNull
  public final EditText editTextMobile;

  @NonNull
  public final EditText editTextOTP;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView textViewInstruction;

  @NonNull
  public final TextView textViewMainTitle;

  @NonNull
  public final TextView textViewRegister;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTitleOTP;

  /**
   * Private, so each instance comes from bind after all nine views have been found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button buttonGetOTP,
      @NonNull EditText editTextMobile, @NonNull EditText editTextOTP,
      @NonNull RadioGroup radioGroup, @NonNull TextView textViewInstruction,
      @NonNull TextView textViewMainTitle, @NonNull TextView textViewRegister,
      @NonNull TextView textViewTitle, @NonNull TextView textViewTitleOTP) {
    this.rootView = rootView;
    this.buttonGetOTP = buttonGetOTP;
    this.editTextMobile = editTextMobile;
    this.editTextOTP = editTextOTP;
    this.radioGroup = radioGroup;
    this.textViewInstruction = textViewInstruction;
    this.textViewMainTitle = textViewMainTitle;
    this.textViewRegister = textViewRegister;
    this.textViewTitle = textViewTitle;
    this.textViewTitleOTP = textViewTitleOTP;
  }

  /**
   * Returns the view given to bind, which is what a caller passes to setContentView or adds to a
   * container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes from the XML are dropped, so the caller that
   * shows this root supplies its layout params.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens below when requested.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attaching, the parent must be non-null. The returned binding still wraps the inflated
    // root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView via ViewBindings.findChildViewById, so rootView's own id never
   * satisfies a lookup.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. With both buttonGetOTP and
      // textViewTitleOTP absent, only buttonGetOTP is reported.
      id = R.id.buttonGetOTP;
      Button buttonGetOTP = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetOTP == null) {
        break missingId;
      }

      id = R.id.editTextMobile;
      EditText editTextMobile = ViewBindings.findChildViewById(rootView, id);
      if (editTextMobile == null) {
        break missingId;
      }

      id = R.id.editTextOTP;
      EditText editTextOTP = ViewBindings.findChildViewById(rootView, id);
      if (editTextOTP == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      // The lookup is generic, so a view with this id that is not a RadioGroup fails with
      // ClassCastException at this assignment.
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.textViewInstruction;
      TextView textViewInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textViewInstruction == null) {
        break missingId;
      }

      id = R.id.textViewMainTitle;
      TextView textViewMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainTitle == null) {
        break missingId;
      }

      id = R.id.textViewRegister;
      TextView textViewRegister = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegister == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitleOTP;
      TextView textViewTitleOTP = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleOTP == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, buttonGetOTP, editTextMobile,
          editTextOTP, radioGroup, textViewInstruction, textViewMainTitle, textViewRegister,
          textViewTitle, textViewTitleOTP);
    }
    // The name has the package:type/entry form, for example com.valrerio.mmsky:id/editTextOTP when
    // that field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
