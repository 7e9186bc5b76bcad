/*
 * Holds a list of outbound cancellation records under a data wrapper. Each record has an id, a
 * list of FwsOrderProsBean items, several code, person, order-number and mark strings, and a long
 * date.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnOkOutBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String productCancelId;
            /**
             * cancelItems reuses FwsOrderProsBean, the same item type that UnIntoProductBean and
             * UnShipOrderBean use, so one item renderer can serve all three.
             */
            private List<FwsOrderProsBean> cancelItems;
            private String outCode;
            private String modifyPerson;
            private String outOrderNum;
            private String codeCode;
            private String outMark;
            /**
             * outDate is a long that defaults to 0 when unset, so a missing date is
             * indistinguishable from a stored zero.
             */
            private long outDate;

            public String getProductCancelId() {
                return productCancelId;
            }

            public List<FwsOrderProsBean> getCancelItems() {
                return cancelItems;
            }

            public String getOutCode() {
                return outCode;
            }

            public String getModifyPerson() {
                return modifyPerson;
            }

            public String getOutOrderNum() {
                return outOrderNum;
            }

            public String getCodeCode() {
                return codeCode;
            }

            public String getOutMark() {
                return outMark;
            }

            public long getOutDate() {
                return outDate;
            }
        }
    }
}
