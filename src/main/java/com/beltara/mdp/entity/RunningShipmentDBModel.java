/*
 * Maps one row of the ORMLite table RunningShipment: a shipment's two codes, first pickup date,
 * enterprise code and distance. Lombok @Data supplies the accessors, equals, hashCode and
 * toString.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@DatabaseTable(tableName = "RunningShipment")
@NoArgsConstructor
public class RunningShipmentDBModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "shipmentCode")
    private String shipmentCode;
    @DatabaseField(columnName = "customerShipmentCode")
    private String customerShipmentCode;
    /**
     * The pickup date is stored as text, not as a Date, so its format is whatever the caller
     * supplies.
     */
    @DatabaseField(columnName = "firstPickupDate")
    private String firstPickupDate;
    @DatabaseField(columnName = "enterpriseCode")
    private String enterpriseCode;
    @DatabaseField(columnName = "distance")
    private double distance;

    /**
     * Leaves id at 0 until ORMLite fills in the generated id when the row is created. ORMLite
     * builds rows read from the table with the Lombok no-argument constructor instead.
     */
    public RunningShipmentDBModel(String shipmentCode, String customerShipmentCode, String firstPickupDate, String enterpriseCode, double distance) {
        this.shipmentCode = shipmentCode;
        this.customerShipmentCode = customerShipmentCode;
        this.firstPickupDate = firstPickupDate;
        this.enterpriseCode = enterpriseCode;
        this.distance = distance;
    }
}
