/*
 * Binds the adapter_location row, giving typed access to a verify button and to address,
 * city-district, state and status text views under a LinearLayout root. The two inflate overloads
 * differ only in parent handling, and both end in bind, which walks the five ids in declaration
 * order. A complete set yields a binding. Any gap ends the walk at once and raises a
 * NullPointerException naming that id, so later children are not searched.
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

public final class AdapterLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonVerify;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewCityDistrict;

  @NonNull
  public final TextView textViewState;

  @NonNull
  public final TextView textViewStatus;

  private AdapterLocationBinding(@NonNull LinearLayout rootView, @NonNull Button buttonVerify,
      @NonNull TextView textViewAddress, @NonNull TextView textViewCityDistrict,
      @NonNull TextView textViewState, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.buttonVerify = buttonVerify;
    this.textViewAddress = textViewAddress;
    this.textViewCityDistrict = textViewCityDistrict;
    this.textViewState = textViewState;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the row root itself, which is what
    // bind expects; attaching happens only in the next step.
    View root = inflater.inflate(R.layout.adapter_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLocationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The lookups run in the same order as the fields. id is reassigned before each one, so a
      // break leaves it pointing at the view just found missing.
      id = R.id.buttonVerify;
      Button buttonVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerify == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewCityDistrict;
      TextView textViewCityDistrict = ViewBindings.findChildViewById(rootView, id);
      if (textViewCityDistrict == null) {
        break missingId;
      }

      id = R.id.textViewState;
      TextView textViewState = ViewBindings.findChildViewById(rootView, id);
      if (textViewState == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new AdapterLocationBinding((LinearLayout) rootView, buttonVerify, textViewAddress,
          textViewCityDistrict, textViewState, textViewStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
