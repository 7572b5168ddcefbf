package agreementres;

import cn.zhonghuiwuliu.saas.R;

/**
 * 协议插件的布局
 */
public final class LayoutIds {
    public static final int agreementDialog = R.layout.agreement_dialog;
    public static final int webSheet = R.layout.agreement_web_sheet;
}
