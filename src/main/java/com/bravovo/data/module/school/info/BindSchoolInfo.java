/*
 * One province of the school tree: its cities, each city's districts, and each district's schools,
 * whose classes are held in MySchoolListInfo.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * One province of the tree: cities, districts, then schools with their classes.
 */
public class BindSchoolInfo {
    private String province;
    private List<CityBean> city;

    public String getProvince() {
        return province;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String city;
        private List<DistrictBean> district;

        public String getCity() {
            return city;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }
    }

    public static class DistrictBean {
        private String district;
        /**
         * Lists here have no default. Code that walks the tree must allow for a null or empty list
         * at any level.
         */
        private List<MySchoolListInfo> school;

        public String getDistrict() {
            return district;
        }

        public List<MySchoolListInfo> getSchool() {
            return school;
        }
    }
}
