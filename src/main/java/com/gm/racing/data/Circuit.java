/*
 * Maps one circuit record from JSON. Gson @SerializedName annotations bind snake_case keys such as
 * "circuit_id" and "race_short_name" to camel-case fields. Fields without the annotation (laps,
 * length, name) bind to keys of the same spelling. Length, race distance, record year and record
 * lap time stay as strings, so no parsing or unit handling happens here. Each field has an
 * unchecked getter and setter.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;

public class Circuit extends AbstractEntity {

    @SerializedName("circuit_id")
    private int circuitId;

    /**
     * Primitive int, so a missing "laps" key leaves 0 rather than null.
     */
    private int laps;

    private String length;

    private String name;

    /**
     * Numeric id from "country_id"; it is 0 when the key is absent.
     */
    @SerializedName("country_id")
    private int countryId;

    @SerializedName("race_distance")
    private String raceDistance;

    @SerializedName("record_year")
    private String recordYear;

    @SerializedName("record_driver")
    private String recordDriver;
    
    /**
     * The JSON key "race_short_name" fills shortName, so renaming the field is safe, but changing
     * the annotation text breaks the binding.
     */
    @SerializedName("race_short_name")
    private String shortName;
    
    @SerializedName("record_lap_time")
    private String recordLapTime;

    public String getRecordLapTime() {
        return recordLapTime;
    }

    public void setRecordLapTime(String recordLapTime) {
        this.recordLapTime = recordLapTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(int circuitId) {
        this.circuitId = circuitId;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getRaceDistance() {
        return raceDistance;
    }

    public void setRaceDistance(String raceDistance) {
        this.raceDistance = raceDistance;
    }

    public String getRecordYear() {
        return recordYear;
    }

    public void setRecordYear(String recordYear) {
        this.recordYear = recordYear;
    }

    public String getRecordDriver() {
        return recordDriver;
    }

    public void setRecordDriver(String recordDriver) {
        this.recordDriver = recordDriver;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    
    
    
}
