package com.gartevan.repairrent.view.flowlayout;

public interface OnOptionSelectedListener {
    /**
     * option is the group title, and text is the checked button's label.
     */
    void onOptionSelected(String option, String text);
}
