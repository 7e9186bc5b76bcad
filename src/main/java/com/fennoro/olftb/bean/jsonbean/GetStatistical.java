/*
 * Holds a statistics payload. DataBean carries summary figures as strings, many paired with a
 * matching Ratio string, along with paging and mode ints and a list of ListBean rows whose
 * per-product figures are doubles. No method computes or checks anything; each accessor reads or
 * writes one field, so any relation between figures is whatever the supplied data holds.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetStatistical extends BaseBean {

    /**
     * Null until setData is called; getData returns it as it is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Figures are held as text, not numbers, so arithmetic on them needs parsing first. A null
         * or empty value must be handled by the caller, since the setters accept either.
         */
        private String totalIncome;
        private String income;
        /**
         * Each Ratio field is stored on its own. Nothing derives incomeRatio from income or
         * totalIncome, so a new figure needs its ratio set separately.
         */
        private String incomeRatio;
        private String cash;
        private String cashRatio;
        /**
         * zfb, wx, lantin, member and recharge each pair with a Ratio field in the same way, and
         * nothing checks that the ratios add up to any total.
         */
        private String zfb;
        private String zfbRatio;
        private String wx;
        private String wxRatio;
        private String lantin;
        private String lantinRatio;
        private String member;
        private String memberRatio;
        private String recharge;
        private String rechargeRatio;
        /**
         * cost and profit are independent strings; profit is not computed from income or cost
         * here.
         */
        private String cost;
        private String profit;
        /**
         * lilunTotal, sellTotal and chenbenTotal are separate strings with no link to the list
         * rows, so summing ListBean values need not match them.
         */
        private String lilunTotal;
        private String sellTotal;
        private String chenbenTotal;
        /**
         * count, page and mode are zero when never set. Nothing here checks that page stays within
         * count or that mode takes particular values.
         */
        private int count;
        private int page;
        private int mode;

        /**
         * Declared among the fields, away from getMode. Member order has no effect here, since no
         * field has an initializer.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * unitPrice and number are strings like the other figures, with no link to count or to the
         * rows.
         */
        private String unitPrice;
        private String number;
        /**
         * Null until setList is called. getList hands out the stored list itself, so changes made
         * through it show up in this object.
         */
        private List<ListBean> list;

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(String totalIncome) {
            this.totalIncome = totalIncome;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getIncomeRatio() {
            return incomeRatio;
        }

        public void setIncomeRatio(String incomeRatio) {
            this.incomeRatio = incomeRatio;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getCashRatio() {
            return cashRatio;
        }

        public void setCashRatio(String cashRatio) {
            this.cashRatio = cashRatio;
        }

        public String getZfb() {
            return zfb;
        }

        public void setZfb(String zfb) {
            this.zfb = zfb;
        }

        public String getZfbRatio() {
            return zfbRatio;
        }

        public void setZfbRatio(String zfbRatio) {
            this.zfbRatio = zfbRatio;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getWxRatio() {
            return wxRatio;
        }

        public void setWxRatio(String wxRatio) {
            this.wxRatio = wxRatio;
        }

        public String getLantin() {
            return lantin;
        }

        public void setLantin(String lantin) {
            this.lantin = lantin;
        }

        public String getLantinRatio() {
            return lantinRatio;
        }

        public void setLantinRatio(String lantinRatio) {
            this.lantinRatio = lantinRatio;
        }

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }

        public String getMemberRatio() {
            return memberRatio;
        }

        public void setMemberRatio(String memberRatio) {
            this.memberRatio = memberRatio;
        }

        public String getRecharge() {
            return recharge;
        }

        public void setRecharge(String recharge) {
            this.recharge = recharge;
        }

        public String getRechargeRatio() {
            return rechargeRatio;
        }

        public void setRechargeRatio(String rechargeRatio) {
            this.rechargeRatio = rechargeRatio;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public int getMode() {
            return mode;
        }

        public String getLilunTotal() {
            return lilunTotal;
        }

        public void setLilunTotal(String lilunTotal) {
            this.lilunTotal = lilunTotal;
        }

        public String getSellTotal() {
            return sellTotal;
        }

        public void setSellTotal(String sellTotal) {
            this.sellTotal = sellTotal;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getChenbenTotal() {
            return chenbenTotal;
        }

        public void setChenbenTotal(String chenbenTotal) {
            this.chenbenTotal = chenbenTotal;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list: three strings (proCode, proName, proImg) and four doubles that are
         * 0.0 when never set.
         */
        public static class ListBean {

            private String proCode;
            private String proName;
            private String proImg;
            /**
             * The four doubles are set independently: nothing ties proOutTotal to proOut or to
             * proNumberTotal, and proMao is stored as given.
             */
            private double proOutTotal;
            private double proOut;
            private double proNumberTotal;
            private double proMao;

            public String getProCode() {
                return proCode;
            }

            public void setProCode(String proCode) {
                this.proCode = proCode;
            }

            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public String getProImg() {
                return proImg;
            }

            public void setProImg(String proImg) {
                this.proImg = proImg;
            }

            public double getProOutTotal() {
                return proOutTotal;
            }

            public void setProOutTotal(double proOutTotal) {
                this.proOutTotal = proOutTotal;
            }

            public double getProOut() {
                return proOut;
            }

            public void setProOut(double proOut) {
                this.proOut = proOut;
            }

            public double getProNumberTotal() {
                return proNumberTotal;
            }

            public void setProNumberTotal(double proNumberTotal) {
                this.proNumberTotal = proNumberTotal;
            }

            public double getProMao() {
                return proMao;
            }

            public void setProMao(double proMao) {
                this.proMao = proMao;
            }
        }
    }
}
