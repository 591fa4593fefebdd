// Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not available to this build).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int code);
}
