package amaplocres;

import cn.zhonghuiwuliu.saas.R;

/**
 * AmapLoc's notification icon.
 */
public final class NotificationIcons {
    public static final int notificationIcon = R.drawable.amap_loc_notify;

    private NotificationIcons() {
    }
}
