/*
 * Gives typed, non-null access to the views of the activity_mark_old layout. Callers either
 * inflate the layout through one of the two inflate methods or pass an already inflated root to
 * bind. Both routes end in bind, which looks up each required child by id, stops at the first one
 * that is absent and throws, and otherwise hands every view to the private constructor. The
 * finished object holds only final references, so it stays tied to the tree it was bound to and
 * never looks views up again.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.valrerio.mmsky.R;
import com.valrerio.mmsky.face.CameraOverlay;
import com.valrerio.mmsky.face.CameraSourcePreview;

/**
 * Binds the earlier marking screen: the camera preview and overlay, the captured picture with its
 * confirm and retake buttons, the capture button, the map and the location, type and time rows,
 * under a LinearLayout root.
 */
public final class ActivityMarkOldBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same object that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCapture;

  @NonNull
  public final LinearLayout captureConfirmationOptionView;

  @NonNull
  public final ImageView capturedImage;

  @NonNull
  public final Button confirmPicture;

  @NonNull
  public final CardView cvLocation;

  @NonNull
  public final CameraOverlay faceOverlay;

  /**
   * Only bound here. A MapView draws its map only when its host forwards lifecycle calls such as
   * onCreate and onResume to it, and this class makes none of those calls.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final LinearLayout progressGettingLocation;

  @NonNull
  public final Button reTakePicture;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final LinearLayout typeLayout;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null once bind
   * returns. Several parameters share a type, such as the Buttons and the TextViews, so only their
   * position matches each view to its field: swapping two of them here or in bind still compiles
   * but wires the fields to the wrong views.
   */
  private ActivityMarkOldBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCapture,
      @NonNull LinearLayout captureConfirmationOptionView, @NonNull ImageView capturedImage,
      @NonNull Button confirmPicture, @NonNull CardView cvLocation,
      @NonNull CameraOverlay faceOverlay, @NonNull MapView mapView,
      @NonNull CameraSourcePreview preview, @NonNull LinearLayout progressGettingLocation,
      @NonNull Button reTakePicture, @NonNull TextView textViewDate,
      @NonNull LinearLayout timeLayout, @NonNull Toolbar toolbar, @NonNull TextView tvLocation,
      @NonNull TextView tvTime, @NonNull TextView tvType, @NonNull LinearLayout typeLayout) {
    this.rootView = rootView;
    this.buttonCapture = buttonCapture;
    this.captureConfirmationOptionView = captureConfirmationOptionView;
    this.capturedImage = capturedImage;
    this.confirmPicture = confirmPicture;
    this.cvLocation = cvLocation;
    this.faceOverlay = faceOverlay;
    this.mapView = mapView;
    this.preview = preview;
    this.progressGettingLocation = progressGettingLocation;
    this.reTakePicture = reTakePicture;
    this.textViewDate = textViewDate;
    this.timeLayout = timeLayout;
    this.toolbar = toolbar;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
    this.tvType = tvType;
    this.typeLayout = typeLayout;
  }

  /**
   * Satisfies ViewBinding by returning the stored root. It never creates or looks up a view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarkOldBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no layout params from the root's layout attributes,
    // and no attaching happens.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityMarkOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. A non-null parent still lets the inflater build matching layout
    // params for the root.
    View root = inflater.inflate(R.layout.activity_mark_old, parent, false);
    if (attachToParent) {
      // Adding the view here, rather than through the inflater, keeps root pointing at the
      // layout's own root instead of the parent, which is what bind needs.
      parent.addView(root);
    }
    // A missing view surfaces here as bind's exception, and by then the root may already have been
    // added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds these ids. The lookup searches only below rootView, so
   * rootView's own id is never checked.
   */
  @NonNull
  public static ActivityMarkOldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Checks go in field order and stop at the first absent view.
    missingId: {
      // The generic lookup casts to the local's declared type. A view that has this id but a
      // different class throws ClassCastException at the assignment instead of reaching the
      // missing-view path.
      id = R.id.buttonCapture;
      Button buttonCapture = ViewBindings.findChildViewById(rootView, id);
      if (buttonCapture == null) {
        break missingId;
      }

      id = R.id.captureConfirmationOptionView;
      LinearLayout captureConfirmationOptionView = ViewBindings.findChildViewById(rootView, id);
      if (captureConfirmationOptionView == null) {
        break missingId;
      }

      id = R.id.capturedImage;
      ImageView capturedImage = ViewBindings.findChildViewById(rootView, id);
      if (capturedImage == null) {
        break missingId;
      }

      id = R.id.confirmPicture;
      Button confirmPicture = ViewBindings.findChildViewById(rootView, id);
      if (confirmPicture == null) {
        break missingId;
      }

      id = R.id.cvLocation;
      CardView cvLocation = ViewBindings.findChildViewById(rootView, id);
      if (cvLocation == null) {
        break missingId;
      }

      id = R.id.faceOverlay;
      CameraOverlay faceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceOverlay == null) {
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

      id = R.id.progressGettingLocation;
      LinearLayout progressGettingLocation = ViewBindings.findChildViewById(rootView, id);
      if (progressGettingLocation == null) {
        break missingId;
      }

      id = R.id.reTakePicture;
      Button reTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (reTakePicture == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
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

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // This is the seventeenth and last lookup, so getting past it means every child was found.
      id = R.id.typeLayout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityMarkOldBinding((LinearLayout) rootView, buttonCapture,
          captureConfirmationOptionView, capturedImage, confirmPicture, cvLocation, faceOverlay,
          mapView, preview, progressGettingLocation, reTakePicture, textViewDate, timeLayout,
          toolbar, tvLocation, tvTime, tvType, typeLayout);
    }
    // Reached only by a break, so id still holds the id that failed. For example, if every lookup
    // before faceOverlay succeeds and that one returns null, id is R.id.faceOverlay, and the name
    // read back has the form com.valrerio.mmsky:id/faceOverlay.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception rather than leaving a field null, which is why
    // every field can be @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
