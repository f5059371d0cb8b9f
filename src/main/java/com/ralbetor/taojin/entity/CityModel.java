/*
 * Serializable city with a single name field; toString prints it, for example CityModel [name=X].
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class CityModel implements Serializable {

    public String name;

    @Override
    public String toString() {
        return "CityModel [name=" + name + "]";
    }

}
