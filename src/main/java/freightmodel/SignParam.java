package freightmodel;

import com.beltara.mdp.model.Goods;
import com.beltara.mdp.model.Location;

import java.util.List;

/**
 * JS arguments of sign: the shipment, where it was signed and the goods received.
 */
public class SignParam {
    public String shipmentCode;
    public Location location;
    /**
     * Filled from a JS array; null, not empty, when the key is absent.
     */
    public List<Goods> goodsList;
}
