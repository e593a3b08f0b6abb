package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the result dialog. cardViewDlg is the root itself, so it and getRoot() return the same
 * object; the message and OK button sit on it.
 */
public final class DialogSuccessBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final CardView cardViewDlg;

  @NonNull
  public final TextView textViewMSG;

  private DialogSuccessBinding(@NonNull CardView rootView, @NonNull Button buttonOK,
      @NonNull CardView cardViewDlg, @NonNull TextView textViewMSG) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.cardViewDlg = cardViewDlg;
    this.textViewMSG = textViewMSG;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuccessBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.buttonOK;
      Button buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      // The root needs no lookup. A root that is not a CardView throws ClassCastException here.
      CardView cardViewDlg = (CardView) rootView;

      id = R.id.textViewMSG;
      TextView textViewMSG = ViewBindings.findChildViewById(rootView, id);
      if (textViewMSG == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a CardView.
      return new DialogSuccessBinding((CardView) rootView, buttonOK, cardViewDlg, textViewMSG);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
