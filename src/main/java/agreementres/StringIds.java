package agreementres;

import cn.zhonghuiwuliu.saas.R;

/**
 * 协议插件的文字
 */
public final class StringIds {
    public static final int appName = R.string.app_name;
    public static final int agreementContent = R.string.agreement_content;
    public static final int agreementUrl = R.string.agreement_url;
    public static final int privacyUrl = R.string.privacy_url;
}
