/*
 * Inflates or wraps the attendance layout and looks up each required child by id, giving the
 * included toolbar its own ToolbarBinding. Both inflate overloads end in bind, which checks the
 * children in a fixed order and throws a NullPointerException naming the first id it cannot find,
 * so a layout lacking any of them never yields a binding.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the monthly attendance screen: the included toolbar, the name and month labels and the
 * calendar grid under a LinearLayout root, all required.
 */
public final class ActivityAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final GridView gridview;

  @NonNull
  public final TextView month;

  @NonNull
  public final TextView name;

  private ActivityAttendanceBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull GridView gridview, @NonNull TextView month, @NonNull TextView name) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.gridview = gridview;
    this.month = month;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand when attachToParent is true, so a
    // caller passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step sets id before its lookup, so after a break id still holds the one that failed.
    missingId: {
      // The include carries its id onto the toolbar layout's root, which ToolbarBinding binds in
      // turn.
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.gridview;
      GridView gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityAttendanceBinding((LinearLayout) rootView, binding_appbar, gridview, month,
          name);
    }
    // getResourceName gives the full name, such as com.valrerio.mmsky:id/month, so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
