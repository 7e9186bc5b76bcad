/*
 * Holds one red packet setting under data.redSet, with an id, a picture string, a deletion flag
 * and four double amounts.
 */
package com.fennoro.olftb.bean.jsonbean;

public class NewUserRedDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private RedSetBean redSet;

        public RedSetBean getRedSet() {
            return redSet;
        }

        public static class RedSetBean {

            private int isDel;
            private String id;
            private String pic;
            /**
             * All four amounts are doubles, including fixedNum and sendNum, so a whole value comes
             * back as something like 3.0 and needs a cast wherever an integer is expected.
             */
            private double activityMoney;
            private double fixedNum;
            private double sendNum;
            private double sendMoney;

            public int getIsDel() {
                return isDel;
            }

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public double getActivityMoney() {
                return activityMoney;
            }

            public double getFixedNum() {
                return fixedNum;
            }

            public double getSendNum() {
                return sendNum;
            }

            public double getSendMoney() {
                return sendMoney;
            }
        }
    }
}
