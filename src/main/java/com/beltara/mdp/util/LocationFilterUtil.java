package com.beltara.mdp.util;

import com.beltara.mdp.model.MDPLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Filter for the locations
 */
public class LocationFilterUtil {
    /**
     * Filter the location list
     *
     * @param srcLocationList The source location list
     * @return The filtered location list.
     */
    public static List<MDPLocation> filterLocations(List<MDPLocation> srcLocationList) {
        // A null list throws NullPointerException here; an empty list is returned as the same
        // instance, not a copy.
        LogUtil.i("ALCT", "Begin to filter locations, locations size is " + srcLocationList.size());
        if (0 == srcLocationList.size()) {
            return srcLocationList;
        }
        List<MDPLocation> dstLocationList = new ArrayList<MDPLocation>();
        Date firstLocationDate = null;
        // Thins a time-ordered list: the first fix is always kept, and each later fix is measured
        // against the last one kept, not its immediate predecessor.
        for (MDPLocation mdpLocation : srcLocationList) {
            if (null == firstLocationDate) {
                dstLocationList.add(mdpLocation);
                // Dates come from DateUtil.DATE_FORMAT; a time string in another format fails to
                // parse here.
                firstLocationDate = DateUtil.parseDate(mdpLocation.getTime(), DateUtil.DATE_FORMAT);
                continue;
            }
            Date currentLocationDate = DateUtil.parseDate(mdpLocation.getTime(), DateUtil.DATE_FORMAT);
            long interval = DateUtil.getIntervalMillis(firstLocationDate, currentLocationDate);
            LogUtil.i("ALCT", "Location interval is " + interval + ", should be " + mdpLocation.getInterval()
                    + ", location time is " + mdpLocation.getTime());
            // Keep the location when it is more than the expected interval minus one minute
            // (but at least 59999 ms) away from the last kept one.
            if (Math.abs(interval) > (mdpLocation.getInterval() - 60000 < 60000 ? 59999
                    : mdpLocation.getInterval() - 60000)) {
                dstLocationList.add(mdpLocation);
                firstLocationDate = currentLocationDate;
            } else {
                LogUtil.w("ALCT", "Location interval is too short, location time is " + mdpLocation.getTime()
                        + ", location inverval is " + mdpLocation.getInterval());
            }
        }
        LogUtil.i("ALCT", "Filter locations finished, locations size is " + dstLocationList.size());
        return dstLocationList;
    }
}
