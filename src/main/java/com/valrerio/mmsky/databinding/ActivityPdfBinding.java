/*
 * Gives the manual viewer typed fields for its two includes and the PDFView, each include wrapped
 * in its own binding. bind looks up appbar, dialog and pdfView in that order and throws a
 * NullPointerException with the first missing id's name; both inflate overloads end in bind, so
 * they share that check.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.valrerio.mmsky.R;

/**
 * Binds the manual viewer: the included toolbar, the document view and the included wait panel
 * laid over it, under a LinearLayout root.
 */
public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final DialogApiCallBinding dialog;

  @NonNull
  public final PDFView pdfView;

  private ActivityPdfBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull DialogApiCallBinding dialog, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dialog = dialog;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by addView when attachToParent is true, so a true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Setting id before each lookup keeps the failing id available to the throw after the block.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      // The wait panel is the API-call dialog layout included in place; its root takes the
      // include's id.
      id = R.id.dialog;
      View dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }
      DialogApiCallBinding binding_dialog = DialogApiCallBinding.bind(dialog);

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // All three children are present here; the cast requires the root to be a LinearLayout.
      return new ActivityPdfBinding((LinearLayout) rootView, binding_appbar, binding_dialog,
          pdfView);
    }
    // The resource name, such as com.valrerio.mmsky:id/pdfView, makes the exception say which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
