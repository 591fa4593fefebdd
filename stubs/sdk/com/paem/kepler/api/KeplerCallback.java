// Stand-in for the PingAn Kepler SDK's KeplerCallback (the SDK is not available to this build).
package com.paem.kepler.api;

import android.os.Bundle;

public interface KeplerCallback {

    void onCompleted(Bundle bundle);

    void onFailure(int code, Bundle bundle);

    void onExit(Bundle bundle);
}
