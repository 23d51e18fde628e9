package com.brivira.chengmao.ui.gestures.configuration;

/**
 * A context in which gestures are configured (its label), and whether several of its actions can
 * be selected at once.
 */
public class ContextViewData {

    private final String label;
    private final boolean multipleSelection;

    public ContextViewData(String label, boolean multipleSelection) {
        this.label = label;
        this.multipleSelection = multipleSelection;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }
}
