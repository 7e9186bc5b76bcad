/*
 * Models a reimbursement detail as a three-level tree under DataBean: one ReimbursementMainBean
 * owns a list of ReimbursementsBean rows, and each row owns a list of InvoicesBean entries. Those
 * three levels implement Parcelable so the whole tree can be written into an Android Parcel and
 * rebuilt from it; the outer bean and DataBean do not. At each level, writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and type. Nested lists go through
 * writeList and come back through readList, one level inside the next.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetReimbursementDetailBean extends BaseBean {

    /**
     * Stays null until setData is called, so callers reaching getReimbursementMain through it must
     * check for null first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Parcelable itself: only its reimbursementMain and what hangs below it can be parcelled.
     */
    public static class DataBean {

        private ReimbursementMainBean reimbursementMain;

        public ReimbursementMainBean getReimbursementMain() {
            return reimbursementMain;
        }

        public void setReimbursementMain(ReimbursementMainBean reimbursementMain) {
            this.reimbursementMain = reimbursementMain;
        }

        /**
         * Top level of the parcelable tree. It writes twelve scalar values first and the
         * reimbursements list last, so the nested rows are written inside the same Parcel after
         * those twelve values.
         */
        public static class ReimbursementMainBean implements Parcelable {

            private String id;
            private String userId;
            private String userName;
            private String userHead;
            private String auditorId;
            private String ywjlId;
            /**
             * Kept as a double. Nothing here sums the rows' reimburseMoney into it, so the two can
             * disagree unless whoever sets them keeps them in step.
             */
            private double totalMoney;
            /**
             * A plain int; no set of allowed values is checked here. Zero is also what an unset
             * field holds, so an unset state cannot be told apart from a state of zero.
             */
            private int state;
            /**
             * createTime and createTimeStr are independent fields: setting one leaves the other
             * unchanged. The same holds for lastUpdateTime and lastUpdateTimeStr.
             */
            private long createTime;
            private String createTimeStr;
            private long lastUpdateTime;
            private String lastUpdateTimeStr;
            /**
             * Stays null until set by hand. After a Parcel round trip it is never null, because
             * the Parcel constructor always creates a list first.
             */
            private List<ReimbursementsBean> reimbursements;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
            }

            public String getAuditorId() {
                return auditorId;
            }

            public void setAuditorId(String auditorId) {
                this.auditorId = auditorId;
            }

            public String getYwjlId() {
                return ywjlId;
            }

            public void setYwjlId(String ywjlId) {
                this.ywjlId = ywjlId;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(double totalMoney) {
                this.totalMoney = totalMoney;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public long getLastUpdateTime() {
                return lastUpdateTime;
            }

            public void setLastUpdateTime(long lastUpdateTime) {
                this.lastUpdateTime = lastUpdateTime;
            }

            public String getLastUpdateTimeStr() {
                return lastUpdateTimeStr;
            }

            public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
                this.lastUpdateTimeStr = lastUpdateTimeStr;
            }

            /**
             * Returns the stored list itself, not a copy, so changes made through it show up in
             * this object and in its next writeToParcel.
             */
            public List<ReimbursementsBean> getReimbursements() {
                return reimbursements;
            }

            /**
             * Keeps the caller's list reference, so later changes the caller makes to that list
             * are seen here too.
             */
            public void setReimbursements(List<ReimbursementsBean> reimbursements) {
                this.reimbursements = reimbursements;
            }

            /**
             * Zero means none of the written content carries file descriptors; the nested rows and
             * invoices also return zero.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes fields in a fixed order that the Parcel constructor reads back in the same
             * order. A Parcel stores no field names, so both sides must change together. flags is
             * not consulted.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six strings come first. writeString accepts null and readString gives null back,
                // so missing text survives the round trip.
                dest.writeString(this.id);
                dest.writeString(this.userId);
                dest.writeString(this.userName);
                dest.writeString(this.userHead);
                dest.writeString(this.auditorId);
                dest.writeString(this.ywjlId);
                // Typed values must match on both sides: a double here, then an int, then a long.
                // If a write were added before this line without a matching read, the constructor
                // would read that value's bytes as totalMoney, and every later field would be
                // shifted.
                dest.writeDouble(this.totalMoney);
                dest.writeInt(this.state);
                dest.writeLong(this.createTime);
                dest.writeString(this.createTimeStr);
                dest.writeLong(this.lastUpdateTime);
                dest.writeString(this.lastUpdateTimeStr);
                // writeList writes the count and then each row as a Parcelable value tagged with
                // its class name, which is how readList later finds ReimbursementsBean.CREATOR. A
                // null list is written as a count of -1.
                dest.writeList(this.reimbursements);
            }

            /**
             * Leaves every field at its default: null strings and list, and zero numbers.
             */
            public ReimbursementMainBean() {
            }

            /**
             * Reads fields back in the exact order and types that writeToParcel wrote them. It is
             * protected and is reached through CREATOR when a Parcel is unpacked.
             */
            protected ReimbursementMainBean(Parcel in) {
                this.id = in.readString();
                this.userId = in.readString();
                this.userName = in.readString();
                this.userHead = in.readString();
                this.auditorId = in.readString();
                this.ywjlId = in.readString();
                this.totalMoney = in.readDouble();
                this.state = in.readInt();
                this.createTime = in.readLong();
                this.createTimeStr = in.readString();
                this.lastUpdateTime = in.readLong();
                this.lastUpdateTimeStr = in.readString();
                // A fresh list is always created before readList appends into it. A null list
                // written as a count of -1 therefore comes back as an empty list, and a list of
                // three rows comes back as a new list of three rebuilt rows in the same order.
                this.reimbursements = new ArrayList<ReimbursementsBean>();
                // The row class's own class loader is passed so readList can load the class named
                // for each element and find its CREATOR.
                in.readList(this.reimbursements, ReimbursementsBean.class.getClassLoader());
            }

            /**
             * Android looks up a public static field named exactly CREATOR when unpacking this
             * type, so the field's name and modifiers must stay as they are.
             */
            public static final Parcelable.Creator<ReimbursementMainBean> CREATOR = new Parcelable.Creator<ReimbursementMainBean>() {
                @Override
                public ReimbursementMainBean createFromParcel(Parcel source) {
                    return new ReimbursementMainBean(source);
                }

                @Override
                public ReimbursementMainBean[] newArray(int size) {
                    return new ReimbursementMainBean[size];
                }
            };

            /**
             * Middle level: one row inside the main record. Its mainId is not checked against the
             * owning record's id, and its invoices list is written last, nested inside the row's
             * own parcel data.
             */
            public static class ReimbursementsBean implements Parcelable {

                private long createTime;
                private long lastUpdateTime;
                private String modifyPerson;
                private String comment;
                private String id;
                private String mainId;
                private String auditorId;
                private String ywjlId;
                /**
                 * Held as given. Nothing here orders rows by it, so list order is whatever the
                 * list was built or parcelled with; writeList and readList keep that order.
                 */
                private int sorting;
                private long reimburseDate;
                private String summary;
                /**
                 * One row's amount; no check links it to the main record's totalMoney.
                 */
                private double reimburseMoney;
                /**
                 * Stored separately from the invoices list, and nothing keeps it equal to that
                 * list's size, so a row may report 2 while holding 0 invoices.
                 */
                private int invoiceNum;
                private String auditorName;
                private String auditorHead;
                private String ywjlName;
                private String ywjlHead;
                /**
                 * reimburseDateStr and reimburseDateStr2 are independent of reimburseDate and of
                 * each other; setting one changes neither of the others.
                 */
                private String reimburseDateStr;
                private String reimburseDateStr2;
                private List<InvoicesBean> invoices;

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public long getLastUpdateTime() {
                    return lastUpdateTime;
                }

                public void setLastUpdateTime(long lastUpdateTime) {
                    this.lastUpdateTime = lastUpdateTime;
                }

                public String getModifyPerson() {
                    return modifyPerson;
                }

                public void setModifyPerson(String modifyPerson) {
                    this.modifyPerson = modifyPerson;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMainId() {
                    return mainId;
                }

                public void setMainId(String mainId) {
                    this.mainId = mainId;
                }

                public String getAuditorId() {
                    return auditorId;
                }

                public void setAuditorId(String auditorId) {
                    this.auditorId = auditorId;
                }

                public String getYwjlId() {
                    return ywjlId;
                }

                public void setYwjlId(String ywjlId) {
                    this.ywjlId = ywjlId;
                }

                public int getSorting() {
                    return sorting;
                }

                public void setSorting(int sorting) {
                    this.sorting = sorting;
                }

                public long getReimburseDate() {
                    return reimburseDate;
                }

                public void setReimburseDate(long reimburseDate) {
                    this.reimburseDate = reimburseDate;
                }

                public String getSummary() {
                    return summary;
                }

                public void setSummary(String summary) {
                    this.summary = summary;
                }

                public double getReimburseMoney() {
                    return reimburseMoney;
                }

                public void setReimburseMoney(double reimburseMoney) {
                    this.reimburseMoney = reimburseMoney;
                }

                public int getInvoiceNum() {
                    return invoiceNum;
                }

                public void setInvoiceNum(int invoiceNum) {
                    this.invoiceNum = invoiceNum;
                }

                public String getAuditorName() {
                    return auditorName;
                }

                public void setAuditorName(String auditorName) {
                    this.auditorName = auditorName;
                }

                public String getAuditorHead() {
                    return auditorHead;
                }

                public void setAuditorHead(String auditorHead) {
                    this.auditorHead = auditorHead;
                }

                public String getYwjlName() {
                    return ywjlName;
                }

                public void setYwjlName(String ywjlName) {
                    this.ywjlName = ywjlName;
                }

                public String getYwjlHead() {
                    return ywjlHead;
                }

                public void setYwjlHead(String ywjlHead) {
                    this.ywjlHead = ywjlHead;
                }

                public String getReimburseDateStr() {
                    return reimburseDateStr;
                }

                public void setReimburseDateStr(String reimburseDateStr) {
                    this.reimburseDateStr = reimburseDateStr;
                }

                public String getReimburseDateStr2() {
                    return reimburseDateStr2;
                }

                public void setReimburseDateStr2(String reimburseDateStr2) {
                    this.reimburseDateStr2 = reimburseDateStr2;
                }

                /**
                 * Returns the stored list itself. It is null only if never set and not rebuilt
                 * from a Parcel.
                 */
                public List<InvoicesBean> getInvoices() {
                    return invoices;
                }

                public void setInvoices(List<InvoicesBean> invoices) {
                    this.invoices = invoices;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * The order is two longs, six strings, an int, a long, a string, a double, an int,
                 * six strings, then the invoices list; the Parcel constructor below must follow
                 * the same sequence.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeLong(this.createTime);
                    dest.writeLong(this.lastUpdateTime);
                    dest.writeString(this.modifyPerson);
                    dest.writeString(this.comment);
                    dest.writeString(this.id);
                    dest.writeString(this.mainId);
                    dest.writeString(this.auditorId);
                    dest.writeString(this.ywjlId);
                    dest.writeInt(this.sorting);
                    dest.writeLong(this.reimburseDate);
                    dest.writeString(this.summary);
                    dest.writeDouble(this.reimburseMoney);
                    dest.writeInt(this.invoiceNum);
                    dest.writeString(this.auditorName);
                    dest.writeString(this.auditorHead);
                    dest.writeString(this.ywjlName);
                    dest.writeString(this.ywjlHead);
                    dest.writeString(this.reimburseDateStr);
                    dest.writeString(this.reimburseDateStr2);
                    // Each invoice goes in as a Parcelable value tagged with its class name, after
                    // the row's scalars, so a reader must finish the row's scalars before reaching
                    // the invoices.
                    dest.writeList(this.invoices);
                }

                /**
                 * Leaves every field at its default: null strings and list, and zero numbers.
                 */
                public ReimbursementsBean() {
                }

                /**
                 * Mirrors writeToParcel field for field. A missing or swapped read would shift
                 * every later value, for example reading sorting from bytes written for ywjlId.
                 */
                protected ReimbursementsBean(Parcel in) {
                    this.createTime = in.readLong();
                    this.lastUpdateTime = in.readLong();
                    this.modifyPerson = in.readString();
                    this.comment = in.readString();
                    this.id = in.readString();
                    this.mainId = in.readString();
                    this.auditorId = in.readString();
                    this.ywjlId = in.readString();
                    this.sorting = in.readInt();
                    this.reimburseDate = in.readLong();
                    this.summary = in.readString();
                    this.reimburseMoney = in.readDouble();
                    this.invoiceNum = in.readInt();
                    this.auditorName = in.readString();
                    this.auditorHead = in.readString();
                    this.ywjlName = in.readString();
                    this.ywjlHead = in.readString();
                    this.reimburseDateStr = in.readString();
                    this.reimburseDateStr2 = in.readString();
                    // Always a fresh list, so a null invoices list comes back empty, and readList
                    // appends the rebuilt entries in their written order.
                    this.invoices = new ArrayList<InvoicesBean>();
                    in.readList(this.invoices, InvoicesBean.class.getClassLoader());
                }

                /**
                 * Must stay public, static and named CREATOR for Android to find it when unpacking
                 * rows.
                 */
                public static final Parcelable.Creator<ReimbursementsBean> CREATOR = new Parcelable.Creator<ReimbursementsBean>() {
                    @Override
                    public ReimbursementsBean createFromParcel(Parcel source) {
                        return new ReimbursementsBean(source);
                    }

                    @Override
                    public ReimbursementsBean[] newArray(int size) {
                        return new ReimbursementsBean[size];
                    }
                };

                /**
                 * Leaf level with no nested list, so its parcel is a fixed run of two longs then
                 * five strings.
                 */
                public static class InvoicesBean implements Parcelable {

                    private long createTime;
                    private long lastUpdateTime;
                    private String modifyPerson;
                    private String comment;
                    private String id;
                    /**
                     * Not checked against the owning row's id; it holds whatever value was set or
                     * parcelled.
                     */
                    private String reimbursementId;
                    private String picUrl;

                    public long getCreateTime() {
                        return createTime;
                    }

                    public void setCreateTime(long createTime) {
                        this.createTime = createTime;
                    }

                    public long getLastUpdateTime() {
                        return lastUpdateTime;
                    }

                    public void setLastUpdateTime(long lastUpdateTime) {
                        this.lastUpdateTime = lastUpdateTime;
                    }

                    public String getModifyPerson() {
                        return modifyPerson;
                    }

                    public void setModifyPerson(String modifyPerson) {
                        this.modifyPerson = modifyPerson;
                    }

                    public String getComment() {
                        return comment;
                    }

                    public void setComment(String comment) {
                        this.comment = comment;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getReimbursementId() {
                        return reimbursementId;
                    }

                    public void setReimbursementId(String reimbursementId) {
                        this.reimbursementId = reimbursementId;
                    }

                    public String getPicUrl() {
                        return picUrl;
                    }

                    public void setPicUrl(String picUrl) {
                        this.picUrl = picUrl;
                    }

                    /**
                     * Zero, as at the other levels: no file descriptors among its contents.
                     */
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Writes two longs then five strings; the Parcel constructor reads the same
                     * seven values in the same order.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeLong(this.createTime);
                        dest.writeLong(this.lastUpdateTime);
                        dest.writeString(this.modifyPerson);
                        dest.writeString(this.comment);
                        dest.writeString(this.id);
                        dest.writeString(this.reimbursementId);
                        dest.writeString(this.picUrl);
                    }

                    /**
                     * Leaves every field at its default: null strings and zero longs.
                     */
                    public InvoicesBean() {
                    }

                    /**
                     * Reads the seven values back in write order; a string written as null comes
                     * back as null.
                     */
                    protected InvoicesBean(Parcel in) {
                        this.createTime = in.readLong();
                        this.lastUpdateTime = in.readLong();
                        this.modifyPerson = in.readString();
                        this.comment = in.readString();
                        this.id = in.readString();
                        this.reimbursementId = in.readString();
                        this.picUrl = in.readString();
                    }

                    /**
                     * Creator resolves here to Parcelable.Creator, inherited as a member type
                     * through the implemented interface. The field must still be public, static
                     * and named CREATOR.
                     */
                    public static final Creator<InvoicesBean> CREATOR = new Creator<InvoicesBean>() {
                        @Override
                        public InvoicesBean createFromParcel(Parcel source) {
                            return new InvoicesBean(source);
                        }

                        @Override
                        public InvoicesBean[] newArray(int size) {
                            return new InvoicesBean[size];
                        }
                    };
                }
            }
        }
    }
}
