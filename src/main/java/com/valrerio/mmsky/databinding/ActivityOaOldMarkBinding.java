/*
 * Maps the activity_oa_old_mark layout onto final, non-null fields. Both inflate overloads inflate
 * the layout without attaching, optionally add it to a parent, then call bind. bind searches for
 * each required id in field order, builds the instance only when all of them are found, and
 * otherwise throws with the name of the first missing id. The binding holds references only; any
 * showing, hiding or filling of these views is left to the caller.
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
 * Binds the authorised person's earlier marking screen: the candidate's name, the camera preview
 * and overlay, the captured picture with confirm and retake, the map and the location, accuracy
 * and time rows, under a LinearLayout root.
 */
public final class ActivityOaOldMarkBinding implements ViewBinding {
  /**
   * The inflated root, reachable only through getRoot. bind casts it to LinearLayout, so a layout
   * with another root type fails there.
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
   * A TextView whose containing row is bound separately as locationAccuracyLayout. Both ids are
   * required, and each is looked up independently.
   */
  @NonNull
  public final TextView locationAccuracy;

  @NonNull
  public final LinearLayout locationAccuracyLayout;

  /**
   * Only bound. A MapView needs its host to forward lifecycle calls before it draws a map, and
   * this binding makes none.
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
  public final TextView textViewNameOfCandidate;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  /**
   * Only bind constructs this. The parameter order mirrors the field order, and several
   * neighbouring parameters share a type (Buttons, LinearLayouts, TextViews), so a reordering
   * compiles yet wires the wrong views.
   */
  private ActivityOaOldMarkBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCapture,
      @NonNull LinearLayout captureConfirmationOptionView, @NonNull ImageView capturedImage,
      @NonNull Button confirmPicture, @NonNull CardView cvLocation,
      @NonNull CameraOverlay faceOverlay, @NonNull TextView locationAccuracy,
      @NonNull LinearLayout locationAccuracyLayout, @NonNull MapView mapView,
      @NonNull CameraSourcePreview preview, @NonNull LinearLayout progressGettingLocation,
      @NonNull Button reTakePicture, @NonNull TextView textViewDate,
      @NonNull TextView textViewNameOfCandidate, @NonNull LinearLayout timeLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvLocation, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.buttonCapture = buttonCapture;
    this.captureConfirmationOptionView = captureConfirmationOptionView;
    this.capturedImage = capturedImage;
    this.confirmPicture = confirmPicture;
    this.cvLocation = cvLocation;
    this.faceOverlay = faceOverlay;
    this.locationAccuracy = locationAccuracy;
    this.locationAccuracyLayout = locationAccuracyLayout;
    this.mapView = mapView;
    this.preview = preview;
    this.progressGettingLocation = progressGettingLocation;
    this.reTakePicture = reTakePicture;
    this.textViewDate = textViewDate;
    this.textViewNameOfCandidate = textViewNameOfCandidate;
    this.timeLayout = timeLayout;
    this.toolbar = toolbar;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
  }

  /**
   * Returns the root given to bind, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOaOldMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from its XML
    // attributes.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it without a
   * check.
   */
  @NonNull
  public static ActivityOaOldMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout's own root,
    // which bind needs, not the parent.
    View root = inflater.inflate(R.layout.activity_oa_old_mark, parent, false);
    if (attachToParent) {
      // The root is attached before bind, so if a view is missing, the parent already holds this
      // root when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose subtree has these ids. Only descendants are searched, so rootView's
   * own id plays no part.
   */
  @NonNull
  public static ActivityOaOldMarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The block has one exit per missing view. Each break jumps past the return to the code that
    // reports the id.
    missingId: {
      // The lookup's generic result is cast to the declared type, so a view with this id but
      // another class throws ClassCastException on this line.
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

      id = R.id.locationAccuracy;
      TextView locationAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (locationAccuracy == null) {
        break missingId;
      }

      id = R.id.locationAccuracyLayout;
      LinearLayout locationAccuracyLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationAccuracyLayout == null) {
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

      id = R.id.textViewNameOfCandidate;
      TextView textViewNameOfCandidate = ViewBindings.findChildViewById(rootView, id);
      if (textViewNameOfCandidate == null) {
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

      // The eighteenth and last lookup. Once past it, all constructor arguments are non-null.
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOaOldMarkBinding((LinearLayout) rootView, buttonCapture,
          captureConfirmationOptionView, capturedImage, confirmPicture, cvLocation, faceOverlay,
          locationAccuracy, locationAccuracyLayout, mapView, preview, progressGettingLocation,
          reTakePicture, textViewDate, textViewNameOfCandidate, timeLayout, toolbar, tvLocation,
          tvTime);
    }
    // Reached only through a break, so id names the failed lookup. For example, if the first
    // thirteen lookups succeed and textViewNameOfCandidate is absent, the name read back is
    // com.valrerio.mmsky:id/textViewNameOfCandidate.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails with this exception instead of leaving a null field, which keeps every
    // @NonNull field truthful.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
