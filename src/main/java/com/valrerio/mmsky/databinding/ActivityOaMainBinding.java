/*
 * Wraps the activity_oa_main layout in an object whose fields point straight at its views. The
 * inflate overloads create the tree and delegate to bind. bind checks each required id in turn and
 * either builds the instance through the private constructor or throws naming the first id it
 * could not find. Nothing is cached between calls, so each bind call searches the tree again and
 * returns a new object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

/**
 * Binds the authorised person's home: the toolbar, the establishment and person texts, the date,
 * the instruction button and the candidate list with its empty view, under a LinearLayout root.
 */
public final class ActivityOaMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the root passed to bind, so it has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonFaceInstruction;

  @NonNull
  public final LinearLayout linearLayoutEmpty;

  /**
   * No adapter or layout manager is set here, and a RecyclerView lays out no items until it has
   * both.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewEstName;

  @NonNull
  public final TextView textViewID;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this. The six TextView parameters sit next to each other and are matched by
   * position alone, so reordering them compiles but mixes up the texts.
   */
  private ActivityOaMainBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonFaceInstruction, @NonNull LinearLayout linearLayoutEmpty,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewDate,
      @NonNull TextView textViewEstName, @NonNull TextView textViewID,
      @NonNull TextView textViewLocation, @NonNull TextView textViewName,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonFaceInstruction = buttonFaceInstruction;
    this.linearLayoutEmpty = linearLayoutEmpty;
    this.recyclerView = recyclerView;
    this.textViewDate = textViewDate;
    this.textViewEstName = textViewEstName;
    this.textViewID = textViewID;
    this.textViewLocation = textViewLocation;
    this.textViewName = textViewName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOaMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root keeps no layout params derived from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOaMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_oa_main, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. Attaching here keeps the returned
      // root equal to the inflated view.
      parent.addView(root);
    }
    // Any missing view fails here, after a possible addView has already run.
    return bind(root);
  }

  @NonNull
  public static ActivityOaMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The labelled block lets every failed lookup skip the constructor call and jump to the shared
    // throw with one break.
    missingId: {
      // A view with this id but another class throws ClassCastException at this assignment, not
      // the missing-view exception.
      id = R.id.buttonFaceInstruction;
      Button buttonFaceInstruction = ViewBindings.findChildViewById(rootView, id);
      if (buttonFaceInstruction == null) {
        break missingId;
      }

      id = R.id.linearLayoutEmpty;
      LinearLayout linearLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewEstName;
      TextView textViewEstName = ViewBindings.findChildViewById(rootView, id);
      if (textViewEstName == null) {
        break missingId;
      }

      id = R.id.textViewID;
      TextView textViewID = ViewBindings.findChildViewById(rootView, id);
      if (textViewID == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      // This is the ninth and last lookup. Past it, all children are known to be non-null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOaMainBinding((LinearLayout) rootView, buttonFaceInstruction,
          linearLayoutEmpty, recyclerView, textViewDate, textViewEstName, textViewID,
          textViewLocation, textViewName, toolbar);
    }
    // id holds the id from the failed lookup. getResourceName turns it into a package:id/entry
    // string such as com.valrerio.mmsky:id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException with the resource name, so the field
    // types can stay non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
