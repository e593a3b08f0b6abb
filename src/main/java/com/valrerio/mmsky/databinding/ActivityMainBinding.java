/*
 * Gives the establishment home layout typed fields for its toolbar include, the empty view, the
 * list and the two text views. Both inflate overloads hand the inflated root to bind, which looks
 * the children up in the order appbar, linearLayoutEmpty, recyclerView, textViewEstName,
 * textViewID and stops at the first one missing, throwing a NullPointerException that names it.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the establishment home: the toolbar include, the name and id texts, the location list and
 * its empty view under a LinearLayout root. All are required.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final LinearLayout linearLayoutEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewEstName;

  @NonNull
  public final TextView textViewID;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull LinearLayout linearLayoutEmpty, @NonNull RecyclerView recyclerView,
      @NonNull TextView textViewEstName, @NonNull TextView textViewID) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.linearLayoutEmpty = linearLayoutEmpty;
    this.recyclerView = recyclerView;
    this.textViewEstName = textViewEstName;
    this.textViewID = textViewID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root comes back detached, ready for
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation rather than by the inflater, so true
    // with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Because id is updated before every lookup, the reporting code after this block always sees
    // the id of the lookup that broke out.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The included toolbar layout gets its own binding.
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.linearLayoutEmpty;
      LinearLayout linearLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // Reached only when all five children were found; the cast then requires the layout's root
      // to be a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, binding_appbar, linearLayoutEmpty,
          recyclerView, textViewEstName, textViewID);
    }
    // The numeric id becomes a name like com.valrerio.mmsky:id/textViewID, so the error points at
    // the exact view left out of the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
