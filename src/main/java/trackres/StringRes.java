package trackres;

import cn.zhonghuiwuliu.saas.R;

/**
 * AmapTrack's default notification texts.
 */
public final class StringRes {
    public static final int notifyTitle = R.string.amap_track_notify_title;
    public static final int notifyContent = R.string.amap_track_notify_content;

    private StringRes() {
    }
}
