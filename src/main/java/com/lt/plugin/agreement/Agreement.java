/*
 * Shows a consent dialog for the user agreement and privacy policy, and answers the related JS
 * calls. showAgreement inflates the dialog and replaces each link in its HTML text with a
 * ClickSpan that opens showWebSheet. Both of its buttons lead to onAgreementButtonClicked, which
 * either stores consent through PluginUtils or ends the process. The dialog field stops dialogs
 * from stacking and is cleared when the dialog is dismissed. onAgree holds back a single JS
 * callback in pendingCallback until finishPendingAgreement supplies the outcome. showWebSheet
 * loads a configured URL or a bundled HTML file for the current language in a bottom sheet, and
 * falls back to the bundled file when loading fails.
 */
package com.lt.plugin.agreement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import core.JsCallback;
import core.PluginContext;
import core.ResultCallback;
import core.AgreementPlugin;
import core.PluginUtils;

import cn.zhonghuiwuliu.saas.R;

import java.util.Locale;

import org.json.JSONObject;

import z0.f_2;

/**
 * 协议弹窗插件
 */
public class Agreement implements AgreementPlugin {

    /**
     * Only the most recent waiting callback is kept. finishPendingAgreement answers it and clears
     * it; onAgree also clears it when consent is already stored.
     */
    private JsCallback pendingCallback; // 由onAgree登记的未完成的回调（仅1个）

    /**
     * 发送协议结果
     * @param cb 回调
     * @param result 是否同意 true 同意 false 拒绝
     */
    private static void sendAgreementResult(JsCallback cb, Boolean result) {
        // The Boolean is auto-unboxed, so a null result would throw NullPointerException; true
        // gives code 0 and false gives code 1, the same codes that agreed and onAgree use.
        PluginUtils.sendResult(result ? 0 : 1, "", cb); // true 时为 0，false 时为 1
    }

    /**
     * 处理链接点击事件
     * @param context 上下文
     * @param url 链接
     * @param v 视图
     */
    private void onLinkClicked(Context context, URLSpan url, View v) {
        // 协议链接显示用户协议，其它显示隐私政策
        boolean isAgreement = "agreement://".equals(url.getURL());
        showWebSheet(context, isAgreement);
    }

    // 弹窗
    private Dialog dialog;

    /**
     * 当弹窗关闭后
     * @param dialog 弹窗
     */
    private void onDialogDismissed(DialogInterface dialog) {
        // Clearing the field lets the next showAgreement call build a new dialog; while the field
        // is non-null, showAgreement returns early.
        this.dialog = null;
    }

    /**
     * 当按钮被点击后
     * @param callback 同意回调
     * @param context 上下文
     * @param view 被点击的按钮
     */
    private void onAgreementButtonClicked(ResultCallback<Boolean> callback, Context context, View view) {
        // The isShowing check means a dialog that is already closed is not dismissed a second
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss(); // 关闭弹窗
        }

        // 点击不同意按钮时
        if (view.getId() == R.id.agreement_disagree_button) {
            // Refusing ends the process, so setAgreed is never called and the caller's callback
            // never receives a result.
            System.exit(0);
            return;
        }

