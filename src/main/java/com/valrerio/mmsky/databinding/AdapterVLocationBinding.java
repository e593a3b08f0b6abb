/*
 * Binds the adapter_v_location row: navigate and verify buttons plus ID, address and combined
 * state-district-city text views under a LinearLayout root. Callers inflate it or pass an existing
 * tree to bind, which resolves the five children in the order buttonNavigate, buttonVerify,
 * textViewAddress, textViewID, textViewStateDistrictCity. A binding is built only when all five
 * exist. Otherwise the first absent id is turned into its resource name and thrown in a
 * NullPointerException.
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

public final class AdapterVLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNavigate;

  @NonNull
  public final Button buttonVerify;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewID;

  @NonNull
  public final TextView textViewStateDistrictCity;

  private AdapterVLocationBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNavigate,
      @NonNull Button buttonVerify, @NonNull TextView textViewAddress, @NonNull TextView textViewID,
      @NonNull TextView textViewStateDistrictCity) {
    this.rootView = rootView;
    this.buttonNavigate = buttonNavigate;
    this.buttonVerify = buttonVerify;
    this.textViewAddress = textViewAddress;
    this.textViewID = textViewID;
    this.textViewStateDistrictCity = textViewStateDistrictCity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterVLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root starts without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterVLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_v_location, parent, false);
    // This branch needs a non-null parent; the root joins it only after inflation so that bind
    // still gets the row root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterVLocationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Because id is set before every lookup, the exception after a break reports the missing
      // view. For example, with both buttons and textViewAddress present but textViewID absent,
      // the message ends in textViewID.
      id = R.id.buttonNavigate;
      Button buttonNavigate = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavigate == null) {
        break missingId;
      }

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

      id = R.id.textViewID;
      TextView textViewID = ViewBindings.findChildViewById(rootView, id);
      if (textViewID == null) {
        break missingId;
      }

      id = R.id.textViewStateDistrictCity;
      TextView textViewStateDistrictCity = ViewBindings.findChildViewById(rootView, id);
      if (textViewStateDistrictCity == null) {
        break missingId;
      }

      return new AdapterVLocationBinding((LinearLayout) rootView, buttonNavigate, buttonVerify,
          textViewAddress, textViewID, textViewStateDistrictCity);
    }
    // Turns the numeric id into package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
