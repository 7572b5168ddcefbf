/*
 * Maps one row of the ORMLite table Location: a position fix with coordinates, altitude, speed,
 * direction, timestamp and interval. Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
@DatabaseTable(tableName = "Location")
public class LocationDBModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "longitude")
    private double longitude;
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "altitude")
    private double altitude;
    @DatabaseField(columnName = "speed")
    private float speed;
    @DatabaseField(columnName = "direction")
    private float direction;
    @DatabaseField(columnName = "time")
    private Date time;
    /**
     * ORMLite uses 60000 as this column's default value. An instance made in Java still holds 0
     * until its setter is called.
     */
    @DatabaseField(columnName = "interval", defaultValue = "60000")
    private int interval;
}
