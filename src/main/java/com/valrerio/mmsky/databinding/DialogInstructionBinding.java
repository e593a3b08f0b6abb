/*
 * Binds the dialog_instruction card: a title, a message and an OK AppCompatButton inside a
 * CardView root. inflate builds the card, and bind looks up buttonOK, textViewMSG and
 * textViewTitle in that order. It returns a binding holding all three or throws a
 * NullPointerException naming the first one not found. The binding only holds references; filling
 * the texts and handling the button is left to its caller.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

public final class DialogInstructionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton buttonOK;

  @NonNull
  public final TextView textViewMSG;

  @NonNull
  public final TextView textViewTitle;

  private DialogInstructionBinding(@NonNull CardView rootView, @NonNull AppCompatButton buttonOK,
      @NonNull TextView textViewMSG, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.textViewMSG = textViewMSG;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the true branch calls addView on
   * it.
   */
  @NonNull
  public static DialogInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstructionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the exception name the right view. With
      // buttonOK found but textViewMSG missing, the search stops there and textViewTitle is not
      // checked.
      id = R.id.buttonOK;
      AppCompatButton buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.textViewMSG;
      TextView textViewMSG = ViewBindings.findChildViewById(rootView, id);
      if (textViewMSG == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new DialogInstructionBinding((CardView) rootView, buttonOK, textViewMSG,
          textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
