/*
 * Gives the verification screen typed access to its views. inflate loads the layout and passes the
 * root to bind, which looks up each required child by id in a fixed order and builds the binding
 * only when every one is found. The first id not found ends the lookup and is reported by resource
 * name in a NullPointerException. The included toolbar is wrapped in its own ToolbarBinding, and
 * the layout's root is reached through getRoot.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.valrerio.mmsky.R;

/**
 * Binds the department's verification form: the included toolbar, the map with the current
 * location, the floor choice, three photo slots each led by a radio choice, the name field and
 * the back and submit buttons, under a LinearLayout root.
 */
public final class ActivityVDetailBinding implements ViewBinding {
  /**
   * The inflated layout root, the view a screen passes to setContentView; it is private and
   * reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, so the toolbar is reached as appbar.toolbar and not as a field of this
   * class.
   */
  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView22;

  @NonNull
  public final ImageView imageView32;

  @NonNull
  public final ImageView imageViewCurrentLocation;

  /**
   * The binding only holds the MapView; it makes no lifecycle calls on it, so those are left to
   * whoever uses this binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RadioGroup radioC1;

  @NonNull
  public final RadioGroup radioC2;

  @NonNull
  public final RadioGroup radioC3;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textViewLocation;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field of a returned
   * binding is null.
   */
  private ActivityVDetailBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull Button buttonBack, @NonNull Button buttonSubmit, @NonNull EditText editTextName,
      @NonNull ImageView imageView12, @NonNull ImageView imageView22,
      @NonNull ImageView imageView32, @NonNull ImageView imageViewCurrentLocation,
      @NonNull MapView mapView, @NonNull RadioGroup radioC1, @NonNull RadioGroup radioC2,
      @NonNull RadioGroup radioC3, @NonNull ScrollView scrollView, @NonNull Spinner spinner,
      @NonNull TextView textViewLocation) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonBack = buttonBack;
    this.buttonSubmit = buttonSubmit;
    this.editTextName = editTextName;
    this.imageView12 = imageView12;
    this.imageView22 = imageView22;
    this.imageView32 = imageView32;
    this.imageViewCurrentLocation = imageViewCurrentLocation;
    this.mapView = mapView;
    this.radioC1 = radioC1;
    this.radioC2 = radioC2;
    this.radioC3 = radioC3;
    this.scrollView = scrollView;
    this.spinner = spinner;
    this.textViewLocation = textViewLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere.
   */
  @NonNull
  public static ActivityVDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when asked, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_v_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, such as a root inflated elsewhere.
   */
  @NonNull
  public static ActivityVDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind throws on its own if the toolbar is missing inside the include, and
      // that message names the toolbar id rather than appbar.
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.buttonBack;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.editTextName;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView22;
      ImageView imageView22 = ViewBindings.findChildViewById(rootView, id);
      if (imageView22 == null) {
        break missingId;
      }

      id = R.id.imageView32;
      ImageView imageView32 = ViewBindings.findChildViewById(rootView, id);
      if (imageView32 == null) {
        break missingId;
      }

      id = R.id.imageViewCurrentLocation;
      ImageView imageViewCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCurrentLocation == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.radioC1;
      RadioGroup radioC1 = ViewBindings.findChildViewById(rootView, id);
      if (radioC1 == null) {
        break missingId;
      }

      id = R.id.radioC2;
      RadioGroup radioC2 = ViewBindings.findChildViewById(rootView, id);
      if (radioC2 == null) {
        break missingId;
      }

      id = R.id.radioC3;
      RadioGroup radioC3 = ViewBindings.findChildViewById(rootView, id);
      if (radioC3 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityVDetailBinding((LinearLayout) rootView, binding_appbar, buttonBack,
          buttonSubmit, editTextName, imageView12, imageView22, imageView32,
          imageViewCurrentLocation, mapView, radioC1, radioC2, radioC3, scrollView, spinner,
          textViewLocation);
    }
    // getResourceName turns the numeric id into a readable name; a missing spinner, for example,
    // gives a name ending in id/spinner.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time means a layout that lacks one of these ids fails when the screen is
    // built, not at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
