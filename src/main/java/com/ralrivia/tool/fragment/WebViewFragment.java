/*
 * Hosts a single WebView that initView configures and wires to a WebViewClient and
 * WebChromeClient, then initData loads the URL obtained from WebViewPresenter. Most client
 * callbacks forward to protected hooks (page start and finish, load errors, URL overriding,
 * resource loading and interception) that subclasses can override, with defaults that leave the
 * WebView's own handling in place. mPageUrl, written on each page start and finish, lets HTTP
 * errors be told apart for the main page and for sub-resources, while older Android versions fall
 * back to checking the page title; both paths end in showLoadFail, and a finished page hides the
 * loading layout. evaluateJavascript always runs scripts on the main thread, and onDestroy clears
 * app-wide cookies before tearing the view down and nulling it.
 */
package com.ralrivia.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.presenter.WebViewPresenter;

public class WebViewFragment extends TitleFragment<WebViewPresenter> implements IModel {

    private static final String TAG = "WebViewFragment";

    protected WebView mWebView;

    private WebSettings mWebSettings;

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        mWebView = rootView.findViewById(R.id.layout_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the renderer's priority is tied to this app's and allowed to
            // drop while the view is not visible.
            mWebView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        mWebSettings = mWebView.getSettings();
        // Content provider and file URLs may be loaded in addition to network pages.
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, mixed-content pages load some insecure sub-resources instead of
            // blocking them all.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 存储相关：不阻止网络图像
        mWebSettings.setBlockNetworkImage(false);
        // 存储相关：不阻止网络内容加载
        mWebSettings.setBlockNetworkLoads(false);
        // 存储相关：启用DOM Storage API
        mWebSettings.setDomStorageEnabled(true);
        // js相关：与js交互
        mWebSettings.setJavaScriptEnabled(true);
        // js相关：允许js弹出窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缓存相关：设置缓存模式为默认，本地和网络都使用，
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置自动加载图片 一般设置为true
        mWebSettings.setLoadsImagesAutomatically(true);
        //设置自适应屏幕，两者合用
        //将图片调整到适合WebView的大小
        mWebSettings.setLoadWithOverviewMode(true);
        //缩放至屏幕的大小
        mWebSettings.setUseWideViewPort(true);
        //不支持缩放
        mWebSettings.setSupportZoom(false);
        // A fixed 100 percent text zoom keeps page text from scaling with the system font size.
        mWebSettings.setTextZoom(100);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // The subclass hook runs after the settings above, so it can change any of them, but the
        // single-column layout set next overrides whatever it chose for the layout algorithm.
        setSettings(mWebSettings);
        //单列布局
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置WebViewClient和WebChromeClient
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 开始加载网页，可以在这里显示自定义的Loading界面
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the URL at both start and finish keeps mPageUrl on the latest main
                // page, including after redirects, for the HTTP error check.
                mPageUrl = url;
                WebViewFragment.this.onPageStarted(view, url, favicon);
            }

            /**
             * 网页加载完毕，关闭Loading界面
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageUrl = url;
                WebViewFragment.this.onPageFinished(view, url);
            }

            /**
             * 加载网页失败
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // A hook that returns true suppresses the base client's handling of that resource.
                if (WebViewFragment.this.onLoadResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WebViewFragment.this.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the base handling runs here; the fragment's hooks are never told about SSL
                // errors.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from the hook means the app has handled the URL and the WebView
                // does not navigate.
                if (WebViewFragment.this.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (WebViewFragment.this.shouldInterceptRequest(view, request)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // On API 27 and above a Safe Browsing hit goes back to a safe page and sends a
                    // report.
                    callback.backToSafety(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            //系统收到JS发来的消息时用来预晒消息并判断其合法性
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is passed on so older Android versions can detect error pages from it.
                WebViewFragment.this.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
    }

    private void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only a 404 or 500 for the main page counts, e.g. a 404 for an image on the page is
        // ignored, while a 500 for the URL in mPageUrl shows the failure view.
        int status = errorResponse.getStatusCode();
        if (request.getUrl().toString().equals(mPageUrl) && (404 == status || 500 == status)) {
            showLoadFail();
        }
    }

    /**
     * Written only by the WebViewClient callbacks and read only by onReceivedHttpError.
     */
    private String mPageUrl;

    private void onReceivedTitle(WebView view, String title) {
        // Below API 23 onReceivedHttpError is not delivered, so a title containing 404, 500 or
        // Error is treated as a failed load, e.g. a page titled "Server Error".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                showLoadFail();
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Loading here, after initView has created mWebView and attached both clients, lets the
        // first page's callbacks reach the hooks.
        loadUrl(mIPresenterImp.getWebUrl());
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first and returns true; once history is empty it
        // finishes the hosting activity and returns false.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        mContext.finish();
        return false;
    }

    /**
     * Package-private and empty by default; called once from initView between the base settings
     * and the layout algorithm.
     */
    void setSettings(WebSettings webSettings) {
    }

    /**
     * 清除webview的cookie
     */
    public void clearWebViewCache() {
        // CookieManager is one instance for the whole app, so this removes cookies set by every
        // WebView in it, not only this fragment's.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cookies go first, then the view is emptied, stopped, destroyed and nulled, so
        // evaluateJavascript runnables still queued afterwards find null and do nothing.
        clearWebViewCache();
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void loadUrl(String url) {
        // Requires initView to have run, since mWebView is assigned there.
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String js) {
        // With no callback the script result is discarded.
        evaluateJavascript(js, null);
    }

    /**
     * 执行javascript，在主线程中执行
     */
    public void evaluateJavascript(final String js, final ValueCallback valueCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On API 19 and above a no-op callback stands in when the caller gave
                        // none, and the script runs through evaluateJavascript.
                        ValueCallback callback = valueCallback;
                        if (callback == null) {
                            callback = new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                }
                            };
                        }
                        mWebView.evaluateJavascript(js, callback);
                    } else {
                        // Before API 19 the string goes to loadUrl, which runs script only for a
                        // javascript: URL and returns no result to the caller.
                        mWebView.loadUrl(js);
                    }
                }
            }
        };
        // Off the main thread the work is posted; on it the script runs at once, so callers get
        // the same outcome from any thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(runnable);
        } else {
            runnable.run();
        }
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    protected boolean hasLoadingView() {
        // Returns true so the fragment has a loading layout, which onPageFinished hides.
        return true;
    }

    protected void onPageFinished(WebView view, String url) {
        hideLoadingLayout();
    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only DNS, connection and timeout failures show the failure view; other codes, such as a
        // bad URL, leave the page as the WebView shows it.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showLoadFail();
        }
    }

    /**
     * 返回true时由应用接管该url的加载，WebView不再加载它
     *
     * @param url 可理解为通信地址
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false by default lets the WebView follow every link itself.
        return false;
    }

    /**
     * 返回true时跳过默认的资源加载回调
     */
    protected boolean onLoadResource(WebView view, String url) {
        // False by default, so the base client's resource handling always runs.
        return false;
    }


    /**
     * 资源请求拦截，触发优先于onLoadResource
     */
    protected boolean shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // False by default; when this returns true the client returns null for the request.
        return false;
    }

    public static void startWeb(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        // has_title and f_title describe the title bar; the url extra carries the address to open.
        intent.putExtra("has_title", true);
        intent.putExtra("f_title", title);
        intent.putExtra("url", url);
        ModuleUtils.startActivity(context, WebViewFragment.class, intent);
    }

    @Override
    public String getName() {
        // Reports TAG, WebViewFragment, as its name.
        return TAG;
    }
}
