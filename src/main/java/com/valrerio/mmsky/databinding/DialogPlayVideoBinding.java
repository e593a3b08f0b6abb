/*
 * Binds the dialog_play_video layout, whose FrameLayout root holds a VideoView. The root is
 * exposed twice, through getRoot and as frameLayoutQTT, both the same object, so bind only has to
 * search for the video view.
 */
package com.valrerio.mmsky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrerio.mmsky.R;

public final class DialogPlayVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutQTT;

  @NonNull
  public final VideoView videoViewQTT;

  private DialogPlayVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutQTT, @NonNull VideoView videoViewQTT) {
    this.rootView = rootView;
    this.frameLayoutQTT = frameLayoutQTT;
    this.videoViewQTT = videoViewQTT;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still returns the FrameLayout root, which
    // bind needs for its casts.
    View root = inflater.inflate(R.layout.dialog_play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // No lookup is done here: frameLayoutQTT is the root cast to FrameLayout, so it cannot be
      // missing and only the video view can cause the break.
      FrameLayout frameLayoutQTT = (FrameLayout) rootView;

      id = R.id.videoViewQTT;
      VideoView videoViewQTT = ViewBindings.findChildViewById(rootView, id);
      if (videoViewQTT == null) {
        break missingId;
      }

      return new DialogPlayVideoBinding((FrameLayout) rootView, frameLayoutQTT, videoViewQTT);
    }
    // Only videoViewQTT can reach this point, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
