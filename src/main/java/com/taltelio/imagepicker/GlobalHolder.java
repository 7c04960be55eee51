package com.taltelio.imagepicker;

/**
 * Hands the picker flow's PickerManager from the screen that starts it to TempActivity.
 */
public class GlobalHolder {
    private static GlobalHolder instance;
    private PickerManager pickerManager;

    public static synchronized GlobalHolder getInstance() {
        if (instance == null) {
            instance = new GlobalHolder();
        }
        return instance;
    }

    public PickerManager getPickerManager() {
        return pickerManager;
    }

    public void setPickerManager(PickerManager pickerManager) {
        this.pickerManager = pickerManager;
    }
}
