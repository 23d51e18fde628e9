/*
 * Typed handle on the media_playback layout: two ConstraintLayout guidelines plus six image views
 * for play, pause, previous and next track, and volume up and down. It has no bindable variables,
 * so these fields are its whole surface. The factory methods without a component pass
 * DataBindingUtil's default component to the ones that take one. Those pass
 * R.layout.media_playback to ViewDataBinding.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public abstract class MediaPlaybackBinding extends ViewDataBinding {
  /**
   * Guidelines draw nothing; moving one repositions whichever views are constrained to it.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView prefNextTrack;

  @NonNull
  public final ImageView prefPause;

  @NonNull
  public final ImageView prefPlay;

  @NonNull
  public final ImageView prefPreviousTrack;

  @NonNull
  public final ImageView prefVolumeDown;

  @NonNull
  public final ImageView prefVolumeUp;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Parameters follow field order, not screen order. Six of them share the ImageView type, so
   * swapping two still compiles but wires the wrong view to a field.
   */
  protected MediaPlaybackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline horizontalGuideline, ImageView prefNextTrack, ImageView prefPause,
      ImageView prefPlay, ImageView prefPreviousTrack, ImageView prefVolumeDown,
      ImageView prefVolumeUp, Guideline verticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalGuideline = horizontalGuideline;
    this.prefNextTrack = prefNextTrack;
    this.prefPause = prefPause;
    this.prefPlay = prefPlay;
    this.prefPreviousTrack = prefPreviousTrack;
    this.prefVolumeDown = prefVolumeDown;
    this.prefVolumeUp = prefVolumeUp;
    this.verticalGuideline = verticalGuideline;
  }

  @NonNull
  public static MediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the result is added to root; when false root is used only for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MediaPlaybackBinding>inflateInternal(inflater, R.layout.media_playback, root, attachToRoot, component);
  }

  @NonNull
  public static MediaPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MediaPlaybackBinding>inflateInternal(inflater, R.layout.media_playback, null, false, component);
  }

  public static MediaPlaybackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaPlaybackBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from media_playback rather than inflating again.
    return (MediaPlaybackBinding)bind(component, view, R.layout.media_playback);
  }
}
