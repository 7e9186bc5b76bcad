/*
 * Holds a data object with a list of entries, each with a name, location, image, id, coordinates
 * and a list of items typed as FwsListJson's nested ProsBean. Only index and distance have
 * setters, so other code can number the entries and attach a distance after the rest of the fields
 * are filled.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.FwsListJson;

import java.util.List;

public class FwsIndexBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SupModelsBean> supModels;

        public List<SupModelsBean> getSupModels() {
            return supModels;
        }

        public static class SupModelsBean {

            private String name;
            private String location;
            private String showImg;
            private String id;
            private double latitude;
            private double longitude;
            /**
             * index and distance are the only writable fields. Nothing here reads or checks them,
             * so their meaning is set by whoever calls setIndex and setDistance.
             */
            private int index;
            /**
             * distance is a String rather than a number, so a caller that compares distances
             * numerically has to parse it first.
             */
            private String distance;
            /**
             * pros reuses the ProsBean type nested in FwsListJson instead of declaring its own, so
             * a change to that class changes what this list holds.
             */
            private List<FwsListJson.DataBean.SupModelsBean.ProsBean> pros;

            public String getName() {
                return name;
            }

            public String getLocation() {
                return location;
            }

            public String getShowImg() {
                return showImg;
            }

            public String getId() {
                return id;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public List<FwsListJson.DataBean.SupModelsBean.ProsBean> getPros() {
                return pros;
            }
        }
    }
}
