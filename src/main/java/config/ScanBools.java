package config;

import cn.zhonghuiwuliu.saas.R;

/** The Scan plug-in's bool resources. */
public final class ScanBools {
    public static final int needStoragePermission = R.bool.scan_need_storage_permission;

    private ScanBools() {
    }
}
