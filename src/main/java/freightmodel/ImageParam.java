package freightmodel;

/**
 * JS arguments naming one stored image of a shipment: its name and extension.
 */
public class ImageParam {
    /**
     * Each field stays null when the JS object lacks that key.
     */
    public String shipmentCode;
    public String imageName;
    public String imageExt;
}
