/*
 * Typed handle on the media_session layout, exposing an action button, title and summary text
 * views, and one String variable named action. The concrete subclass implements setAction, while
 * getAction just returns the stored field. The static inflate overloads and bind turn the layout
 * id into an instance, using DataBindingUtil's default component unless one is passed.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public abstract class MediaSessionBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @Bindable
  protected String mAction;

  protected MediaSessionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.summary = summary;
    this.title = title;
  }

  /**
   * Only declared here; the concrete subclass supplies the body.
   */
  public abstract void setAction(@Nullable String action);

  @Nullable
  public String getAction() {
    return mAction;
  }

  @NonNull
  public static MediaSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still provides layout parameters for the inflated view but
    // does not receive it as a child.
    return ViewDataBinding.<MediaSessionBinding>inflateInternal(inflater, R.layout.media_session, root, attachToRoot, component);
  }

  @NonNull
  public static MediaSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MediaSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MediaSessionBinding>inflateInternal(inflater, R.layout.media_session, null, false, component);
  }

  public static MediaSessionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaSessionBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from media_session rather than inflating a new tree; the cast
    // assumes the view came from that layout.
    return (MediaSessionBinding)bind(component, view, R.layout.media_session);
  }
}
