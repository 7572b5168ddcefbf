package config;

import cn.zhonghuiwuliu.saas.R;

/** The Scan plug-in's string resources. */
public final class ScanStrings {
    public static final int noCameraPermission = R.string.scan_no_camera_permission;

    private ScanStrings() {
    }
}
