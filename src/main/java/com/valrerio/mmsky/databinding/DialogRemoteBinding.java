/*
 * Gives the remote attendance dialog's spinner and message as typed fields over one inflated
 * LinearLayout. Each inflate builds the tree and passes its root to bind, which checks both
 * children and throws with the first missing id's name.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the remote attendance dialog: the distance message and the remark spinner under a
 * LinearLayout root, both required.
 */
public final class DialogRemoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSpinner appCompatSpinner;

  @NonNull
  public final TextView textViewMessage;

  private DialogRemoteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner appCompatSpinner, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.appCompatSpinner = appCompatSpinner;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; it is attached below only when asked.
    View root = inflater.inflate(R.layout.dialog_remote, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The spinner is checked before the message, so with both missing the error names
      // appCompatSpinner.
      id = R.id.appCompatSpinner;
      AppCompatSpinner appCompatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (appCompatSpinner == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a LinearLayout throws ClassCastException, not
      // the missing-view error.
      return new DialogRemoteBinding((LinearLayout) rootView, appCompatSpinner, textViewMessage);
    }
    // Reached only through a break, when id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
