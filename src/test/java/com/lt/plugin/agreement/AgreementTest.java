/*
 * Drives the Agreement plugin through a PluginContext activity and records each callback as
 * "method n:code" in the order it fires. The tests cover the agreed flag, the agreement dialog's
 * agree, disagree and link actions, and the held onAgree callback that waits for agreement. They
 * also cover the bottom-sheet web pages chosen by locale. Dialogs appear only once the main looper
 * runs, which shown() does before fetching the latest one.
 */
package com.lt.plugin.agreement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zhonghuiwuliu.saas.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import core.PluginContext;
import core.PluginUtils;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private static final String ASSET = "file:///android_asset/";
    private final List<String> results = new ArrayList<>();
    private PluginContext host;
    /**
     * Calls are numbered across a test so that results from repeated calls to the same method can
     * be told apart.
     */
    private int calls;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
    }

    /** Calls Agreement.method; the n-th call's results are recorded as "method n:code". */
    private void call(String method, String args) throws Exception {
        // The tag is fixed before the call, so a callback that fires later still carries this
        // call's number.
        String tag = method + " " + ++calls;
        host.call("Agreement", method, args == null ? null : new JSONObject(args),
                (code, data, keepAlive) -> results.add(tag + ":" + code));
    }

    /**
     * Returns the most recently shown dialog, which is an earlier one if nothing new appeared.
     */
    private static Dialog shown() {
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String page(Dialog sheet) {
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return shadowOf((WebView) sheet.findViewById(R.id.agreement_web_view)).getLastLoadedUrl();
    }

    @Test
    public void agreedReadsAndSets() throws Exception {
        call("agreed", null);
        call("agreed", "{\"agreed\":true}");
        // The first call, with no arguments, answers 1 while agreement is not yet given; setting
        // agreed answers 0.
        assertEquals(List.of("agreed 1:1", "agreed 2:0"), results);
        assertTrue(PluginUtils.isAgreed(host));
    }

    @Test
    public void agreeAnswersAndKeepsAgreed() throws Exception {
        call("onAgree", null);
        call("agreement", null);
        Dialog dialog = shown();
        assertTrue(dialog.isShowing());
        // Agreeing closes the dialog and answers both the held onAgree call and the agreement call
        // with 0.
        dialog.findViewById(R.id.agreement_agree_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("onAgree 1:0", "agreement 2:0"), results);
        assertTrue(PluginUtils.isAgreed(host));
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        call("agreement", null);
        Dialog dialog = shown();
        SecurityManager saved = System.getSecurityManager();
        // This manager allows every permission except exit, which it turns into a
        // SecurityException so the test run survives the app ending with status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.agreement_disagree_button).performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        assertFalse(dialog.isShowing());
        assertFalse(PluginUtils.isAgreed(host));
        // Disagreeing answers no callback at all.
        assertTrue(results.isEmpty());
    }

    @Test
    public void onAgreeAnswersAtOnceWhenAgreedElseHoldsTheLatest() throws Exception {
        call("onAgree", null);
        call("onAgree", null);
        assertTrue(results.isEmpty());
        PluginUtils.setAgreed(host, true);
        // Once agreement is set, only the later held call is answered.
        assertEquals(List.of("onAgree 2:0"), results); // the later call replaced the first
        call("onAgree", null);
        assertEquals(List.of("onAgree 2:0", "onAgree 3:0"), results);
    }

    @Test
    public void finishPendingAgreementAnswersOnceAndClears() throws Exception {
        call("onAgree", null);
        // Setting false answers the held onAgree with 1 and clears it, so the following true
        // answers nothing more.
        PluginUtils.setAgreed(host, false);
        PluginUtils.setAgreed(host, true);
        assertEquals(List.of("onAgree 1:1"), results);
    }

    @Test
    public void userPrivacyShowsTheBundledPageUntilClosed() throws Exception {
        call("userPrivacy", null);
        Dialog sheet = shown();
        assertEquals(ASSET + "privacy.html", page(sheet));
        sheet.findViewById(R.id.agreement_close_button).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void showAgreementShowsOneDialogWhoseLinksOpenThePages() throws Exception {
        call("agreement", null);
        Dialog dialog = shown();
        call("agreement", null);
        // A second agreement call while the dialog is up shows no new dialog.
        assertSame(dialog, shown());
        TextView text = dialog.findViewById(R.id.agreement_content_text);
        assertTrue(text.getText().toString().startsWith("Welcome to SaaS. Before you use SaaS,"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first link opens the agreement page and the second the privacy page, each in a sheet
        // over the dialog, which stays open.
        links[0].onClick(text);
        assertEquals(ASSET + "agreement.html", page(shown()));
        links[1].onClick(text);
        assertEquals(ASSET + "privacy.html", page(shown()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void bundledPageFollowsTheLocale() throws Exception {
        // Each case pairs a resource qualifier with its expected page suffix. US English has none,
        // mainland Chinese uses -zh, and both Taiwan and Hong Kong use -zh-tw.
        String[][] cases = {{"en-rUS", ""}, {"zh-rCN", "-zh"}, {"zh-rTW", "-zh-tw"}, {"zh-rHK", "-zh-tw"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // A new activity is built after each qualifier change so it picks up the new locale.
            host = Robolectric.buildActivity(PluginContext.class).setup().get();
            call("userAgreement", null);
            assertEquals(c[0], ASSET + "agreement" + c[1] + ".html", page(shown()));
            // both pages of that locale are bundled
            host.getAssets().open("agreement" + c[1] + ".html").close();
            host.getAssets().open("privacy" + c[1] + ".html").close();
        }
    }
}
