/*
 * Wraps an ad library's offer wall, spot ads and smart banner behind one lazily created singleton
 * that holds the latest Context. register runs at launch to initialise the library, start the
 * offer session and preload spot ads. The show methods then display ads only while
 * CGApplication.showYouMiAD is true. clear ends the offer session and drops the singleton, so the
 * next getInstance call builds a fresh one.
 */
package com.alvoria.crazystar.adv;

import android.content.Context;
import android.text.TextUtils;

import com.alvoria.crazystar.activity.CGApplication;
import com.ygsuiyi.AdManager;
import com.ygsuiyi.offers.OffersManager;
import com.ygsuiyi.smart.SmartBannerManager;
import com.ygsuiyi.spot.SpotManager;

public class YouMi {

    private static YouMi mInstance;
    private Context mCtx;

    private YouMi(Context context) {
        mCtx = context;
    }

    /**
     * Every call swaps in the given Context, even on an existing instance, when that Context is
     * non-null and differs, so callers should pass their current Context.
     */
    public static synchronized YouMi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new YouMi(context);
        }

        mInstance.setContext(context);

        return mInstance;
    }

    public void clear() {
        OffersManager.getInstance(mCtx).onAppExit();

        // Clearing the instance makes a later getInstance create a new wrapper instead of reusing
        // the one whose offer session has ended.
        mInstance = null;
    }

    public void register() {
        // 初始化接口，应用启动的时候调用
        // 参数：appId, appSecret, 调试模式
        AdManager.getInstance(mCtx).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);

        // 调用Offer接口
        OffersManager.getInstance(mCtx).onAppLaunch();

        // 调用Spot接口
        SpotManager.getInstance(mCtx).loadSpotAds();

        // 初始化智能Banner接口
        SmartBannerManager.init(mCtx);

        // 获取网络配置参数
        CGApplication.getOnlineYouMiConfig();
    }

    public void setContext(Context context) {
        if (context != null && mCtx != context)
            mCtx = context;
    }

    /**
     * A null or empty ID falls back to a fixed default, so setCustomUserId always receives a
     * non-empty ID.
     */
    public void setUserUnique(String strUserID) {
        String id = strUserID;
        if (TextUtils.isEmpty(id))
            id = "10000000";

        // 激活第三方用户唯一标识
        OffersManager.getInstance(mCtx).setCustomUserId(id);
    }

    public void show() {
        if (CGApplication.showYouMiAD) {
            // 展示Offer墙
            OffersManager.getInstance(mCtx).showOffersWall();
        }
    }

    public void smartBannerShow() {
        if (CGApplication.showYouMiAD) {
            SmartBannerManager.show(mCtx);
        }
    }

    public void spotManagerShow() {
        if (CGApplication.showYouMiAD) {
            SpotManager.getInstance(mCtx).showSpotAds(mCtx);
        }
    }
}
