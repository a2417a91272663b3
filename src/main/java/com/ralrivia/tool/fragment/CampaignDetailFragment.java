/*
 * Shows one campaign's detail screen: a title row with a colored status tag, the publish time, the
 * view count and a WebView that loads the campaign page once the presenter delivers the detail
 * through onDetailResponse. initView wires the toolbar button, configures the WebView and routes
 * its WebViewClient and WebChromeClient callbacks into protected or private hooks on the fragment,
 * so subclasses can change loading behavior by overriding those hooks. The toolbar click reads the
 * presenter's detail again each time, so what it does depends on whether onDetailResponse has run
 * yet. mPageUrl is refreshed by the page start and finish callbacks and is used to tell errors on
 * the main page from errors on sub-resources. onDestroy clears cookies, tears down the WebView and
 * releases the script bridge object.
 */
package com.ralrivia.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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
import android.widget.TextView;

import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.span.VerticalAlignTextSpan;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.TimeHelper;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.dialog.DlgSubmission;
import com.ralrivia.tool.fragment.archive.UploadFragment;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.CampaignDetailModel;
import com.ralrivia.tool.presenter.CampaignDetailPresenter;
import com.ralrivia.tool.utils.UmengSpace;
import com.ralrivia.tool.utils.js.MPlayJs;

/**
 * 活动详情
 */
public class CampaignDetailFragment extends TitleFragment<CampaignDetailPresenter> implements CampaignDetailModel {

    /**
     * 用于跳转到投稿或上传页面的按钮
     */
    private TextView        mGotoUploadView;

    /**
     * Receives the plain title first in onDetailResponse; fillName then replaces it with the title
     * followed by the status tag.
     */
    private TextView        mNameView;
    private TextView        mPublishTimeView;

    private TextView        mReviewView;
    protected WebView       mWebView;


    private WebSettings   mWebSettings;


    /**
     * 当前页面的URL
     */
    private String mPageUrl;

