/*
 * Sets up the archive tool as an application and exposes its instance statically through getIns.
 * The main-process setup installs a request header hook, then fires the config, category, ad,
 * campaign and reject-reason requests, whose listeners store results in ConfigHelper. Static
 * channel checks combine ChannelUtils.channelStr with ConfigHelper flags. A host can create an
 * instance with attach and supply an OnArchiveDelegateListener; shop, ad, archive-result and
 * activity calls are forwarded to it. initAfterPrivacyPermissionAgree starts the main-process
 * setup.
 */
package com.ralrivia.tool.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.helper.GamePluginLog;
import com.ralrivia.base.interfaces.common.SimpleActivityLifecycleCallbacks;
import com.ralrivia.base.network.base.HttpHeaderHelper;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.CommonRecords;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.bean.config.ConfigBean;
import com.ralrivia.tool.helper.RestHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.ralrivia.tool.interfaces.OnArchiveDelegateListener;
import com.ralrivia.tool.network.request.ProtocolActivity;
import com.ralrivia.tool.network.request.ProtocolCategoryList;
import com.ralrivia.tool.network.request.ProtocolConf;
import com.ralrivia.tool.network.request.ProtocolGlobalConf;
import com.ralrivia.tool.network.request.ProtocolRejectReasonList;
import com.ralrivia.tool.network.request.ProtocolReportContact;
import com.ralrivia.tool.utils.UmengSpace;
import com.one.oaid.MyOAID;
import com.one.oaid.ResultCallBack;

import java.util.List;

import okhttp3.Request;

public class ArchiveApplication extends BaseApplication implements OnArchiveDelegateListener {
    /**
     * Set in onCreate, so getIns returns null until an instance has been created.
     */
    private static ArchiveApplication mApp;
    //----- 接口 -----
    private OnArchiveDelegateListener mListener;

    public ArchiveApplication() {
    }

    //********** Function **********

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getIns already returns this instance while the base
        // setup runs.
        mApp = this;

        super.onCreate();

