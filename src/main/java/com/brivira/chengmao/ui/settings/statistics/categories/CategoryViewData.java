package com.brivira.chengmao.ui.settings.statistics.categories;

/**
 * A statistics category in the list, shown by its label.
 */
public class CategoryViewData {

    private final String label;

    public CategoryViewData(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
