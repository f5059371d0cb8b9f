/*
 * Serializable pair of strings, name and exchange.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class Exchange implements Serializable {
    public String name;
    public String exchange;
}
