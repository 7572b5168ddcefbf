/*
 * Checks how LocationFilterUtil.filterLocations thins fixes: each fix is measured against the last
 * fix kept, not the one just before it, and is dropped when it comes too soon for its own
 * interval.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;

import com.beltara.mdp.model.MDPLocation;
import com.beltara.mdp.util.LocationFilterUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterUtilTest {
    private static MDPLocation at(String time, int interval) {
        MDPLocation location = new MDPLocation();
        location.setTime("2024-05-01 08:" + time);
        location.setInterval(interval);
        return location;
    }

    @Test
    public void fixesCloserThanTheIntervalLessAMinuteToTheLastKeptAreDropped() {
        List<MDPLocation> fixes = new ArrayList<>();
        fixes.add(at("00:00", 60000));
        fixes.add(at("00:30", 60000));
        fixes.add(at("01:10", 60000));
        fixes.add(at("01:40", 60000));
        fixes.add(at("02:20", 60000));
        // Worked case: at a 180000 interval, 04:00 is 100 s after the kept 02:20 and is dropped,
        // while 04:30 at 130 s is kept, which fits a 120 s floor (180 s less 60 s); at 60000, the
        // 30 s gaps drop and the 70 s gaps stay.
        fixes.add(at("04:00", 180000));
        fixes.add(at("04:30", 180000));
        List<MDPLocation> kept = LocationFilterUtil.filterLocations(fixes);
        List<String> times = new ArrayList<>();
        for (MDPLocation location : kept) {
            // Offset 14 skips "2024-05-01 08:" and leaves minutes and seconds.
            times.add(location.getTime().substring(14));
        }
        assertEquals("[00:00, 01:10, 02:20, 04:30]", times.toString());
    }
}
