/*
 * Opens a page through WebViewActivityTest.open after signing in, then feeds events straight to
 * the page. Events go to the WebViewClient or WebChromeClient taken from the shadow of the
 * platform WebView inside the X5 view, or to the page's JavaScript bridge through reflection.
 * Results are read from the page's views, the latest toast, intents started from the application
 * or the activity, permission requests, and the last javascript the view evaluated. The client
 * callbacks are called on the test thread, so tests call session.idle where the page's reaction
 * must run before the check.
 */
package com.ixvoro.android.commonlib.ui.webview;

import static com.ixvoro.android.commonlib.ui.webview.WebViewActivityTest.open;
import static com.ixvoro.android.commonlib.ui.webview.WebViewActivityTest.signIn;
import static com.ixvoro.android.commonlib.ui.webview.WebViewActivityTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Base64;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

/** The page's fragment: the X5 view, the links a page opens and the bridge the page calls. */
@RunWith(AppTestRunner.class)
public class WebFragmentTest {
    /**
     * Robolectric's application; its shadow records activities started from it and permission
     * grants and denials.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unwraps the platform WebView held by the X5 view; the client callbacks take it as their view
     * argument.
     */
    private static WebView system(Activity page) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView();
    }

    /**
     * Returns the first WebFragment among the activity's support fragments, or null if none is
     * attached.
     */
    private static WebFragment fragment(Activity page) {
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment) return (WebFragment) fragment;
        }
        return null;
    }

    /** Calls a method of the page's bridge object by name, as the page's script does. */
    private static void callBridge(Activity page, String method, String json) throws Exception {
        // The bridge is the object added to the view under __android__. getMethod finds only
        // public one-String methods, and setAccessible lets the call through when the object's
        // class itself is not public.
        Object bridge = web(page).getJavascriptInterface("__android__");
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    /**
     * Compresses a 4x4 ARGB bitmap to PNG and encodes it as Base64 without line breaks, so the
     * string fits inside the JSON sent to saveImage.
     */
    private static String pngBase64() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** The page's request for that url, of its main frame or of a resource in it. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A GET with no headers, neither a redirect nor from a gesture; only the url and the
        // main-frame flag vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageLoadsInTheX5ViewWithTheAppsAgentAndAFailedLoadShowsTheErrorView() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001");
        String url = server.baseUrl() + "captain/h5/daily/report";
        Activity page = open(session, WebFragment.urlKey, url, WebFragment.titleKey, "日报");
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webview);

        // JavaScript is on and the user agent carries the app's marker, as read back from the X5
        // settings.
        assertTrue(x5.getSettings().getJavaScriptEnabled());
        assertTrue(x5.getSettings().getUserAgentString(), x5.getSettings().getUserAgentString().contains("WZMApp/"));
        assertEquals(url, web(page).getLastLoadedUrl());

        // a picture of the page that fails to load leaves the page shown
        web(page).getWebViewClient().onReceivedError(system(page), request(server.baseUrl() + "favicon.ico", false),
                new WebResourceError() {
                    public int getErrorCode() { return -2; }
                    public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
                });
        assertEquals(View.GONE, page.findViewById(R.id.error).getVisibility());
        assertEquals(View.VISIBLE, x5.getVisibility());

        // The older callback, carrying the page's own url, is the one that swaps the page for the
        // error view; the resource failure above left it shown.
        web(page).getWebViewClient().onReceivedError(system(page), -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, x5.getVisibility());
    }

    @Test
    public void sslErrorCancelsTheLoadWithAToastAndTheLocationIsGrantedOnceTheUserAllowsIt() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "https://localhost:18443/", WebFragment.titleKey, "x");
        // One-element array so the anonymous handler can set a flag the test reads.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        SslCertificate certificate = new SslCertificate("localhost", "test", new Date(), new Date());
        web(page).getWebViewClient().onReceivedSslError(system(page), handler,
                new SslError(SslError.SSL_EXPIRED, certificate, "https://localhost:18443/"));
        // Runs queued main-thread work so the cancel and the toast are done before they are
        // checked.
        session.idle();
        assertTrue(cancelled[0]);
        assertEquals("SSL错误：证书已过期。", ShadowToast.getTextOfLatestToast());

        List<Object> granted = new ArrayList<>();
        web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://localhost:18443",
                (origin, allow, retain) -> granted.addAll(List.of(origin, allow, retain)));
        session.idle();
        assertEquals(List.of(), granted);
        assertTrue(session.screen(), session.screen().contains("https://localhost:18443 请求获取您的位置"));
        session.click("允许");
        // Allowing grants the origin without retaining it, so retain is false.
        assertEquals(List.of("https://localhost:18443", true, false), granted);
    }

    @Test
    public void fileChooserHandsTheChosenFileToThePage() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add is the ValueCallback; createIntent returns null, so the content intent
        // checked below comes from the fragment using the accept types.
        web(page).getWebChromeClient().onShowFileChooser(system(page), chosen::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        ShadowActivity.IntentForResult request = shadowOf(page).peekNextStartedActivityForResult();
        // The intent started for a result carries the content request in EXTRA_INTENT.
        Intent content = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Answering the same intent with RESULT_OK delivers the picked uri once, as a one-element
        // array.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[] {photo}, chosen.get(0));
    }

    @Test
    public void linksOpenANewPageCloseThePageAndDial() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001");
        Activity first = open(session, WebFragment.urlKey, server.baseUrl() + "x", WebFragment.titleKey, "首页");
        String url = server.baseUrl() + "captain/h5/daily/report?dailyReportId=5001&token=t";

        // The url and title are URL-encoded query values of the app's own scheme; true means the
        // view does not load the link itself.
        assertTrue(web(first).getWebViewClient().shouldOverrideUrlLoading(system(first),
                "exampleapp://open-webview?url=" + URLEncoder.encode(url, "UTF-8") + "&title=" + URLEncoder.encode("网点日报", "UTF-8")));
        session.idle();
        Activity second = session.current();
        // A new WebViewActivity is on top, titled with the decoded title and loading the decoded
        // url.
        assertTrue(second != first && second instanceof WebViewActivity);
        assertEquals("网点日报", ((Toolbar) second.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(url, web(second).getLastLoadedUrl());

        // close-webview finishes this page and the first page is current again.
        assertTrue(web(second).getWebViewClient().shouldOverrideUrlLoading(system(second), "exampleapp://close-webview"));
        session.idle();
        assertTrue(second.isDestroyed());
        assertEquals(first, session.current());

        // tel: becomes ACTION_DIAL with the same uri; CALL_PHONE is not denied here, so no
        // permission request comes first.
        assertTrue(web(first).getWebViewClient().shouldOverrideUrlLoading(system(first), "tel:10086"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }

    @Test
    public void openWebviewLinkCarriesEveryValueDecodedIntoTheIntent() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");
        web(page).getWebViewClient().shouldOverrideUrlLoading(system(page), "exampleapp://open-webview"
                + "?url=http%3A%2F%2Flocalhost%3A18080%2Fa%3Fb%3D1%26c%3D2&title=%E5%9C%B0%E5%9B%BE&navColor=%23000000"
                + "&navTextColor=%23FFFFFF&onlineShow=1&topicId=11&topicName=%E7%B3%BB%E7%BB%9F&menuItemId=7"
                + "&menuItemName=%E8%8F%9C%E5%8D%95&landscape=1");
        // Takes started intents off the application's queue in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:18080/a?b=1&c=2", intent.getStringExtra(WebFragment.urlKey));
        assertEquals("地图", intent.getStringExtra(WebFragment.titleKey));
        assertEquals("#000000", intent.getStringExtra(WebFragment.navColorKey));
        assertEquals("#FFFFFF", intent.getStringExtra(WebFragment.navTextColorKey));
        assertEquals("1", intent.getStringExtra(WebFragment.onlineShowKey));
        assertEquals("11", intent.getStringExtra(WebFragment.topicIdKey));
        assertEquals("系统", intent.getStringExtra(WebFragment.topicNameKey));
        assertEquals("7", intent.getStringExtra(WebFragment.menuItemIdKey));
        assertEquals("菜单", intent.getStringExtra(WebFragment.menuItemNameKey));
        assertEquals("1", intent.getStringExtra(WebFragment.landscapeKey));

        web(page).getWebViewClient().shouldOverrideUrlLoading(system(page), "exampleapp://open-webview?title=x");
        // A link without url still opens a page, with the url extra null.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra(WebFragment.urlKey));
    }

    @Test
    public void telAsksForCallPhoneFirstAndDialsOnceGranted() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");
        // With CALL_PHONE denied, the tel link makes the fragment request it instead of dialing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);

        web(page).getWebViewClient().shouldOverrideUrlLoading(system(page), "tel:10086");
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // The request shows up as a started REQUEST_PERMISSIONS intent, and nothing follows it, so
        // no dial has happened yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // 0 is PERMISSION_GRANTED; the dial intent is started only after this answer.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertEquals(Uri.parse("tel:10086"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void bridgeKeepsThePagesMenuSavesItsImageAndSignsOut() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");

        // The org in the data object is kept as the fragment's menu request, orgId 3 read back as
        // a Long.
        callBridge(page, "refreshMenu", "{\"data\":{\"orgId\":3,\"orgType\":\"SITE\",\"orgName\":\"上海网点\"}}");
        assertEquals(Long.valueOf(3), fragment(page).getMenuReq().getOrgId());
        assertEquals("上海网点", fragment(page).getMenuReq().getOrgName());

        // Answers through a javascript: call to window.__native__.sendToWeb with the escaped JSON
        // result and the callbackId cb-7, guarded in case the page has no such function.
        callBridge(page, "saveImage", "{\"data\":{\"content\":\"" + pngBase64() + "\",\"filename\":\"a.png\"},\"callbackId\":\"cb-7\"}");
        assertEquals("javascript:window.__native__ && typeof window.__native__.sendToWeb === 'function' && "
                + "window.__native__.sendToWeb(\"{\\\"code\\\":0,\\\"message\\\":\\\"保存成功\\\"}\", \"cb-7\")",
                web(page).getLastEvaluatedJavascript());

        callBridge(page, "toLogin", "{\"data\":{\"code\":401,\"message\":\"账号已在别处登录\"},\"callbackId\":\"cb-8\"}");
        // toLogin with code 401 leaves the page; afterwards the login form is current and shows
        // the message from the JSON.
        session.settle(1000, 10000);
        assertEquals(LoginActivity.class, session.current().getClass());
        assertTrue(session.screen(), session.screen().contains("账号已在别处登录"));
    }

    @Test
    public void saveImageAnswersFailuresWithTheCallbackId() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");

        // With no data object, saveImage replies with code -1 to callbackId cb-1.
        callBridge(page, "saveImage", "{\"callbackId\":\"cb-1\"}");
        assertTrue(web(page).getLastEvaluatedJavascript().endsWith(
                "sendToWeb(\"{\\\"code\\\":-1,\\\"message\\\":\\\"data数据为空\\\"}\", \"cb-1\")"));

        // Both storage permissions are denied, so saveImage asks for them. Answering -1,
        // PERMISSION_DENIED, for each makes it report failure to cb-2.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        callBridge(page, "saveImage", "{\"data\":{\"content\":\"" + pngBase64() + "\"},\"callbackId\":\"cb-2\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        assertTrue(web(page).getLastEvaluatedJavascript().endsWith(
                "sendToWeb(\"{\\\"code\\\":-1,\\\"message\\\":\\\"权限申请失败\\\"}\", \"cb-2\")"));
    }
}
