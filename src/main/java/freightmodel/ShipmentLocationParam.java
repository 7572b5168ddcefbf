package freightmodel;

import com.beltara.mdp.model.Location;

/**
 * JS arguments of a shipment operation (pickup, unload, pod): the shipment and where it happened.
 */
public class ShipmentLocationParam {
    public String shipmentCode;
    /**
     * Filled from a nested JS object; null when the key is absent.
     */
    public Location location;
}
