/*
 * Binds the adapter_candidate row layout, exposing its name and mobile texts, its check-in and
 * check-out texts and two buttons as final fields. Inflation creates the tree, then bind looks up
 * each of the six children by id in a fixed order. It either returns a binding holding all of them
 * or throws, naming the first one that was not found. The binding keeps references only and sets
 * no text or listeners itself.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

public final class AdapterCandidateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMark;

  @NonNull
  public final Button buttonResetFace;

  @NonNull
  public final TextView checkIn;

  @NonNull
  public final TextView checkOut;

  @NonNull
  public final TextView textViewMobile;

  @NonNull
  public final TextView textViewName;

  private AdapterCandidateBinding(@NonNull LinearLayout rootView, @NonNull Button buttonMark,
      @NonNull Button buttonResetFace, @NonNull TextView checkIn, @NonNull TextView checkOut,
      @NonNull TextView textViewMobile, @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.buttonMark = buttonMark;
    this.buttonResetFace = buttonResetFace;
    this.checkIn = checkIn;
    this.checkOut = checkOut;
    this.textViewMobile = textViewMobile;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_candidate, parent, false);
    // With attachToParent true the caller must pass a non-null parent, since the root is added to
    // it here; the binding is returned either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCandidateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so after a break id still holds the one that
      // failed. For example, if buttonMark and buttonResetFace are found but checkIn is not, the
      // message names checkIn.
      id = R.id.buttonMark;
      Button buttonMark = ViewBindings.findChildViewById(rootView, id);
      if (buttonMark == null) {
        break missingId;
      }

      id = R.id.buttonResetFace;
      Button buttonResetFace = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetFace == null) {
        break missingId;
      }

      id = R.id.checkIn;
      TextView checkIn = ViewBindings.findChildViewById(rootView, id);
      if (checkIn == null) {
        break missingId;
      }

      id = R.id.checkOut;
      TextView checkOut = ViewBindings.findChildViewById(rootView, id);
      if (checkOut == null) {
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

      // Casts the root to LinearLayout; a layout whose top view is another type makes this throw
      // ClassCastException.
      return new AdapterCandidateBinding((LinearLayout) rootView, buttonMark, buttonResetFace,
          checkIn, checkOut, textViewMobile, textViewName);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
