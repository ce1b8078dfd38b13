package com.gardetor.suihui.bean;

/**
 * The province, city and county picked on the area screens, each by name and area id. Sent with
 * the EVENTBUS_AREA event.
 */
public class AreaBean {
    private String provinceName;
    private String provinceId;
    private String cityName;
    private String cityId;
    private String countyName;
    private String countyId;

    public AreaBean(String provinceName, String provinceId, String cityName, String cityId, String countyName, String countyId) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
        this.cityName = cityName;
        this.cityId = cityId;
        this.countyName = countyName;
        this.countyId = countyId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyId() {
        return countyId;
    }
}
