/*
 * Wraps the ORMLite DAO for cached location rows. Saving turns a Location into a LocationDBModel
 * row, and the class also counts rows, deletes given rows and reads back the hundred rows with the
 * highest id. Each method uses the DAO fetched once in the constructor and passes SQLException on
 * to the caller.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.util.DateUtil;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;

public class LocationDBModelDao {
    private Dao<LocationDBModel, Integer> dao;

    public LocationDBModelDao(Context context) {
        // If the helper lookup fails, the error is only logged and dao stays null, so every later
        // call throws a NullPointerException, which LocationUtil catches as a failure.
        try {
            dao = DBHelper.getHelper(context).getLocationDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public int count() throws SQLException {
        // countOf returns a long, so the cast to int would wrap for a count above
        // Integer.MAX_VALUE.
        return (int) dao.countOf();
    }

    public void deleteLocations(List<LocationDBModel> locations) throws SQLException {
        // ORMLite matches the given rows by their id, so the list should hold rows read from this
        // table, such as those returned by queryLocations.
        dao.delete(locations);
    }

    public void saveLocation(Location location) throws SQLException {
        if (location == null) {
            throw new InvalidParameterException("Location parameter is null.");
        }
        LocationDBModel locationDBModel = new LocationDBModel();
        locationDBModel.setLongitude(location.getBaiduLongitude());
        locationDBModel.setLatitude(location.getBaiduLatitude());
        // The Location time goes through DateUtil.toDate before storing. The row also keeps the
        // Baidu coordinates and the interval.
        locationDBModel.setTime(DateUtil.toDate(location.getTime()));
        locationDBModel.setInterval(location.getInterval());
        dao.create(locationDBModel);
    }

    public List<LocationDBModel> queryLocations() throws SQLException {
        QueryBuilder<LocationDBModel, Integer> builder = dao.queryBuilder();
        // Descending id with a limit of 100 gives the 100 rows with the highest id. Any rows
        // beyond that stay in the table for later calls.
        builder.limit(100L).orderBy("id", false);
        PreparedQuery<LocationDBModel> query = builder.prepare();
        List<LocationDBModel> locations = dao.query(query);
        LogUtil.i("ALCT", "Query location size is " + (locations == null ? null : locations.size()));
        return locations;
    }
}
