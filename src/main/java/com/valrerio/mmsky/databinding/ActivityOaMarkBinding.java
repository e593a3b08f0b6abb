/*
 * Looks up and holds the views of the activity_oa_mark layout. Creation runs inflate, then bind,
 * then the private constructor; bind can also be called alone on a root inflated elsewhere.
 * Lookups run in a fixed order, and the first absent id aborts binding with an exception. Callers
 * get either a fully populated instance or none at all.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.valrerio.mmsky.R;
import com.valrerio.mmsky.face.CameraOverlay;
import com.valrerio.mmsky.face.CameraSourcePreview;

/**
 * Binds the authorised person's marking screen, laid out like the candidate's: toolbar and title,
 * camera preview and overlay, detector message, registration box, map and location box, under a
 * LinearLayout root.
 */
public final class ActivityOaMarkBinding implements ViewBinding {
  /**
   * Hidden behind getRoot, which hands back this exact LinearLayout, for example to be set as an
   * activity's content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSavePic;

  @NonNull
  public final CameraOverlay faceOverlay;

  @NonNull
  public final LinearLayout locationBox;

  /**
   * Bound only. The map renders once its host forwards lifecycle events to it, and nothing here
   * forwards any.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final LinearLayout registerBox;

  @NonNull
  public final TextView textViewDate;

  /**
   * Several TextViews here, such as this one, textViewTitle and textViewToolbarTitle, are separate
   * ids. Each is looked up on its own, and the code does not assume that any of them sits inside
   * another.
   */
  @NonNull
  public final TextView textViewFaceRegister;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  /**
   * Private, so instances come only from bind. Eight parameters are TextViews or LinearLayouts
   * next to others of the same type, and since the compiler cannot catch a swap, argument order
   * must match field order.
   */
  private ActivityOaMarkBinding(@NonNull LinearLayout rootView, @NonNull Button btnSavePic,
      @NonNull CameraOverlay faceOverlay, @NonNull LinearLayout locationBox,
      @NonNull MapView mapView, @NonNull CameraSourcePreview preview,
      @NonNull LinearLayout registerBox, @NonNull TextView textViewDate,
      @NonNull TextView textViewFaceRegister, @NonNull TextView textViewTitle,
      @NonNull TextView textViewToolbarTitle, @NonNull Toolbar toolbar,
      @NonNull TextView tvLocation, @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btnSavePic = btnSavePic;
    this.faceOverlay = faceOverlay;
    this.locationBox = locationBox;
    this.mapView = mapView;
    this.preview = preview;
    this.registerBox = registerBox;
    this.textViewDate = textViewDate;
    this.textViewFaceRegister = textViewFaceRegister;
    this.textViewTitle = textViewTitle;
    this.textViewToolbarTitle = textViewToolbarTitle;
    this.toolbar = toolbar;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root. It does not re-inflate or look anything up.
    return rootView;
  }

  @NonNull
  public static ActivityOaMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater produces no layout params for the root from its XML
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOaMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the addView below never adds the view a
    // second time.
    View root = inflater.inflate(R.layout.activity_oa_mark, parent, false);
    // attachToParent true with a null parent fails at the addView call, so callers that attach
    // must pass the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already in the
    // parent.
    return bind(root);
  }

  /**
   * Searches the descendants of rootView. The root itself is only cast, never matched by id.
   */
  @NonNull
  public static ActivityOaMarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each break leaves id at the lookup that failed, and the code after the block turns it into
    // the error message.
    missingId: {
      // findChildViewById is generic, so its result is cast to Button here, and a wrong view class
      // surfaces as ClassCastException on this line.
      id = R.id.btnSavePic;
      Button btnSavePic = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePic == null) {
        break missingId;
      }

      id = R.id.faceOverlay;
      CameraOverlay faceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceOverlay == null) {
        break missingId;
      }

      id = R.id.locationBox;
      LinearLayout locationBox = ViewBindings.findChildViewById(rootView, id);
      if (locationBox == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.registerBox;
      LinearLayout registerBox = ViewBindings.findChildViewById(rootView, id);
      if (registerBox == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewFaceRegister;
      TextView textViewFaceRegister = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceRegister == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewToolbarTitle;
      TextView textViewToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The fourteenth and final lookup. Passing it means the constructor receives only non-null
      // views.
      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOaMarkBinding((LinearLayout) rootView, btnSavePic, faceOverlay,
          locationBox, mapView, preview, registerBox, textViewDate, textViewFaceRegister,
          textViewTitle, textViewToolbarTitle, toolbar, tvLocation, tvTime, tvType);
    }
    // Worked case: if the first seven lookups succeed and textViewFaceRegister is absent, id is
    // R.id.textViewFaceRegister here, and its name reads
    // com.valrerio.mmsky:id/textViewFaceRegister.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails loudly with the missing id's name rather than returning a partly filled
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
