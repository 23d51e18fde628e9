package com.brivira.chengmao.ui.common.progress;

/**
 * What a progress screen keeps for the whole task: the labels of its cancel and done buttons.
 */
public class ProgressFragmentViewData {

    private final String cancelLabel;
    private final String doneLabel;

    public ProgressFragmentViewData(String cancelLabel, String doneLabel) {
        this.cancelLabel = cancelLabel;
        this.doneLabel = doneLabel;
    }

    public String getCancelLabel() {
        return cancelLabel;
    }

    public String getDoneLabel() {
        return doneLabel;
    }
}
