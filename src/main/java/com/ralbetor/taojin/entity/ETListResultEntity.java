/*
 * Serializable wrapper whose only content is a list of products.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;
import java.util.List;

public class ETListResultEntity implements Serializable {

    public List<ETProductEntity> products;

}
