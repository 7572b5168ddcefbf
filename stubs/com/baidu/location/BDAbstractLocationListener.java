// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDAbstractLocationListener).
package com.baidu.location;

/**
 * Receives each fix a LocationClient delivers.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
