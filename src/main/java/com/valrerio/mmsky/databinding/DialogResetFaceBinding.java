/*
 * Lets the reset-face dialog reach its four required views by field. inflate loads the dialog
 * layout and passes its root to bind, which finds buttonClose, buttonReset, editTextReason and
 * imageView in that order. It stops at the first one missing with a NullPointerException naming
 * its id. The fields are set once in the private constructor, so a returned binding holds no null
 * view.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the reset-face dialog: the registered face, the reason field and the close and reset
 * buttons under a LinearLayout root.
 */
public final class DialogResetFaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonReset;

  @NonNull
  public final EditText editTextReason;

  @NonNull
  public final ImageView imageView;

  /**
   * Reached only from bind once all four views are found.
   */
  private DialogResetFaceBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull Button buttonReset, @NonNull EditText editTextReason, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonReset = buttonReset;
    this.editTextReason = editTextReason;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the root is added to it below only when asked, and
    // then the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_reset_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a dialog view inflated some other way, as long as its subtree holds the four
   * ids.
   */
  @NonNull
  public static DialogResetFaceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonReset;
      Button buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.editTextReason;
      EditText editTextReason = ViewBindings.findChildViewById(rootView, id);
      if (editTextReason == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogResetFaceBinding((LinearLayout) rootView, buttonClose, buttonReset,
          editTextReason, imageView);
    }
    // The numeric id that ended the lookup becomes its resource name, so the message tells which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
