/*
 * Binds the adapter_holiday card layout, exposing day, month and remark text views under a
 * CardView root. inflate creates the card and passes it to bind, which looks up the three texts in
 * that order and builds the binding only when all are present. The first missing one ends the
 * search and is reported by resource name in a NullPointerException.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

public final class AdapterHolidayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textViewDay;

  @NonNull
  public final TextView textViewMonth;

  @NonNull
  public final TextView textViewRemark;

  private AdapterHolidayBinding(@NonNull CardView rootView, @NonNull TextView textViewDay,
      @NonNull TextView textViewMonth, @NonNull TextView textViewRemark) {
    this.rootView = rootView;
    this.textViewDay = textViewDay;
    this.textViewMonth = textViewMonth;
    this.textViewRemark = textViewRemark;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; when
   * false, parent may be null and only affects layout params.
   */
  @NonNull
  public static AdapterHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHolidayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Assigning id before each lookup keeps the failing id available after the label break. If
      // textViewDay and textViewMonth resolve but textViewRemark does not, the thrown message
      // names textViewRemark.
      id = R.id.textViewDay;
      TextView textViewDay = ViewBindings.findChildViewById(rootView, id);
      if (textViewDay == null) {
        break missingId;
      }

      id = R.id.textViewMonth;
      TextView textViewMonth = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonth == null) {
        break missingId;
      }

      id = R.id.textViewRemark;
      TextView textViewRemark = ViewBindings.findChildViewById(rootView, id);
      if (textViewRemark == null) {
        break missingId;
      }

      // The root is cast to CardView, so the layout's top view must be a CardView.
      return new AdapterHolidayBinding((CardView) rootView, textViewDay, textViewMonth,
          textViewRemark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