        // Consent is stored before the callback runs, so code started from the callback already
        // finds it recorded.
        PluginUtils.setAgreed(context, true); // 设置已同意
        if (callback != null) callback.onResult(true);
    }

    /**
     * 关闭BottomSheet
     */
    private static void dismissBottomSheet(BottomSheetDialog d, View v) {
        d.dismiss();
    }

    /**
     * 获取语言后缀
     * 如: ("en")-> ""; ("zh", "CN")-> "-zh"; 其它中文-> "-zh-tw"
     */
    private String getLanguageSuffix(Context context) {
        // A Chinese locale whose country is empty or anything other than exactly CN also gets
        // -zh-tw, because only CN maps to -zh.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) return "";
        String langCode = locale.getLanguage();
        if (TextUtils.isEmpty(langCode)) return "";
        if (langCode.startsWith("zh")) { // 中文
            return "CN".equals(locale.getCountry()) ? "-zh" : "-zh-tw";
        }
        else {
            return "";
        }
    }

    /**
     * 显示网页弹窗
     * @param context 上下文
     * @param isAgreement 显示用户协议
     */
    @SuppressLint("SetTextI18n")
    private void showWebSheet(Context context, boolean isAgreement) {
        // The layout is inflated again on every call, so each call makes its own WebView and its
        // own BottomSheetDialog.
        View view = View.inflate(context, R.layout.agreement_web_sheet, null);
        WebView webView = view.findViewById(R.id.agreement_web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 网页自适应屏幕

        // With a wide viewport the page's own viewport width is used, and overview mode then zooms
        // out to fit it to the sheet.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // With multiple-window support on, window.open and target=_blank links reach
        // onCreateWindow below instead of loading in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8

        // 开启DOM storage API功能
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String url;
        if (isAgreement) {
            url = context.getString(R.string.agreement_url);
            if (TextUtils.isEmpty(url)) {
                url = "file:///android_asset/agreement"+getLanguageSuffix(context)+".html"; // 用户协议
            }
        }
        else {
            url = context.getString(R.string.privacy_url);
            if (TextUtils.isEmpty(url)) {
                url = "file:///android_asset/privacy" + getLanguageSuffix(context) + ".html"; // 隐私政策
            }
        }
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A popup gets a throwaway WebView. Its first navigation is caught by the
                // overrides below and handed to an ACTION_VIEW intent, so the popup page is never
                // shown inside the app.
                if (resultMsg != null && resultMsg.obj instanceof WebView.WebViewTransport) {
                    // 创建临时的WebView，拿到要打开的url后交给外部浏览器
                    WebView newWebView = new WebView(view.getContext());

                    newWebView.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openDefaultBrowser(context, Uri.parse(url));
                            return true;
                        }

                        // This request-based overload is the one newer platform versions call;
                        // both overloads lead to the same handler.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            openDefaultBrowser(context, request.getUrl());
                            return true;
                        }

                        /**
                         * 使用外部浏览器打开
                         * @param context 上下文
                         * @param uri url
                         */
                        @SuppressLint("QueryPermissionsNeeded")
                        private void openDefaultBrowser(Context context, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // startActivity throws when no app can handle the URI; the exception
                            // is only logged, and the tap then does nothing.
                            try {
                                intent.setData(uri);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Loads the bundled asset for the current locale; every error callback below uses it
            // when the configured URL cannot be shown.
            private void loadFallback(WebView view) {
                view.loadUrl(isAgreement
                        ? "file:///android_asset/agreement" + getLanguageSuffix(context) + ".html"
                        : "file:///android_asset/privacy" + getLanguageSuffix(context) + ".html"
                );
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Loading the new URL here and returning true keeps navigation inside this sheet
                // instead of opening an external app.
                view.loadUrl(newUrl);// 在本页面里(不调用浏览器)打开跳转的连接
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl() + "");// 在本页面里(不调用浏览器)打开跳转的连接
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 页面加载失败时
                if (request.isForMainFrame()) {
                    loadFallback(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older overload carries no request, so every error it reports switches to
                // the fallback.
                loadFallback(view);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP错误（包括404）
                if (request.isForMainFrame()) {
                    loadFallback(view);
                }
            }

            // The handler is left untouched, and the bundled page is shown instead of the page
            // with the certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL证书错误
                loadFallback(view);
            }
        });
        webView.loadUrl(url); // 加载网页

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // A bottom sheet would otherwise open at its collapsed peek height, which in landscape can
        // hide most of the page.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED); // 弹窗展开
        }

        // 点击关闭后关闭弹窗
        view.findViewById(R.id.agreement_close_button).setOnClickListener(v -> dismissBottomSheet(dialog, v)); // 关闭弹窗
        dialog.show();
    }

    public void agreed(JSONObject args, PluginContext context, JsCallback callback) {
        // A value under "agreed" that optBoolean cannot read as a boolean is stored as false. The
        // stored flag is then reported whether or not it was just changed.
        if (args != null && args.has("agreed")) { // 设置是否同意
            PluginUtils.setAgreed(context, args.optBoolean("agreed", false));
        }
        PluginUtils.sendResult(PluginUtils.isAgreed(context) ? 0 : 1, "", callback); // 返回是否已同意
    }

    public void agreement(JSONObject args, PluginContext context, JsCallback callback) { // 弹出协议
        // The JS callback is answered only when the user agrees, because disagreeing ends the
        // process. If a dialog is already open, the call returns and this callback is never
        // answered.
        showAgreement(context, (result) -> sendAgreementResult(callback, result));
    }

    public void onAgree(JSONObject args, PluginContext context, JsCallback callback) { // 如果已同意现在就返回，如果未同意则记录回调等待同意
        // When consent already exists, any earlier waiting callback is dropped without an answer,
        // and this one gets code 0 straight away.
        if (PluginUtils.isAgreed(context)) {
            pendingCallback = null;
            PluginUtils.sendResult(0, "", callback);
        }
        else {
            pendingCallback = callback; // 后调用的覆盖先前调用的
        }
    }

    /**
     * args and callback are unused here and in userPrivacy, so no result is ever sent back to JS.
     */
    public void userAgreement(JSONObject args, PluginContext context, JsCallback callback) { // 查看用户协议
        showWebSheet(context, true);
    }

    public void userPrivacy(JSONObject args, PluginContext context, JsCallback callback) { // 查看隐私政策
        showWebSheet(context, false);
    }

    /**
     * 显示协议弹窗
     * @param context 上下文
     * @param callback 同意回调
     */
    @SuppressLint({"SetTextI18n"})
    @Override
    public synchronized void showAgreement(Context context, ResultCallback<Boolean> callback) {
        // The synchronized method and the null check together allow only one consent dialog. A
        // second call while it is open drops its callback.
        if (dialog != null) return; // 避免重复创建
        View view = View.inflate(context, R.layout.agreement_dialog, null);

        // 设置窗口内容
        TextView textView = view.findViewById(R.id.agreement_content_text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String app = context.getString(R.string.app_name);
        // The app name fills both format placeholders. The string is then parsed as HTML, so its
        // anchor tags become URLSpans.
        String contentText = context.getString(R.string.agreement_content, app, app);
        textView.setText(HtmlCompat.fromHtml(contentText, HtmlCompat.FROM_HTML_MODE_COMPACT));

        // 设置点击链接事件
        CharSequence text = textView.getText();
        // Each URLSpan is replaced by a ClickSpan over the same range, so a tap calls
        // onLinkClicked instead of following the href. clearSpans also removes every other span
        // parsed from the HTML, such as bold or color.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                style.setSpan(new ClickSpan((v)-> onLinkClicked(context, url, v)), sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
        dialog = new f_2.e_2(context)
                .ʼ(false)
                .ʽ(false)
                .ˉ(view, true) // 设置弹窗的布局
                .ˊ((dialog1) -> onDialogDismissed(dialog1))
                .ʻ();

        // One listener serves both buttons; onAgreementButtonClicked tells them apart by view id.
        View.OnClickListener listener = (v)-> onAgreementButtonClicked(callback, context, v);

        view.findViewById(R.id.agreement_disagree_button).setOnClickListener(listener); // 点击不同意按钮时

        // 点击同意按钮时
        view.findViewById(R.id.agreement_agree_button).setOnClickListener(listener);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
                // The width is 80% of the longer screen side; for example, a 2400x1080 display
                // gives (int)(2400*0.8f) = 1920 pixels.
                params.width = (int) (Math.max(outMetrics.heightPixels, outMetrics.widthPixels) * 0.8f);
                window.setAttributes(params);
            }
        }
        dialog.show();
    }

    /**
     * 如果有等待中的回调则返回结果并清空它
     * @param isAgreed 是否已同意
     */
    @Override
    public void finishPendingAgreement(boolean isAgreed) {
        // The field is copied to a local, and after sending it is cleared, so a callback is
        // answered at most once. With no waiting callback this does nothing.
        JsCallback cb = pendingCallback;
        if (cb != null) {
            PluginUtils.sendResult(isAgreed ? 0 : 1, "", cb);
            pendingCallback = null;
        }
    }

    // Android点击Spannable正文部分文字监听
    private static class ClickSpan extends ClickableSpan {

        /**
         * May be null; clicks then do nothing.
         */
        private SpanClickListener listener;

        public ClickSpan(SpanClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            SpanClickListener listener = this.listener;
            if (listener != null) listener.onLinkClick(widget);
        }

        public interface SpanClickListener {
            /**
             * 点击了文本中的链接
             * @param view 被点击的视图
             */
            void onLinkClick(View view);
        }
    }
}
