/*
 * A province name with its cities. It is Serializable, so the whole object, its city list
 * included, can be written out as long as CityModel is Serializable too.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {

    public String name;
    public List<CityModel> cityList;
}
