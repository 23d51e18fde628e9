package io.dcloud.feature.uniapp.ui.action;

/** Stand-in for the uni-app host SDK's component description; only passed along here. */
public class AbsComponentData {
}
