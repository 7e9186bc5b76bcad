// Stand-in for the Baidu location SDK's LocationClientOption (outside location service): what a fix should carry.
package com.baidu.location;

public class LocationClientOption {
    private boolean isNeedAddress;

    /** Whether fixes should carry the city. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }
}
