/*
 * Three public text fields for a product: its id, type id and type name.
 */
package com.ralbetor.taojin.entity;

public class ProductBean {

    public String id;
    public String typeId;
    public String typeName;
}
