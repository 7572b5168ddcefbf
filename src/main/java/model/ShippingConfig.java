package model;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

/** FreightLocate's shipping-note JS arguments (start, send, pause, restart, stop). */
public class ShippingConfig {
    public String vehicleNumber;
    public String driverName;
    public String remark;
    /**
     * Filled from a JS array of objects, one ShippingNoteInfo each; null when absent.
     */
    public ShippingNoteInfo[] shippingNoteNumbers;
    /** start/restart: keep sending the notes on a timer while they run */
    public boolean autoSend;
}
