// Stand-in for the location SDK's listener (the location SDK is not served).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
