/*
 * Models one finishing entry: position, driver id from "driver_id", an out flag, a pit-stop count
 * and a gap kept as text. Every field has an unchecked getter and setter.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;

public class Result extends AbstractEntity {

    private int position;

    @SerializedName("driver_id")
    private int driverId;

    /**
     * Primitive boolean, so a missing "out" key reads as false.
     */
    private boolean out;

    private int pitstops;

    /**
     * Kept as a string, so any gap format passes through without parsing.
     */
    private String gap;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public int getPitstops() {
        return pitstops;
    }

    public void setPitstops(int pitstops) {
        this.pitstops = pitstops;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }
}
