package com.gartevan.repairrent.view.flowlayout;

public interface OnOptionSelectedListener {
    /**
     * groupName is the group title, and optionName is the checked button's label.
     */
    void onOptionSelected(String groupName, String optionName);
}
