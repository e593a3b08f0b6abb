/*
 * Gives typed access to the home screen's views so callers do not look each one up by id. Callers
 * either inflate the activity_home layout, which ends in bind, or call bind on a view tree they
 * already hold. bind looks up fourteen child views by id and passes them, with the root, to the
 * private constructor. Every field is final and set once, so the binding never changes after
 * creation. A layout lacking any of those ids fails inside bind with an exception naming the
 * missing id, rather than giving a binding with empty fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the home screen: the login boxes, the six page tiles and the More button (each tile
 * carries its page address in its tag), the three manual links and the toolbar, under a
 * LinearLayout root.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout box1;

  @NonNull
  public final LinearLayout box2;

  @NonNull
  public final LinearLayout box4;

  @NonNull
  public final Button buttonMore;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView textViewAOUM;

  @NonNull
  public final TextView textViewCUM;

  @NonNull
  public final TextView textViewEUM;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance and every instance has passed all
   * fourteen lookups.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout box1,
      @NonNull LinearLayout box2, @NonNull LinearLayout box4, @NonNull Button buttonMore,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView imageView6,
      @NonNull TextView textViewAOUM, @NonNull TextView textViewCUM, @NonNull TextView textViewEUM,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.box1 = box1;
    this.box2 = box2;
    this.box4 = box4;
    this.buttonMore = buttonMore;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.textViewAOUM = textViewAOUM;
    this.textViewCUM = textViewCUM;
    this.textViewEUM = textViewEUM;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that was passed to bind, not a copy or a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, LayoutInflater ignores the root element's layout_ attributes, so whoever
   * adds this root to a window or container supplies its layout params.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build layout params for the root
    // without adding it yet.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Added here only on request, so the returned binding's root is the inflated layout itself
      // and not the parent that now contains it.
      parent.addView(root);
    }
    // Binds against the inflated root rather than the parent, so lookups stay inside this layout
    // even when the parent holds other views with the same ids.
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches below rootView, so an id on
   * rootView itself is never matched.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The checks run in a fixed order and stop at the first miss. If box1 and toolbar were both
      // absent, only box1 would be reported.
      id = R.id.box1;
      // The lookup is generic, so a view that has this id but is not a LinearLayout fails here
      // with ClassCastException instead of breaking out.
      LinearLayout box1 = ViewBindings.findChildViewById(rootView, id);
      if (box1 == null) {
        break missingId;
      }

      id = R.id.box2;
      LinearLayout box2 = ViewBindings.findChildViewById(rootView, id);
      if (box2 == null) {
        break missingId;
      }

      id = R.id.box4;
      LinearLayout box4 = ViewBindings.findChildViewById(rootView, id);
      if (box4 == null) {
        break missingId;
      }

      id = R.id.buttonMore;
      Button buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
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

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.textViewAOUM;
      TextView textViewAOUM = ViewBindings.findChildViewById(rootView, id);
      if (textViewAOUM == null) {
        break missingId;
      }

      id = R.id.textViewCUM;
      TextView textViewCUM = ViewBindings.findChildViewById(rootView, id);
      if (textViewCUM == null) {
        break missingId;
      }

      id = R.id.textViewEUM;
      TextView textViewEUM = ViewBindings.findChildViewById(rootView, id);
      if (textViewEUM == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityHomeBinding((LinearLayout) rootView, box1, box2, box4, buttonMore,
          imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, textViewAOUM,
          textViewCUM, textViewEUM, toolbar);
    }
    // getResourceName returns the package:type/entry form, so a missing box4 yields "Missing
    // required view with ID: com.valrerio.mmsky:id/box4".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
