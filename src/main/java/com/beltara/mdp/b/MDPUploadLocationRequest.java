/*
 * Builds a batch location upload body by mapping stored location records into upload entities,
 * copying longitude, latitude and interval and formatting each record's time through
 * DateUtil.DATE_FORMAT.
 */
package com.beltara.mdp.b;

import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.MDPLocation;
import com.beltara.mdp.util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 批量上传位置信息
 */

@Data
public class MDPUploadLocationRequest {
    //设备唯一标识
    @SerializedName("deviceToken")
    private String deviceToken;
    //多个位置信息
    @SerializedName("locations")
    private List<MDPLocation> deviceLocations;
    //司机Code
    @SerializedName("driverCode")
    private String driverCode;

    /**
     * 初始化上传定位请求实体并自动映射数据库实体到上传实体
     *
     * @param deviceToken      设备唯一标识
     * @param locationDBModels 定位信息
     * @param driverCode       司机Code
     */
    public MDPUploadLocationRequest(String deviceToken, List<LocationDBModel> locationDBModels, String driverCode) {
        List<MDPLocation> deviceLocations = new ArrayList<>();
        // Each record maps to exactly one entry in input order; an empty list yields an empty
        // locations array, while a null list throws.
        for (LocationDBModel db : locationDBModels) {
            MDPLocation deviceLocation = new MDPLocation();
            // Time is sent as formatted text rather than as the stored value.
            deviceLocation.setTime(DateUtil.DATE_FORMAT.format(db.getTime()));
            deviceLocation.setLongitude(db.getLongitude());
            deviceLocation.setLatitude(db.getLatitude());
            deviceLocation.setInterval(db.getInterval());
            deviceLocations.add(deviceLocation);
        }

        // Gson writes this list under the JSON key locations, not deviceLocations.
        this.setDeviceLocations(deviceLocations);
        this.setDeviceToken(deviceToken);
        this.setDriverCode(driverCode);
    }

}
