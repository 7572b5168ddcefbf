/*
 * Gson-mapped position sample carrying Baidu longitude and latitude plus altitude, speed, heading
 * and sampling interval, with accessors from @Data.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Location {
    @SerializedName("baiduLongitude")
    private double baiduLongitude;
    @SerializedName("baiduLatitude")
    private double baiduLatitude;
    @SerializedName("location")
    private String location;
    /**
     * The wire key operationTime is read into the field time, so the Java and JSON names differ.
     */
    @SerializedName("operationTime")
    private String time;
    @SerializedName("altitude")
    private double altitude;
    @SerializedName("speed")
    private float speed;
    @SerializedName("direction")
    private float direction;
    @SerializedName("interval")
    private int interval;
}
