/*
 * Gives typed access to the views of the fragment_music_processing_labels layout: two guidelines,
 * a button and the container that holds them. Callers get an instance either by inflating the
 * layout through an inflate overload or by wrapping an already inflated view with bind. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads, which hand the layout id to ViewDataBinding. The view fields are final and
 * set only in the constructor, so a subclass must resolve every view before calling it.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public abstract class FragmentMusicProcessingLabelsBinding extends ViewDataBinding {
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Button button0;

  @NonNull
  public final ConstraintLayout labelsContainer;

  @NonNull
  public final Guideline topGuideline;

  /**
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding unchanged.
   */
  protected FragmentMusicProcessingLabelsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline bottomGuideline, Button button0,
      ConstraintLayout labelsContainer, Guideline topGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomGuideline = bottomGuideline;
    this.button0 = button0;
    this.labelsContainer = labelsContainer;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public static FragmentMusicProcessingLabelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated hierarchy is added to root; with it false, root only
    // supplies layout params for the top element.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicProcessingLabelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMusicProcessingLabelsBinding>inflateInternal(inflater, R.layout.fragment_music_processing_labels, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMusicProcessingLabelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicProcessingLabelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<FragmentMusicProcessingLabelsBinding>inflateInternal(inflater, R.layout.fragment_music_processing_labels, null, false, component);
  }

  @NonNull
  public static FragmentMusicProcessingLabelsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicProcessingLabelsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding resolves the binding for this layout id and view; the cast narrows that
    // general result to this type.
    return (FragmentMusicProcessingLabelsBinding)bind(component, view, R.layout.fragment_music_processing_labels);
  }
}
