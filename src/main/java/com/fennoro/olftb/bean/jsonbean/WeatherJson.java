/*
 * Models a weather reply whose top level is a results list instead of a data wrapper. Each result
 * pairs a location name with current conditions, given as a text description and a temperature
 * string.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class WeatherJson {

    /**
     * The list may be null or empty, so a caller must check it before taking results.get(0).
     */
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private LocationBean location;
        private NowBean now;

        public LocationBean getLocation() {
            return location;
        }

        public NowBean getNow() {
            return now;
        }

        public static class LocationBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class NowBean {

            private String text;
            /**
             * temperature is a string, so numeric use needs parsing, for example
             * Integer.parseInt("23"), and must handle null.
             */
            private String temperature;

            public String getText() {
                return text;
            }

            public String getTemperature() {
                return temperature;
            }
        }
    }
}
