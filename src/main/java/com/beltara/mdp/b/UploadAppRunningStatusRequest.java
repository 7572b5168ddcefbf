/*
 * Holds one device-status report as a plain data class: Lombok's @Data generates getters, setters,
 * equals, hashCode and toString, and each @SerializedName fixes the JSON key Gson writes and
 * reads. Because of those annotations, renaming a Java field does not change the keys sent over
 * the wire.
 */
package com.beltara.mdp.b;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UploadAppRunningStatusRequest {
    //设备标识
    @SerializedName("deviceToken")
    private String deviceToken;
    //网络情况
    @SerializedName("network")
    private String network;
    //网络授权情况
    @SerializedName("networkPermission")
    private boolean networkPermission;
    //GPS开关
    @SerializedName("gpsSwitch")
    private boolean gpsSwitch;
    //定位授权情况
    @SerializedName("locationPermission")
    private boolean locationPermission;
    //存储授权情况
    @SerializedName("storageWritePermission")
    private boolean storageWritePermission;
    //拍照授权情况
    @SerializedName("photoPermission")
    private boolean photoPermission;
    //定位服务当前纬度
    @SerializedName("gpsLatitude")
    private double gpsLatitude;
    //定位服务当前经度
    @SerializedName("gpsLongitude")
    private double gpsLongitude;
    //APP的版本信息
    @SerializedName("appVersion")
    private String appVersion;
    //GPS待上传条数
    @SerializedName("gpsPendingLocations")
    private int gpsPendingLocations;
    /**
     * Sent under the key collectionServiceStatus; like the other primitive fields it defaults to
     * false when never set, so Gson always includes it in the JSON.
     */
    @SerializedName("collectionServiceStatus")
    private boolean collectionServiceStatus;
    //司机工号
    @SerializedName("driverCode")
    private String driverCode;
}
