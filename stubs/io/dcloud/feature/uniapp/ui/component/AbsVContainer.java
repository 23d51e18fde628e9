package io.dcloud.feature.uniapp.ui.component;

/** Stand-in for the uni-app host SDK's parent container of a component; only passed along here. */
public class AbsVContainer {
}
