/*
 * Six no-argument callbacks for an order detail bottom area, one per state.
 */
package com.fennoro.olftb.interfaces.view;

/**
 * 类描述 ：订单详情底部状态的回调
 */
public interface IOrderDetailBottom {
    void daiFaHuo();
    void yiTuiKuan();
    void daiShouHuo();
    void yiShouHuo();
    void yiTouSu();
    void finished();
}
