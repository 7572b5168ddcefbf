/*
 * Shipment status codes in steps of ten from 20 to 60.
 */
package com.beltara.mdp.model;

/**
 * 运单状态
 *
 */
public enum ShipmentStatusEnum {
    CONFIRMED(20),
    PICKUPED(30),
    UNLOADED(40),
    SIGNED(50),
    PODED(60);

    private final int value;

    ShipmentStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values() matching the stored code.
     */
    public static ShipmentStatusEnum fromValue(int value) {
        for (ShipmentStatusEnum statusEnum : ShipmentStatusEnum.values()) {
            if (statusEnum.getValue() == value) {
                return statusEnum;
            }
        }
        // Any unlisted code, such as 10 or 45, yields null, so switching on the result without a
        // check throws NullPointerException.
        return null;
    }

    public int getValue() {
        return value;
    }
}
