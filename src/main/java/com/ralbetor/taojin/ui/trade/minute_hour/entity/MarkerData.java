/*
 * Holds a chart marker's x and y position along with its title, label and numeric value.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.entity;

public class MarkerData {
    
    public String title;

    public String label;
    //对应的数值
    public double value;
    public float x;

    public float y;

    public MarkerData(float x,float y){
        this.x = x;
        this.y  = y;
    }

    public String getLabel(){
        return label;
    }

}
