package amaplocres;

import cn.zhonghuiwuliu.saas.R;

/**
 * AmapLoc's default notification texts.
 */
public final class NotificationStrings {
    public static final int notifyTitle = R.string.amap_loc_notify_title;
    public static final int notifyContent = R.string.amap_loc_notify_content;

    private NotificationStrings() {
    }
}
