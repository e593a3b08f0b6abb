/*
 * Maps the location detail layout onto typed fields. bind finds each required view below the
 * inflated root by id, nests a ToolbarBinding for the included toolbar, and only then calls the
 * private constructor, so every field of a finished binding is set. The inflate methods build the
 * tree from R.layout.activity_detail and go through bind. The first absent view ends the lookups
 * with a NullPointerException that names its resource. The fields expose the widgets as they are;
 * the binding keeps no other state and does no work beyond the lookup.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.valrerio.mmsky.R;

/**
 * Binds the location detail form: the included toolbar, the owner, floor, photo and video sections
 * inside a scroll view, the map with the current location, and the submit and back buttons. The
 * root is a LinearLayout and every view is required.
 */
public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding for the included toolbar, not the included view itself; the toolbar's
   * own widgets are reached through it.
   */
  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final Button buttonAddVideo;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonPlayVideo;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText editTextDesignation;

  @NonNull
  public final EditText editTextFlorArea;

  @NonNull
  public final EditText editTextMobile;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageViewCurrentLocation;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayoutFloorDetail;

  @NonNull
  public final LinearLayout linearLayoutImageBoxArea1;

  @NonNull
  public final LinearLayout linearLayoutOwner;

  @NonNull
  public final LinearLayout linearLayoutVideoBoxArea;

  /**
   * The MapView is only located here and the binding calls none of its lifecycle methods, so the
   * code holding this binding has to forward them for the map to draw.
   */
  @NonNull
  public final MapView mapView;

  /**
   * The scroll view is bound alongside the views inside it; each of those is looked up from the
   * root directly, not through the scroll view.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * space is a Space view and still required: if the layout loses its id, bind fails just as it
   * would for a visible widget.
   */
  @NonNull
  public final Space space;

  /**
   * Only the Spinner widget is bound; its entries and selection come from whatever adapter the
   * caller sets.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textViewFloorTitle;

  @NonNull
  public final TextView textViewInstruction;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewPhotosOptional;

  @NonNull
  public final TextView textViewStart1;

  @NonNull
  public final TextView textViewStart2;

  @NonNull
  public final TextView textViewStart3;

  @NonNull
  public final TextView textViewVideoOptional;

  /**
   * Private: bind is the sole caller and passes views it has already checked, so none of the
   * thirty public fields can be null.
   */
  private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull Button buttonAddVideo, @NonNull Button buttonBack, @NonNull Button buttonPlayVideo,
      @NonNull Button buttonSubmit, @NonNull EditText editTextDesignation,
      @NonNull EditText editTextFlorArea, @NonNull EditText editTextMobile,
      @NonNull EditText editTextName, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageViewCurrentLocation,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayoutFloorDetail,
      @NonNull LinearLayout linearLayoutImageBoxArea1, @NonNull LinearLayout linearLayoutOwner,
      @NonNull LinearLayout linearLayoutVideoBoxArea, @NonNull MapView mapView,
      @NonNull ScrollView scrollView, @NonNull Space space, @NonNull Spinner spinner,
      @NonNull TextView textViewFloorTitle, @NonNull TextView textViewInstruction,
      @NonNull TextView textViewLocation, @NonNull TextView textViewPhotosOptional,
      @NonNull TextView textViewStart1, @NonNull TextView textViewStart2,
      @NonNull TextView textViewStart3, @NonNull TextView textViewVideoOptional) {
    // Plain assignments in declaration order; the constructor does no checks of its own.
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonAddVideo = buttonAddVideo;
    this.buttonBack = buttonBack;
    this.buttonPlayVideo = buttonPlayVideo;
    this.buttonSubmit = buttonSubmit;
    this.editTextDesignation = editTextDesignation;
    this.editTextFlorArea = editTextFlorArea;
    this.editTextMobile = editTextMobile;
    this.editTextName = editTextName;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageViewCurrentLocation = imageViewCurrentLocation;
    this.linearLayout = linearLayout;
    this.linearLayoutFloorDetail = linearLayoutFloorDetail;
    this.linearLayoutImageBoxArea1 = linearLayoutImageBoxArea1;
    this.linearLayoutOwner = linearLayoutOwner;
    this.linearLayoutVideoBoxArea = linearLayoutVideoBoxArea;
    this.mapView = mapView;
    this.scrollView = scrollView;
    this.space = space;
    this.spinner = spinner;
    this.textViewFloorTitle = textViewFloorTitle;
    this.textViewInstruction = textViewInstruction;
    this.textViewLocation = textViewLocation;
    this.textViewPhotosOptional = textViewPhotosOptional;
    this.textViewStart1 = textViewStart1;
    this.textViewStart2 = textViewStart2;
    this.textViewStart3 = textViewStart3;
    this.textViewVideoOptional = textViewVideoOptional;
  }

  /**
   * Returns the root typed as LinearLayout, so callers need no cast when they pass it to
   * setContentView or adjust it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to generate LayoutParams from, so the root's own
   * layout_ attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still inflating unattached lets the inflater build the root's
    // LayoutParams from that parent; the explicit addView then attaches the root only when asked.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in field order, so with several views absent only the first is named.
    missingId: {
      // The toolbar layout's root takes the include's id, so it is found like any other child.
      id = R.id.appbar;
      // findChildViewById looks through the root's descendants, not the root itself, so an id set
      // on the root LinearLayout would never match here.
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The constructor keeps binding_appbar rather than the raw appbar view, which is not stored
      // anywhere.
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.buttonAddVideo;
      Button buttonAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddVideo == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      // buttonPlayVideo and buttonAddVideo are separate required views; a layout that offers only
      // one of them fails at the other's lookup.
      id = R.id.buttonPlayVideo;
      Button buttonPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayVideo == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      // The four EditText fields are returned as widgets; reading or checking their text is left
      // to the screen that owns the binding.
      id = R.id.editTextDesignation;
      EditText editTextDesignation = ViewBindings.findChildViewById(rootView, id);
      if (editTextDesignation == null) {
        break missingId;
      }

      id = R.id.editTextFlorArea;
      EditText editTextFlorArea = ViewBindings.findChildViewById(rootView, id);
      if (editTextFlorArea == null) {
        break missingId;
      }

      id = R.id.editTextMobile;
      EditText editTextMobile = ViewBindings.findChildViewById(rootView, id);
      if (editTextMobile == null) {
        break missingId;
      }

      id = R.id.editTextName;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageViewCurrentLocation;
      ImageView imageViewCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCurrentLocation == null) {
        break missingId;
      }

      // linearLayout is found by the plain id linearLayout; it is a child container, separate from
      // the private rootView even though both are LinearLayouts.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutFloorDetail;
      LinearLayout linearLayoutFloorDetail = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFloorDetail == null) {
        break missingId;
      }

      id = R.id.linearLayoutImageBoxArea1;
      LinearLayout linearLayoutImageBoxArea1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutImageBoxArea1 == null) {
        break missingId;
      }

      id = R.id.linearLayoutOwner;
      LinearLayout linearLayoutOwner = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutOwner == null) {
        break missingId;
      }

      id = R.id.linearLayoutVideoBoxArea;
      LinearLayout linearLayoutVideoBoxArea = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutVideoBoxArea == null) {
        break missingId;
      }

      id = R.id.mapView;
      // A view with this id but another class fails at this assignment with ClassCastException,
      // since the generic lookup's result is cast to MapView here, before the null check.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textViewFloorTitle;
      TextView textViewFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewFloorTitle == null) {
        break missingId;
      }

      id = R.id.textViewInstruction;
      TextView textViewInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textViewInstruction == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewPhotosOptional;
      TextView textViewPhotosOptional = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhotosOptional == null) {
        break missingId;
      }

      id = R.id.textViewStart1;
      TextView textViewStart1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewStart1 == null) {
        break missingId;
      }

      id = R.id.textViewStart2;
      TextView textViewStart2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewStart2 == null) {
        break missingId;
      }

      id = R.id.textViewStart3;
      TextView textViewStart3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewStart3 == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all thirty views were found.
      id = R.id.textViewVideoOptional;
      TextView textViewVideoOptional = ViewBindings.findChildViewById(rootView, id);
      if (textViewVideoOptional == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityDetailBinding((LinearLayout) rootView, binding_appbar, buttonAddVideo,
          buttonBack, buttonPlayVideo, buttonSubmit, editTextDesignation, editTextFlorArea,
          editTextMobile, editTextName, imageView1, imageView2, imageView3,
          imageViewCurrentLocation, linearLayout, linearLayoutFloorDetail,
          linearLayoutImageBoxArea1, linearLayoutOwner, linearLayoutVideoBoxArea, mapView,
          scrollView, space, spinner, textViewFloorTitle, textViewInstruction, textViewLocation,
          textViewPhotosOptional, textViewStart1, textViewStart2, textViewStart3,
          textViewVideoOptional);
    }
    // getResourceName gives the full name, for example package:id/spinner when the spinner lookup
    // broke out; the throw means no partly built binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    // It is thrown as a NullPointerException, so code around inflate that wants to tell a missing
    // view apart has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
