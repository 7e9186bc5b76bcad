/*
 * Holds a response reporting several counters, declaring result, msg and data itself instead of
 * extending BaseBean.
 */
package com.fennoro.olftb.bean.jsonbean;

public class NewFriendNumJson {


    /**
     * result : 1
     * msg : 执行成功
     * data : {"count":0,"approvalCount":1}
     */

    private int result;
    /**
     * Status text that goes with the numeric result code, both read straight from the response.
     */
    private String msg;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Six integer counters; any key the response leaves out keeps Java's default of 0, so a zero
     * can mean missing as well as none.
     */
    public static class DataBean {

        /**
         * The sample above shows only count and approvalCount; the other four counters are handled
         * the same way.
         */
        private int approvalCount;
        private int count;
        private int leave;
        private int reimburse;
        private int report;
        private int workPlan;

        public int getLeave() {
            return leave;
        }

        public void setLeave(int leave) {
            this.leave = leave;
        }

        public int getWorkPlan() {
            return workPlan;
        }

        public void setWorkPlan(int workPlan) {
            this.workPlan = workPlan;
        }

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public int getReimburse() {
            return reimburse;
        }

        public void setReimburse(int reimburse) {
            this.reimburse = reimburse;
        }

        public int getApprovalCount() {
            return approvalCount;
        }

        public void setApprovalCount(int approvalCount) {
            this.approvalCount = approvalCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
}
