/*
 * Holds a bill-detail response: a data object wrapping a list of entries, each with an order
 * number, a product name, money as text and a creation time as a long. Only getters exist, so
 * fields keep their defaults unless filled reflectively.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetFwsBillDetailBean {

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

            private String ordMoney;
            /**
             * An absent createTime reads as 0 rather than null.
             */
            private long createTime;
            private String proName;
            private String ordNumber;

            public String getOrdMoney() {
                return ordMoney;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getProName() {
                return proName;
            }

            public String getOrdNumber() {
                return ordNumber;
            }
        }
    }
}
