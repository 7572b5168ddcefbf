package trackres;

import cn.zhonghuiwuliu.saas.R;

/**
 * AmapTrack's notification icon.
 */
public final class IconRes {
    public static final int notifyIcon = R.drawable.amap_track_notify;

    private IconRes() {
    }
}
