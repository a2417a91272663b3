/*
 * Holds app-wide SDK helpers. Init sets the request mode, stores the channel read from
 * channel.json and caches an encoded header value in Oaid. Other methods open the workshop,
 * campaign and home screens or read channel.json fields. GetInstance creates the instance lazily,
 * and its constructor registers it with CheckUpdateObserver. CheckUpdate keeps the caller's
 * callback so that skipUpdate can report "Success" to it. GameMainActivity calls Init before
 * CheckUpdate, and the channel checks elsewhere read the value Init stored.
 */
package com.sdk;

import android.content.Context;
import android.util.Log;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.base.helper.GamePluginLog;
import com.ralrivia.base.network.base.HttpHeaderHelper;
import com.ralrivia.base.utils.AESUtil;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.base.utils.StringAssist;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.fragment.CampaignDetailFragment;
import com.ralrivia.tool.fragment.MainFragment;
import com.sdk.delegate.ArchiveDelegateListener;
import com.studio27.MelonPlayground.interfaces.OnUpdateResultListener;
import com.studio27.MelonPlayground.observer.CheckUpdateObserver;
import com.studio27.MelonPlayground.update.CheckUpdateHelper;
import com.valtano.commontool.ShopInterface;
import com.valtano.commontool.UnityCallbackInterface;

import org.json.JSONObject;

public class MainTools implements OnUpdateResultListener {

    public static MainTools instance;

    /**
     * Created on the first call and reused after that.
     */
    public static MainTools GetInstance(){
        if(instance == null){
            instance = new MainTools();
        }
        return instance;
    }

    /**
     * Public, so every MainTools built directly adds one more listener to the observer.
     */
    public MainTools(){
        CheckUpdateObserver.getIns().addListener(this);
    }

    /**
     * Posts the encoded header as oaid to queryById/1 and opens the workshop on both success and
     * failure, with an empty string as data on failure. If putting oaid fails, the body is sent as
     * {}.
     */
    public void OpenWorkShopWithNoData(Context context , ShopInterface callback){
        JSONObject body = new JSONObject();
        try {
            body.put("oaid" , GetOaid(context));
        } catch (Exception e){

        }
        HttpClientInst.getIns().post(String.format(HttpConstants.getBUS_API(), "v3ActivityApi/queryById/1"), body.toString(), new OnRequestAction() {
            @Override
            public void onRequestSuccess(String json) {
                OpenWorkShop(context ,json ,callback);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                OpenWorkShop(context ,"" ,callback);
            }
        });

    }

    /**
     * data is only logged; the callback is handed to ArchiveDelegateListener before the home
     * screen opens.
     */
    public void OpenWorkShop(Context context  ,String data ,ShopInterface callback) {
        Log.i("OpenWorkShop", "data:" + data);
        ArchiveDelegateListener.getInstance().setCallback(callback);
        MainFragment.startHome(context);
    }

    // AppType = "Release"
    public void Init(Context context , String AppType) {
        Log.i("Init", "Init:"+AppType);
        // Any value other than "Release" or "Test" leaves HttpConstants.APPType unchanged.
        if(AppType.equals("Release")){
            HttpConstants.APPType = "Release";
        }
        if(AppType.equals("Test")){
            HttpConstants.APPType = "Test";
        }
        ArchiveApplication.getIns().initAfterPrivacyPermissionAgree();
        // Every channel comparison in the activities depends on this assignment.
        ChannelUtils.channelStr = Getchanels( context);
        Oaid = GetOaid(context);
        Log.d("AndroidCC", "channelStr:" + ChannelUtils.channelStr);
    }

    /**
     * Filled by Init; GetOaid2 returns it, so it stays empty until Init has run.
     */
    public static String Oaid = "";

    /**
     * Returns the AES-encoded client header, or an empty string if building or encoding it throws.
     */
    public static String GetOaid(Context context){
        try {
            return AESUtil.encode(HttpHeaderHelper.getClientHeader(context));
        } catch (Exception e){
            return "";
        }
    }

    public static String GetOaid2(){
        LogUtils.d("AndroidCC","oaid2:"+Oaid);
        return Oaid;
    }

    public void OpenActivity(Context context , String data){
        CampaignDetailFragment.startCampaignDetail(context , data);
    }

    private UnityCallbackInterface mCallback;

    /**
     * Only the latest callback is kept; a later call replaces the earlier one.
     */
    public void CheckUpdate(Context context, UnityCallbackInterface callback) {
        GamePluginLog.i("xxxxxxxxxxxxxxxxx","CheckUpdate");
        mCallback = callback;
        CheckUpdateHelper.checkUpdate(context);
    }

    // 不实现
    @Override
    public void startUpdate() {
    }

    /**
     * Reports "Success" through the sync callback; nothing happens if CheckUpdate was never
     * called.
     */
    @Override
    public void skipUpdate() {
        GamePluginLog.i("xxxxxxxxxxxxxxxxx","skipUpdate");
        if(mCallback != null){
            mCallback.OnCommonProxySyncResult("Success");
        }
    }

    /**
     * Falls back to market_tgguanwang only when reading or parsing fails; a file without a channel
     * key gives an empty string.
     */
    public String Getchanels(Context context){
        String channel = "market_tgguanwang"; // 默认兜底
        try {
            JSONObject jsonObject = new JSONObject(StringAssist.getString(context, "channel.json"));
            channel = jsonObject.optString("channel");
        } catch (Exception e){
            Log.d("AndroidCC" , e.toString());
            e.printStackTrace();
        }
        return  channel;
    }

    /**
     * Same lookup as Getchanels, but it reads the file through BaseApplication.mApplication
     * instead of a passed context.
     */
    public String getChannelString(){
        String channel = "market_tgguanwang"; // 默认兜底
        try {
            JSONObject jsonObject = new JSONObject(StringAssist.getString(BaseApplication.mApplication, "channel.json"));
            channel = jsonObject.optString("channel");
        } catch (Exception e){
            Log.d("AndroidCC" , e.toString());
            e.printStackTrace();
        }
        return  channel;
    }

    /**
     * context is unused; the file is read through BaseApplication.mApplication, and a missing key
     * or any error gives an empty id.
     */
    public String GetRewardId(Context context){
        String rewardId = "";
        try {
            JSONObject jsonObject = new JSONObject(StringAssist.getString(BaseApplication.mApplication, "channel.json"));
            rewardId = jsonObject.optString("rewardId");
        } catch (Exception e){
            e.printStackTrace();
        }
        return  rewardId;
    }

}
