/*
 * Gives typed access to the small distance label layout. inflate and bind yield a binding whose
 * two text views are both present. Otherwise bind throws a NullPointerException naming the first
 * missing id, with the distance view checked before the radius view.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the map label showing the distance to the office and its radius: two text views under a
 * LinearLayout root.
 */
public final class DistanceMapIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewRadius;

  private DistanceMapIconBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewDistance,
      @NonNull TextView textViewRadius) {
    this.rootView = rootView;
    this.textViewDistance = textViewDistance;
    this.textViewRadius = textViewRadius;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceMapIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceMapIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, so a null parent is fine unless attachToParent is
    // true.
    View root = inflater.inflate(R.layout.distance_map_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceMapIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // If both views are missing, only the distance id is reported, since the lookup stops there.
    missingId: {
      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewRadius;
      TextView textViewRadius = ViewBindings.findChildViewById(rootView, id);
      if (textViewRadius == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DistanceMapIconBinding((LinearLayout) rootView, textViewDistance, textViewRadius);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
