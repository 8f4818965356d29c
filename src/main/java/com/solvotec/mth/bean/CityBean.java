/*
 * Maps a response whose body holds a list of Advertisement entries under responseBody.dataList,
 * with status fields inherited from EntityObject.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.List;

public class CityBean extends EntityObject implements Serializable {

    /**
     * Public and also exposed by a getter and setter, so both routes reach the same field.
     */
    public DataBean responseBody;

    public DataBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(DataBean responseBody) {
        this.responseBody = responseBody;
    }

    public static class DataBean {
        /**
         * Prints the list through List.toString, which calls toString on each Advertisement.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "dataList=" + dataList +
                    '}';
        }

        private List<Advertisement> dataList;

        public List<Advertisement> getDataList() {
            return dataList;
        }

        public void setDataList(List<Advertisement> dataList) {
            this.dataList = dataList;
        }


    }
}