        ConfigHelper.PACKAGE_NAME = getPackageName();
        registerActivityLifecycleCallbacks(SimpleActivityLifecycleCallbacks.getIns());
    }

    public static ArchiveApplication getIns() {
        return mApp;
    }

    @Override
    protected void initMainProcess() {
        super.initMainProcess();

        // The hook is set before the requests below are posted, so each request builder gets
        // headers from HttpHeaderHelper.
        HttpClientInst.getIns().setOnAddHeaderAction(new HttpClientInst.OnAddHeaderAction() {
            @Override
            public void addHeaderMap(Request.Builder builder) {
                HttpHeaderHelper.putHeader(mApp, builder);
            }
        });

        RestHelper.getIns().requestRestConfig(null);

        // Requests the device id first; its callback records the id and then resets the white-user
        // flag.
        initDid();

        getConfig();
        getCategory();

        getAdId();

        getActivity();
        getRejectReason();

    }

    private void getActivity() {
        ProtocolActivity protocol = new ProtocolActivity();
        protocol.setListener(new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(ResponseBean<String> response) {
                ConfigHelper.getIns().cacheCampaign(response.data);
            }
        });
        protocol.postRequest();
    }

    private void getRejectReason() {
        ProtocolRejectReasonList protocol = new ProtocolRejectReasonList();
        protocol.setListener(new RejectReasonListener(this));
        protocol.postRequest();
    }

    private void getCategory() {
        // Posts one request per category type, so the three results arrive and are saved
        // separately.
        getCategory(EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
        getCategory(EntityArchiveBean.CATEGORY_TYPE_MAP);
        getCategory(EntityArchiveBean.CATEGORY_TYPE_WORLD);
    }

    private void getCategory(final int category) {
        ProtocolCategoryList protocol = new ProtocolCategoryList();
        protocol.setCategory(category);
        protocol.setListener(new SimpleIProtocolListener<CommonRecords<EntityCategoryBean>>() {
            @Override
            public void onSuccess(ResponseBean<CommonRecords<EntityCategoryBean>> response) {
                super.onSuccess(response);
                // Saves the list under the category captured by this listener, so the three
                // responses do not mix even if they arrive out of order.
                ConfigHelper.getIns().saveCategory(response.data.list, category);
            }
        });
        protocol.postRequest();
    }

    private void initDid() {
        try {
            MyOAID.getOAID(this, new ResultCallBack() {
                @Override
                public void onResult(String oaid) {
                    GamePluginLog.i("GamePluginLog", "initDid OnIdsAvailable", oaid);
                    ConfigHelper.getIns().setDcid(oaid);
                    checkWhiteUser();
                }
            });
        } catch (Exception e) {
            // If the id lookup throws, the white-user flag is still reset, so both paths leave the
            // same state.
            checkWhiteUser();
        }

        // Reads the device id again 800 ms later; the returned value is discarded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getIns().getDcid();

            }
        }, 800);
    }

    private void getConfig() {
        ProtocolGlobalConf conf = new ProtocolGlobalConf();
        conf.setListener(new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(ResponseBean<String> response) {
                ConfigHelper.getIns().saveGlobal(response.data);
            }
        }).postRequest();

        ProtocolConf protocolConf = new ProtocolConf();
        protocolConf.setListener(new SimpleIProtocolListener<ConfigBean>() {
            @Override
            public void onSuccess(ResponseBean<ConfigBean> response) {
                ConfigHelper.getIns().save(response.data);
            }
        });
        protocolConf.postRequest();

        // Runs after both config requests are posted, not from either listener.
        ConfigHelper.getIns().initNetData();
    }

    /**
     * True only on one market channel and only while the shop is reported closed; any other
     * channel never filters the shop.
     */
    public static boolean isFilterShop() {
        // 小米
        return TextUtils.equals(ChannelUtils.channelStr, "market_xiaomi")
                && !ConfigHelper.getIns().shopOpen();
    }

    /**
     * Each of the next flags is true only when the channel string matches and the matching
     * ConfigHelper switch is on.
     */
    public static boolean hideAd() {
        // 小米
        return TextUtils.equals(ChannelUtils.channelStr, "market_xiaomi")
                && ConfigHelper.getIns().hideAd();
    }

    public static boolean hideVivoAd() {
        // VIVO
        return TextUtils.equals(ChannelUtils.channelStr, "market_vivo")
                && ConfigHelper.getIns().hideVivoAd();
    }

    public static boolean loadLocalData() {
        // 荣耀市场
        return TextUtils.equals(ChannelUtils.channelStr, "market_honor")
                && ConfigHelper.getIns().loadLocalData();
    }

    public static int openAd4changeItemNum() {
        return ConfigHelper.getIns().openAd4changeItemNum();
    }

    /**
     * Depends on the channel alone, with no config switch.
     */
    public static boolean isFilterWord() {
        // oppo
        return TextUtils.equals(ChannelUtils.channelStr, "market_oppo");
    }

    public void reportContact(final String qq, final String phone, final String wechat, final String real_name) {
        ProtocolReportContact protocol = new ProtocolReportContact();
        protocol.setName(real_name);
        protocol.setPhone(phone);
        protocol.setQq(qq);
        protocol.setWechat(wechat);
        protocol.setListener(new SimpleIProtocolListener<Boolean>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> response) {
                // Contact details are cached only after the server accepts them; on failure the
                // server message is shown and nothing is saved.
                ConfigHelper.getIns().saveContact(qq, phone, wechat, real_name);

                UmengSpace.onEvent("lianxifangshi_tijiao", "lianxifangshi_tijiao", "联系方式的提交成功");

                ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_commit_success));
            }

            @Override
            public void onFailure(ResponseBean<Boolean> response) {
                ToastUtils.getIns().showShortToast(response.msg);
            }
        });
        protocol.postRequest();
    }

    /**
     * Always marks the user as not white-listed, whichever path calls it.
     */
    private void checkWhiteUser() {
        ConfigHelper.getIns().setWhiteUser(false);
    }

    public void setListener(OnArchiveDelegateListener listener) {
        mListener = listener;
    }

    /**
     * Lets a host create the app object itself: it attaches the given context, runs onCreate,
     * which sets the static instance, and only then stores the listener.
     */
    public static void attach(Context context, OnArchiveDelegateListener listener) {
        ArchiveApplication app = new ArchiveApplication();
        app.attachBaseContext(context);
        app.onCreate();
        app.setListener(listener);
    }

    /**
     * Intended to be called once privacy consent is given. A second call would register the header
     * hook and post every request again.
     */
    public void initAfterPrivacyPermissionAgree() {
        initMainProcess();
    }

    /**
     * With no host listener set, the delegate calls below do nothing, and getMainActivity returns
     * null.
     */
    @Override
    public void onShopFinish() {
        if (mListener != null) {
            mListener.onShopFinish();
        }
    }

    @Override
    public void showAd(Context context, String adId, OnAdListener listener) {
        if (mListener != null) {
            mListener.showAd(context, adId, listener);
        }
    }

    public void showAd(Context context, OnAdListener listener) {
        if (mListener != null) {
            // Fills in the default ad id from getAdId; showInterAd does the same with the
            // interstitial id.
            mListener.showAd(context, getAdId(), listener);
        }
    }

    public void showInterAd(Context context, OnAdListener listener) {
        if (mListener != null) {
            mListener.showAd(context, getInterAdId(), listener);
        }
    }


    @Override
    public void onArchiveUseSuccess(List<String> list) {
        if (mListener != null) {
            mListener.onArchiveUseSuccess(list);
        }
    }

    @Override
    public void onArchiveDeleteSuccess(List<String> list) {
        if (mListener != null) {
            mListener.onArchiveDeleteSuccess(list);
        }
    }

    @Override
    public Activity getMainActivity() {
        return mListener != null ? mListener.getMainActivity() : null;
    }

}
