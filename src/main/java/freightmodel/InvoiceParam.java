package freightmodel;

/**
 * JS arguments of confirmInvoice.
 */
public class InvoiceParam {
    /**
     * Null when the JS object has no driverInvoiceCode key.
     */
    public String driverInvoiceCode;
}
