/*
 * Maps a response of eleven int counters for orders and stock into one DataBean, with a getter and
 * setter per field. No counter is derived from another; totalStock, for instance, is returned as
 * sent and not recomputed.
 */
package com.fennoro.olftb.bean.jsonbean;

public class FwsIndexUnhandleCounts extends BaseBean {


    /**
     * data : {"weiwanchengStock":1,"kucunyujing":2,"unShipOrderCount":2,"totalStock":4,"inManagement":1,"outManagement":3,"unConfirmOrderCount":2,"shipedOrderCount":2,"weishenheStock":1,"weiquerenStock":1}
     */

    private DataBean data;

    /**
     * Returns null until data is set, so callers need to check it before reading any count.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the counters. Unlike ActionRecordBean.DataBean, it does not extend JsonBaseBean.
     */
    public static class DataBean {
        /**
         * weiwanchengStock : 1
         * kucunyujing : 2
         * unShipOrderCount : 2
         * totalStock : 4
         * inManagement : 1
         * outManagement : 3
         * unConfirmOrderCount : 2
         * shipedOrderCount : 2
         * weishenheStock : 1
         * weiquerenStock : 1
         */

        private int weiwanchengStock;
        /**
         * Every counter is a primitive int, so one that is never set reads as 0, the same as a
         * real zero.
         */
        private int kucunyujing;
        private int unShipOrderCount;
        /**
         * totalStock is stored on its own; nothing here checks it against the other stock counts.
         */
        private int totalStock;
        private int inManagement;
        /**
         * inManagement and outManagement are separate counts, and nothing here keeps any relation
         * between them.
         */
        private int outManagement;
        private int unConfirmOrderCount;
        private int shipedOrderCount;
        private int weishenheStock;
        private int weiquerenStock;
        /**
         * unokoutCount has no entry in the sample above but has its own getter and setter, so it
         * reads 0 when never set.
         */
        private int unokoutCount;

        /**
         * The getter and setter pairs follow a different order from the field declarations; order
         * has no effect on behavior.
         */
        public int getWeiquerenStock() {
            return weiquerenStock;
        }

        public void setWeiquerenStock(int weiquerenStock) {
            this.weiquerenStock = weiquerenStock;
        }

        public int getUnShipOrderCount() {
            return unShipOrderCount;
        }

        public void setUnShipOrderCount(int unShipOrderCount) {
            this.unShipOrderCount = unShipOrderCount;
        }

        public int getUnConfirmOrderCount() {
            return unConfirmOrderCount;
        }

        public void setUnConfirmOrderCount(int unConfirmOrderCount) {
            this.unConfirmOrderCount = unConfirmOrderCount;
        }

        public int getWeiwanchengStock() {
            return weiwanchengStock;
        }

        public void setWeiwanchengStock(int weiwanchengStock) {
            this.weiwanchengStock = weiwanchengStock;
        }

        public int getInManagement() {
            return inManagement;
        }

        public void setInManagement(int inManagement) {
            this.inManagement = inManagement;
        }

        public int getUnokoutCount() {
            return unokoutCount;
        }

        public void setUnokoutCount(int unokoutCount) {
            this.unokoutCount = unokoutCount;
        }

        public int getShipedOrderCount() {
            return shipedOrderCount;
        }

        public void setShipedOrderCount(int shipedOrderCount) {
            this.shipedOrderCount = shipedOrderCount;
        }

        public int getKucunyujing() {
            return kucunyujing;
        }

        public void setKucunyujing(int kucunyujing) {
            this.kucunyujing = kucunyujing;
        }

        public int getTotalStock() {
            return totalStock;
        }

        public void setTotalStock(int totalStock) {
            this.totalStock = totalStock;
        }

        public int getWeishenheStock() {
            return weishenheStock;
        }

        public void setWeishenheStock(int weishenheStock) {
            this.weishenheStock = weishenheStock;
        }

        public int getOutManagement() {
            return outManagement;
        }

        public void setOutManagement(int outManagement) {
            this.outManagement = outManagement;
        }
    }
}
