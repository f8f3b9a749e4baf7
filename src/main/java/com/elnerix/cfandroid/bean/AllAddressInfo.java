/*
 * A three-level region tree in which a province holds its cities and each city holds its areas.
 * Cities and areas also carry a father string beside their own ID and name.
 */
package com.elnerix.cfandroid.bean;

import java.util.List;

public class AllAddressInfo {

    public int id;
    public String provinceID;
    public String province;
    public List<CityInfo> cityList;

    public static class CityInfo {

        public String cityID;
        public String father;
        public String city;
        public List<AreaInfo> areaList;
    }

    public static class AreaInfo {

        public String areaID;
        public String father;
        public String area;
    }
}
