/*
 * Holds one listed device: its name, its MAC text and a selection flag. All three are set by the
 * constructor and can be replaced through the setters.
 */
package com.soltevan.android.datamodels;

public class DeviceItem {
    String DeviceName;
    String DeviceMac;
    /**
     * A boxed Boolean, so it can be null. Unboxing a null from getIsSelected into a boolean throws
     * NullPointerException.
     */
    Boolean IsSelected;

    public DeviceItem(String deviceName, String deviceMac, Boolean isSelected) {
        this.DeviceName = deviceName;
        this.DeviceMac = deviceMac;
        this.IsSelected = isSelected;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceMac() {
        return DeviceMac;
    }

    public Boolean getIsSelected() {
        return IsSelected;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        DeviceMac = deviceMac;
    }

    public void setIsSelected(Boolean isSelected) {
        IsSelected = isSelected;
    }
}
