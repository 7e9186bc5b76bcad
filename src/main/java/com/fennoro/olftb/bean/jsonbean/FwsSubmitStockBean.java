/*
 * Defines a nested Parcelable data tree under a BaseBean subclass. The top bean holds one
 * DataBean, which holds a recList of RecList.Rec and a list of ListBeanX brand groups; each group
 * has a brand string and ListBean lines. Each line holds an id, an int count, a total string and a
 * SupProductInfoBean, which in turn wraps a ProductInfoBean. Each level writes its own fields in
 * writeToParcel and rebuilds them in a protected constructor reached through its CREATOR, handing
 * nested objects to the child's own methods. In every class the constructor must read in exactly
 * the write order, because a Parcel stores values by position with no field names.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FwsSubmitStockBean extends BaseBean implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only data, so the parcel carries no other state of this object.
        dest.writeParcelable(this.data, flags);
    }

    public FwsSubmitStockBean() {
    }

    /**
     * Reads back the single value written by writeToParcel; DataBean's class loader is passed so
     * the nested type can be resolved while rebuilding.
     */
    protected FwsSubmitStockBean(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring that the written contents hold no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this public static CREATOR field; createFromParcel hands
     * the parcel to the protected constructor and newArray makes typed arrays of the requested
     * size.
     */
    public static final Parcelable.Creator<FwsSubmitStockBean> CREATOR = new Parcelable.Creator<FwsSubmitStockBean>() {
        @Override
        public FwsSubmitStockBean createFromParcel(Parcel source) {
            return new FwsSubmitStockBean(source);
        }

        @Override
        public FwsSubmitStockBean[] newArray(int size) {
            return new FwsSubmitStockBean[size];
        }
    };

    /**
     * Groups two lists that are parcelled one after another, recList first and list second.
     */
    public static class DataBean implements Parcelable {
        private List<RecList.Rec> recList;
        private List<ListBeanX> list;

        public List<RecList.Rec> getRecList() {
            return recList;
        }

        public void setRecList(List<RecList.Rec> recList) {
            this.recList = recList;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList writes each element as a generic value, so the elements of both lists must
            // be types a Parcel can write; swapping these two calls without swapping the reads in
            // the constructor would put recList entries into list.
            dest.writeList(this.recList);
            dest.writeList(this.list);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // Fresh lists are allocated before readList fills them, so a rebuilt DataBean always
            // has non-null lists, while one made with the no-arg constructor starts with both
            // null.
            this.recList = new ArrayList<>();
            in.readList(this.recList, RecList.Rec.class.getClassLoader());
            this.list = new ArrayList<>();
            in.readList(this.list, ListBeanX.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same CREATOR pattern as the outer bean; readParcelable in the outer constructor resolves
         * DataBean through it.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * One brand group: a brand name followed by its ListBean lines.
         */
        public static class ListBeanX implements Parcelable {

            private String brand;

            private List<ListBean> list;

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The brand goes first and the list second; the constructor reads them in that
                // same order.
                dest.writeString(this.brand);
                dest.writeList(this.list);
            }

            public ListBeanX() {
            }

            protected ListBeanX(Parcel in) {
                this.brand = in.readString();
                // As in DataBean, the list is allocated before readList, so it is non-null after
                // unparcelling.
                this.list = new ArrayList<>();
                in.readList(this.list, ListBean.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ListBeanX> CREATOR = new Creator<ListBeanX>() {
                @Override
                public ListBeanX createFromParcel(Parcel source) {
                    return new ListBeanX(source);
                }

                @Override
                public ListBeanX[] newArray(int size) {
                    return new ListBeanX[size];
                }
            };

            /**
             * One product line in a brand group, holding its id, count, total and supplier product
             * info.
             */
            public static class ListBean implements Parcelable {

                private String id;
                private int proNum;
                /**
                 * The total is kept as a String, not a number, and is parcelled exactly as given.
                 */
                private String realProTotal;
                private SupProductInfoBean supProductInfo;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getProNum() {
                    return proNum;
                }

                public void setProNum(int proNum) {
                    this.proNum = proNum;
                }

                public String getRealProTotal() {
                    return realProTotal;
                }

                public void setRealProTotal(String realProTotal) {
                    this.realProTotal = realProTotal;
                }

                public SupProductInfoBean getSupProductInfo() {
                    return supProductInfo;
                }

                public void setSupProductInfo(SupProductInfoBean supProductInfo) {
                    this.supProductInfo = supProductInfo;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The write order is proNum, realProTotal, id, supProductInfo, which differs
                    // from the field declaration order; the constructor follows this write order,
                    // so a new field must be added at the same position in both methods.
                    dest.writeInt(this.proNum);
                    dest.writeString(this.realProTotal);
                    dest.writeString(this.id);
                    dest.writeParcelable(this.supProductInfo, flags);
                }

                public ListBean() {
                }

                protected ListBean(Parcel in) {
                    this.proNum = in.readInt();
                    this.realProTotal = in.readString();
                    this.id = in.readString();
                    this.supProductInfo = in.readParcelable(SupProductInfoBean.class.getClassLoader());
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                    @Override
                    public ListBean createFromParcel(Parcel source) {
                        return new ListBean(source);
                    }

                    @Override
                    public ListBean[] newArray(int size) {
                        return new ListBean[size];
                    }
                };

                /**
                 * Supplier-side product info; its image, price and name getters read through the
                 * nested ProductInfoBean, not from this class's own fields of the same names.
                 */
                public static class SupProductInfoBean implements Parcelable {

                    private String proSupCode;
                    private ProductInfoBean productInfo;
                    private String id;
                    private String proName;
                    private String pricePro;
                    private String proImgShow;

                    // Image, price and name are read from the nested product info
                    public String getProImgShow() {
                        // With no productInfo the getter returns an empty string rather than null;
                        // when productInfo is present it returns whatever that bean holds, which
                        // may itself be null.
                        if (getProductInfo() == null) {
                            return "";
                        }
                        return getProductInfo().getProImgShow();
                    }

                    /**
                     * Same pattern: a null productInfo gives "", and a productInfo whose pricePro
                     * is "12.50" gives "12.50"; this class's own pricePro field is not consulted.
                     */
                    public String getPricePro() {
                        if (getProductInfo() == null) {
                            return "";
                        }
                        return getProductInfo().getPricePro();
                    }

                    /**
                     * Stores into this class's own field, which writeToParcel carries, while
                     * getPricePro keeps returning the value from productInfo.
                     */
                    public void setPricePro(String pricePro) {
                        this.pricePro = pricePro;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    /**
                     * Reads proName from productInfo and returns "" when productInfo is null.
                     */
                    public String getProName() {
                        if (getProductInfo() == null) {
                            return "";
                        }
                        return getProductInfo().getProName();
                    }

                    /**
                     * The stored value is parcelled with this object, but getProName reads from
                     * productInfo instead.
                     */
                    public void setProName(String proName) {
                        this.proName = proName;
                    }

                    public String getProSupCode() {
                        return proSupCode;
                    }

                    public void setProSupCode(String proSupCode) {
                        this.proSupCode = proSupCode;
                    }

                    public ProductInfoBean getProductInfo() {
                        return productInfo;
                    }

                    public void setProductInfo(ProductInfoBean productInfo) {
                        this.productInfo = productInfo;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // productInfo is written first as a nested Parcelable, then five strings
                        // in the order id, proSupCode, proName, pricePro, proImgShow; the
                        // constructor reads them back in exactly this sequence.
                        dest.writeParcelable(this.productInfo, flags);
                        dest.writeString(this.id);
                        dest.writeString(this.proSupCode);
                        dest.writeString(this.proName);
                        dest.writeString(this.pricePro);
                        dest.writeString(this.proImgShow);
                    }

                    public SupProductInfoBean() {
                    }

                    protected SupProductInfoBean(Parcel in) {
                        // Reads the nested bean with its own class loader before the strings,
                        // mirroring writeToParcel.
                        this.productInfo = in.readParcelable(ProductInfoBean.class.getClassLoader());
                        this.id = in.readString();
                        this.proSupCode = in.readString();
                        this.proName = in.readString();
                        this.pricePro = in.readString();
                        this.proImgShow = in.readString();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Parcelable.Creator<SupProductInfoBean> CREATOR = new Parcelable.Creator<SupProductInfoBean>() {
                        @Override
                        public SupProductInfoBean createFromParcel(Parcel source) {
                            return new SupProductInfoBean(source);
                        }

                        @Override
                        public SupProductInfoBean[] newArray(int size) {
                            return new SupProductInfoBean[size];
                        }
                    };

                    /**
                     * Innermost bean; its price, image and name strings are what
                     * SupProductInfoBean's getters return.
                     */
                    public static class ProductInfoBean implements Parcelable {
                        private String pricePro;
                        private String proImgShow;
                        private String proName;

                        public String getProName() {
                            return proName;
                        }

                        public void setProName(String proName) {
                            this.proName = proName;
                        }

                        public String getProImgShow() {
                            return proImgShow;
                        }

                        public void setProImgShow(String proImgShow) {
                            this.proImgShow = proImgShow;
                        }

                        public String getPricePro() {
                            return pricePro;
                        }

                        public void setPricePro(String pricePro) {
                            this.pricePro = pricePro;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            // Written as pricePro, proImgShow, proName and read back in the same
                            // order; writeString also accepts null, so unset fields survive as
                            // null.
                            dest.writeString(this.pricePro);
                            dest.writeString(this.proImgShow);
                            dest.writeString(this.proName);
                        }

                        public ProductInfoBean() {
                        }

                        protected ProductInfoBean(Parcel in) {
                            this.pricePro = in.readString();
                            this.proImgShow = in.readString();
                            this.proName = in.readString();
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        /**
                         * readParcelable in SupProductInfoBean's constructor resolves
                         * ProductInfoBean through this CREATOR.
                         */
                        public static final Parcelable.Creator<ProductInfoBean> CREATOR = new Parcelable.Creator<ProductInfoBean>() {
                            @Override
                            public ProductInfoBean createFromParcel(Parcel source) {
                                return new ProductInfoBean(source);
                            }

                            @Override
                            public ProductInfoBean[] newArray(int size) {
                                return new ProductInfoBean[size];
                            }
                        };
                    }
                }
            }

        }
    }
}
