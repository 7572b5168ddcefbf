package freightmodel;

/**
 * JS arguments that name one shipment.
 */
public class ShipmentCodeParam {
    /**
     * Null when the JS object has no shipmentCode key.
     */
    public String shipmentCode;
}
