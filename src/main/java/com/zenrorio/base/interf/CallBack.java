/*
 * Declares two update callbacks, one bare and one carrying a Baidu BDLocation.
 */
package com.zenrorio.base.interf;

import com.baidu.location.BDLocation;

public interface CallBack {

    public void update();

    public void update(BDLocation location);
}
