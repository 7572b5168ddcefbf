/*
 * Position record for JSON exchange. Lombok generates getters for every field, plus equals,
 * hashCode and toString, but setters only for time, longitude, latitude and interval.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class MDPLocation implements Serializable {
    /**
     * The wire key traceTime maps to this field.
     */
    @Setter
    @SerializedName("traceTime")
    private String time;
    //经度
    @Setter
    @SerializedName("gpsLongitude")
    private double longitude;
    //纬度
    @Setter
    @SerializedName("gpsLatitude")
    private double latitude;
    //速度
    @SerializedName("speed")
    private float speed;
    //角度信息
    @SerializedName("direction")
    private float direction;
    //位置信息
    @SerializedName("location")
    private String location;
    //定位间隔时间
    @Setter
    @SerializedName("interval")
    private int interval;
}
