// Stand-in for the AMap track SDK's track parameters (com.amap.api.track.TrackParam).
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    final long serviceId;
    final long terminalId;
    long trackId;
    Notification notification;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /** Shown while the track runs. */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    boolean sameTrack(TrackParam other) {
        return other != null && serviceId == other.serviceId && terminalId == other.terminalId
                && trackId == other.trackId;
    }
}
