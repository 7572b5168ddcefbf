package freightmodel;

import com.beltara.mdp.model.Image;

/**
 * JS arguments of an image upload: the shipment and the image with where it was taken.
 */
public class UploadImageParam {
    public String shipmentCode;
    /**
     * Filled from a nested JS object; null when the JS object has no image key.
     */
    public Image image;
}
