package agreementres;

import cn.zhonghuiwuliu.saas.R;

/**
 * 协议插件布局中的视图
 */
public final class ViewIds {
    public static final int contentText = R.id.agreement_content_text;
    public static final int agreeButton = R.id.agreement_agree_button;
    public static final int disagreeButton = R.id.agreement_disagree_button;
    public static final int webView = R.id.agreement_web_view;
    public static final int closeButton = R.id.agreement_close_button;
}