    /**
     * Created in initView and exposed to page scripts; onDestroy calls its onDestroy, so it must
     * not be used after the fragment is destroyed.
     */
    private MPlayJs mPlayJs;


    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_campaign_detail;
    }

    @Override
    protected boolean hasLoadingView() {
        // The loading layout this enables is hidden in onPageFinished, so it stays visible until
        // the campaign page has loaded.
        return true;
    }


    @Override
    protected int getTitleLayoutRes() {
        return R.layout.actionbar_activity_detail_title_layout;
    }

    @Override
    protected CharSequence getTitleText() {
        return ArchiveApplication.getIns().getString(R.string.text_campaign_detail_title);
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        super.initView(inflater, contentView);

        // The toolbar's right-hand view serves as the upload or submission button; its text and
        // visibility are set later in onDetailResponse.
        mGotoUploadView = mContentView.findViewById(R.id.toolbar_right);
        mGotoUploadView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // A null detail means onDetailResponse has not delivered one yet; the click then
                // opens the generic upload screen with no campaign bound and closes this screen.
                EntityCampaignBean entity = mIPresenterImp.getDetail();
                if (entity == null) {

                    UmengSpace.onEvent("huodong_uploadmozu", "huodong_uploadmozu", "活动详情_上传模组");
                    UploadFragment.startUploadActivity(mContext);
                    finish();
                } else {
                    // Activity-type campaigns open a submission dialog and keep this screen; other
                    // campaigns open the upload screen with the campaign id and title passed in,
                    // then close this screen.
                    if (entity.isActivity()) {
                        UmengSpace.onEvent("huodong_tougao","tougao","活动详情_视频投稿");
                        gotoSubmission();
                    } else {
                        UmengSpace.onEvent("huodong_uploadmozu", "huodong_uploadmozu", "活动详情_上传模组");
                        UploadFragment.startUploadActivity(mContext,entity.id,entity.title,true);
                        finish();
                    }
                }
            }
        });

        mReviewView = contentView.findViewById(R.id.fragment_campaign_review);
        mNameView = contentView.findViewById(R.id.fragment_campaign_name);

        mPublishTimeView = contentView.findViewById(R.id.fragment_campaign_publish_time);


        mWebView = contentView.findViewById(R.id.layout_webview);

        // Available from Android O; the bound priority, waived when the view is not visible, lets
        // the renderer's priority drop while the page is off screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);

        }

        mWebSettings = mWebView.getSettings();

        mWebSettings.setAllowContentAccess(true);

        mWebSettings.setAllowFileAccess(true);

        // Pages loaded from file URLs cannot read other file URLs or content from any other
        // origin.
        mWebSettings.setAllowFileAccessFromFileURLs(false);

        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        WebView.setWebContentsDebuggingEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode lets an HTTPS page load some HTTP sub-resources,
            // such as images, instead of blocking all of them.
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebSettings.setBlockNetworkImage(false);

        mWebSettings.setBlockNetworkLoads(false);

        mWebSettings.setDomStorageEnabled(true);


        mWebSettings.setJavaScriptEnabled(true);



        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setLoadsImagesAutomatically(true);


        // Together with the wide viewport below, the page is laid out at its declared viewport
        // width and then zoomed out to fit the screen.
        mWebSettings.setLoadWithOverviewMode(true);

        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setSupportZoom(false);


        // A fixed 100 percent keeps page text the same size whatever font scale the system uses.
        mWebSettings.setTextZoom(100);

        mWebSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        // The hook runs after the defaults above so an override can change them, but before the
        // layout algorithm line below, which would replace any layout algorithm the hook sets.
        setSettings(mWebSettings);


        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stored on both start and finish so onReceivedHttpError compares against the
                // latest main-frame URL, which can differ after a redirect.
                mPageUrl=url;
                CampaignDetailFragment.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPageUrl=url;
                CampaignDetailFragment.this.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                CampaignDetailFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // When the hook returns true the base implementation is skipped.
                boolean intercept = CampaignDetailFragment.this.onLoadResource(view, url);
                if (intercept) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                super.onReceivedHttpError(view, request, errorResponse);

                CampaignDetailFragment.this.onReceivedHttpError(view, request, errorResponse);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from the hook claims the navigation; otherwise the base method
                // decides.
                boolean intercept = CampaignDetailFragment.this.shouldOverrideUrlLoading(view, url);
                if (intercept) {
                    return intercept;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null tells the WebView to load the resource itself, so a true hook
                // result lets the request go ahead as normal.
                boolean intercept = CampaignDetailFragment.this.shouldInterceptRequest(view, request);
                if (intercept) {
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // From O_MR1, backToSafety(true) leaves the flagged page and reports the hit; on
                // older versions the callback is left unanswered here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    callback.backToSafety(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The base implementation forwards to the String overload above, so the fragment
                // hook still runs on platforms that call this overload.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is passed on so older platforms without HTTP error callbacks can
                // detect error pages by their title.
                CampaignDetailFragment.this.onReceivedTitle(view, title);
            }
        });

        mPlayJs=new MPlayJs(mContext);
        // Page scripts reach mPlayJs through the global name "MPlayActivityJs"; it is registered
        // before any page loads, since onDetailResponse does the first loadUrl.
        mWebView.addJavascriptInterface(mPlayJs,"MPlayActivityJs");
    }


    /**
     * Opens this fragment inside TransparentActivity; the campaign id travels in the "map_id"
     * extra and "has_title" asks for the title bar.
     */
    public static void startCampaignDetailActivity(Context context, String activityId) {
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        intent.putExtra("has_title",true);
        intent.putExtra("map_id",activityId);
        ModuleUtils.startActivity(context, CampaignDetailFragment.class, intent);
    }


    public static void startCampaignDetail(Context context, String cacheConfigData) {
        // The config string is cached first and the campaign is then read back from ConfigHelper;
        // if no campaign is available afterwards, nothing is started.
        ConfigHelper.getIns().cacheCampaign(cacheConfigData);
        EntityCampaignBean campaign = ConfigHelper.getIns().getCampaignInfo();
        if (campaign == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        intent.putExtra("has_title",true);
        intent.putExtra("map_id",campaign.id);
        ModuleUtils.startActivity(context, CampaignDetailFragment.class, intent);
    }

    public static void startCampaignDetail(Context context) {
        // Uses whatever campaign ConfigHelper already holds and starts nothing when it holds none.
        EntityCampaignBean campaign = ConfigHelper.getIns().getCampaignInfo();
        if (campaign == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        intent.putExtra("has_title",true);
        intent.putExtra("map_id",campaign.id);
        ModuleUtils.startActivity(context, CampaignDetailFragment.class, intent);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDetailResponse(EntityCampaignBean detail) {
        // A null detail closes the screen, since there is nothing to show.
        if (detail == null) {
            finish();
            return;
        }

        // display() decides whether the button shows; isActivity() picks the label so it matches
        // the action the click handler takes.
        mGotoUploadView.setVisibility(detail.display() ? View.VISIBLE : View.GONE);
        mGotoUploadView.setText(detail.isActivity() ? R.string.text_upload_activity_campaign : R.string.text_upload_archive_campaign_3);
        // startTime is in milliseconds, the same unit as System.currentTimeMillis below, and is
        // shown as a year/month/day date.
        mPublishTimeView.setText(ArchiveApplication.getIns().getString(R.string.text_campaign_publish, TimeHelper.formatTime("yyyy/MM/dd", detail.startTime)));
        mReviewView.setText(ArchiveApplication.getIns().getString(R.string.text_campaign_review, detail.browseCount));
        mNameView.setText(detail.title);


        // The page URL comes from HttpConstants, not from the detail, and is loaded only once a
        // detail has arrived.
        mWebView.loadUrl(HttpConstants.getCampaignUrl());





        int nameColorRes;
        int bgColorRes;
        int statusStrRes;

        long now = System.currentTimeMillis();
        // Example with startTime 1000 and endTime 2000: now 500 gives pending (white on green),
        // now 1500 gives ongoing (green on white), and now 2000 gives over (gray on white),
        // because endTime itself is excluded.
        if (now < detail.startTime) { //未开始
            nameColorRes = R.color.color_common_white;
            bgColorRes = R.color.color_green;
            statusStrRes = R.string.text_campaign_pending;
        } else if (now >= detail.startTime && now < detail.endTime) { //进行中
            nameColorRes = R.color.color_green;
            bgColorRes = R.color.color_common_white;
            statusStrRes = R.string.text_campaign_ongoing;
        } else { //已结束
            nameColorRes = R.color.color_text_gray_light;
            bgColorRes = R.color.color_common_white;
            statusStrRes = R.string.text_campaign_over;
        }

        // Overwrites the plain title set above with the tagged version.
        fillName(detail.title, ArchiveApplication.getIns().getString(statusStrRes), nameColorRes, bgColorRes);
    }

    private void fillName(String name, String statusStr, int nameColorRes, int bgColorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Three spaces separate the title from the status; start and end mark only the status
        // text, so only the tag is styled.
        builder.append(name).append("   ");

        int start = builder.length();
        builder.append(statusStr);

        int end = builder.length();
        // If building the span throws, the exception is dropped and the text is still set, with
        // the status shown unstyled.
        try {
            builder.setSpan(new VerticalAlignTextSpan(DisplayHelper.dip2px(10),mContext.getColor(nameColorRes),mContext.getColor(bgColorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        mNameView.setText(builder);
        mNameView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hook for subclasses: return true to skip the base onLoadResource; the default always lets it
     * run.
     */
    protected boolean onLoadResource(WebView view, String url){


        return false;

    }

    private void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only a 404 or 500 on the URL equal to mPageUrl shows the failure view; errors on images,
        // scripts and other sub-resources, and all other status codes, are ignored.
        int statusCode = errorResponse.getStatusCode();

        if(request.getUrl().toString().equals(mPageUrl)){

            if(404 == statusCode || 500 == statusCode){

                showLoadFail();

            }
        }


    }

    /**
     * Hook for subclasses: return true to stop the WebView from loading the URL; the default
     * returns false so every navigation proceeds.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url){



        return false;

    }

    /**
     * Hook for subclasses; see shouldInterceptRequest in the client above for how its result is
     * used.
     */
    protected boolean shouldInterceptRequest(WebView view, WebResourceRequest request) {



        return false;

    }

    private void onReceivedTitle(WebView view, String title) {

        // Below Marshmallow onReceivedHttpError is not delivered, so error pages are detected by a
        // title that contains "404", "500" or "Error".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if(title.contains("404")||title.contains("500")||title.contains("Error")){

                showLoadFail();

            }

        }
    }


    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history; true tells the caller the press was consumed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // With no page history left, the host activity is finished directly.
        mContext.finish();
        return false;
    }


    @SuppressWarnings("deprecation")
    public void clearWebViewCache() {
        // createInstance must run before CookieManager on older platforms; removeAllCookie clears
        // every cookie in the app's WebView cookie store, not only this page's.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWebViewCache();

        if (mWebView != null) {
            // The page is blanked, child views removed and loading stopped before destroy; nulling
            // the field makes later evaluateJavascript runnables do nothing.
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }


        if (mPlayJs != null){
            mPlayJs.onDestroy();
        }
    }


    public void loadUrl(String url) {
        // Valid only between initView and onDestroy, since mWebView is null before and after.
        mWebView.loadUrl(url);
    }


    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void evaluateJavascript(final String script, final ValueCallback valueCallback) {

        // mWebView is checked when the runnable runs, not when it is created, so a script posted
        // just before onDestroy is dropped.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (mWebView != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        ValueCallback<String> callback;
                        if (valueCallback != null) {
                            callback = valueCallback;
                        } else {

                            // An empty callback is used when the caller passes none; the result is
                            // discarded.
                            callback = new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            };

                        }

                        mWebView.evaluateJavascript(script, callback);
                    } else {

                        // Before KitKat the script goes through loadUrl, so callers on those
                        // versions must pass a javascript: URL.
                        mWebView.loadUrl(script);
                    }

                }
            }
        };


        // WebView must be touched on the main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(runnable);
        } else {
            runnable.run();
        }

    }

    protected void onPageFinished(WebView view, String url) {

        // Runs for every finished page load, so any later navigation also hides the loading
        // layout.
        hideLoadingLayout();
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only host lookup, connection and timeout errors show the failure view; other error codes
        // leave the page as it is.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT){
            showLoadFail();
        }
    }

    /**
     * Called from initView after the default settings; an empty hook that subclasses in the same
     * package can override.
     */
    void setSettings(WebSettings webSettings) {

    }

    public void addSpeed() {

    }

    public void subSpeed() {

    }

    private void gotoSubmission() {
        // The submission dialog is queued through DlgManagerHelper instead of being shown
        // directly.
        DlgManagerHelper.getIns().addDialog(mContext,new DlgSubmission(mContext));
    }

    public void stopLoop() {

    }

    public void startLoop() {
    }



    @Override
    public String getName() {


        return "CampaignDetailFragment";
    }
}
