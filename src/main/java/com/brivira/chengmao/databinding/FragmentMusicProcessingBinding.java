/*
 * Declares typed view handles for the fragment_music_processing layout and static entry points
 * that either inflate that layout or attach to a view already inflated from it. Each overload
 * without a component passes DataBindingUtil's default component to its deprecated twin. That twin
 * calls inflateInternal, or the base class's bind, with the fixed layout id. The result is cast to
 * this type, so the layout must be one whose generated binding extends this class.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.musicprocessing.plotting.GraphView;

public abstract class FragmentMusicProcessingBinding extends ViewDataBinding {

    public final LinearLayout eqContainer;

    public final TextView errorTextView;

    public final GraphView graphView;

    /**
     * A nested binding; the views it holds are reached through it, not through fields on this
     * class.
     */
    public final FragmentMusicProcessingLabelsBinding labels;

    public final LinearLayout presetRowsContainerView;

    public final LinearLayout sliderHorizontalContainer;

    /**
     * _localFieldCount goes straight to the base class. The view fields are set once here and
     * never reassigned.
     */
    protected FragmentMusicProcessingBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout eqContainer, TextView errorTextView, GraphView graphView, FragmentMusicProcessingLabelsBinding labels, LinearLayout presetRowsContainerView, LinearLayout sliderHorizontalContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eqContainer = eqContainer;
        this.errorTextView = errorTextView;
        this.graphView = graphView;
        this.labels = labels;
        this.presetRowsContainerView = presetRowsContainerView;
        this.sliderHorizontalContainer = sliderHorizontalContainer;
    }

    @NonNull
    public static FragmentMusicProcessingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());

    }

    @Deprecated
    @NonNull
    public static FragmentMusicProcessingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentMusicProcessingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music_processing, root, attachToRoot, component);

    }

    @NonNull
    public static FragmentMusicProcessingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());

    }

    @Deprecated
    @NonNull
    public static FragmentMusicProcessingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false creates the view detached, so no parent's layout
        // params are applied.
        return (FragmentMusicProcessingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music_processing, null, false, component);

    }

    public static FragmentMusicProcessingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());

    }

    @Deprecated
    public static FragmentMusicProcessingBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind takes the component first, then the view and layout id.
        return (FragmentMusicProcessingBinding) bind(component, view, R.layout.fragment_music_processing);

    }
}
