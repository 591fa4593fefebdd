// Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not available to this build):
// keeps openGps and isNeedAddress, which LocationClient reads; the other settings are ignored.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }
}
