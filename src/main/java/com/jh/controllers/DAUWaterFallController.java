/*
 * Runs an ad waterfall: a per-round copy of the configured platform list is consumed one entry at
 * a time, and each chosen entry becomes an adapter through newDAUAdsdapter and is asked to load.
 * Non-banner ads run NativeReqTask on reqTimer, and its request callback resubmits it until the
 * list empties or the total timeout passes. Banners run CacheBannerTask on the single-thread
 * bannerReqTimer: a loaded adapter is held in cacheBannerAdapter, showCacheBanner shows it, and
 * the next refresh is posted on mHandler. At each step a stored bid winner's price is compared
 * with the waterfall adapter's price to decide which one loads, and bidWinPrice keeps the winning
 * price for notifyBidResult when the next bid round starts. init must run before any request
 * because it creates mHandler, and createBannerReqTimer must run before banner requests.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;
import config.BannerConfig;

import consts.AdTypeConfig;

import core.LogUtil;
import core.RequestLimiter;
import core.SdkConfigManager;

import com.common.common.utils.MathUtil;
import com.jh.adapters.BannerAdapter;
import com.jh.adapters.BaseAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the adapter factory newDAUAdsdapter and the failure sink
 * notifyReceiveAdFailed; the rotation, timeout and bid-versus-waterfall logic lives here.
 */
public abstract class DAUWaterFallController extends BaseWaterFallController {
    /**
     * A new executor is created on every non-banner startRequestAd. The request callback resubmits
     * the task only while this executor is present and not shut down.
     */
    public ScheduledExecutorService reqTimer;
    /**
     * Last allowed request time in epoch milliseconds, keyed by platform id; it is read and
     * written only by canReqInter.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<>();
    /**
     * The round that is currently running. A callback from an earlier round sees that task is no
     * longer its own instance and does not resubmit.
     */
    public NativeReqTask task;
    /**
     * Created in init with the no-argument constructor, so it posts to the Looper of the thread
     * that called init; that thread must have a Looper.
     */
    private Handler mHandler;
    /**
     * 0 means there is no winning price to report. runRequestBid and runRequestBannerBid report a
     * positive value once and then reset it to 0.
     */
    public double bidWinPrice = 0;
    /**
     * When true, isHighMemory lets a banner adapter that reports high memory be skipped during
     * rotation.
     */
    private boolean isHighMemorySDK = false;
    /**
     * Set to a round's timeStart when NativeReqTask begins a new round, in milliseconds stored as
     * a double.
     */
    public double bidStartTime = System.currentTimeMillis(); //竞价请求的起始时间

    public DAUWaterFallController() {

    }

    /**
     * The handler must exist before super.init, since later requests and bid scheduling post to
     * it.
     */
    public void init(Context mContext) {
        mHandler = new Handler();
        super.init(mContext);
    }

    /**
     * One non-banner round. Each run() pulls one entry from its own list. A skipped or unstartable
     * entry recurses into run() at once, and a failed load comes back through ReqCallBack, which
     * executes the task again.
     */
    class NativeReqTask implements Runnable {
        public List<AdPlatDistribConfig> adPlatDistribConfigs;
        public int reqTime = 0;
        public int iReqOutTime;
        public int skipOutTime;
        private int reqCount; //请求的数量
        public long timeStart = System.currentTimeMillis();//开始请求时间

        public NativeReqTask() {
            setDefault();
        }

        /**
         * Copies the config list so removals affect only this round, wrapped as synchronized
         * because runs and callbacks can reach it from different threads. Timeouts are converted
         * from seconds to ms. When the per-adapter skip time is longer than the total, both fall
         * back to 3000 and 9000 ms; for example, 5 s total with 8 s skip gives 8000 > 5000, so the
         * fallback applies.
         */
        private void setDefault() {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatDistribConfig>(config.adPlatDistribConfigs));
            iReqOutTime = (int) (config.reqOutTime * 1000);
            skipOutTime = (int) (config.skipOutTime * 1000);
            if (skipOutTime > iReqOutTime) {
                skipOutTime = 3000;
                iReqOutTime = 9000;
            }
            reqTime = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        @Override
        public void run() {
            // reqTime is 0 only on the round's first adapter, so the clock starts once. Runs
            // resubmitted by the callback keep counting from the same timeStart.
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
                bidStartTime = timeStart;
            }
            // The chosen entry has already been removed from the list here, so an entry later
            // skipped, limited or timed out is used up for this round.
            AdPlatAdapterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
            // The total limit is measured from the round start. For example, iReqOutTime 9000 with
            // 9500 ms elapsed ends the round even if entries remain.
            boolean isTimeOut = (System.currentTimeMillis() - timeStart) > iReqOutTime;//超时
            if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
                adPlatAdpaterConfig = null;
                LogUtil.LogDByDebug(" wtf run with on net  ");
            }
            if (isTimeOut) {//超时
                adPlatAdpaterConfig = null;
                reportReqOutAdFail();//所有广告池总请求超时，退出轮转
            }

            // Null covers an empty list, no network, timeout, and remaining entries whose platform
            // has no adapter class.
            if (adPlatAdpaterConfig == null) {
                //竞价广告中
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    BaseAdapter baseAdapter = getBidWinAdapter();
                    setReqListener(baseAdapter);
                    loadBidAd();
                    return;
                }

                // Rotation totals are reported only when adzType is not 1, and not when the round
                // ended for lack of network.
                if (config.adzType != 1) {
                    if (!SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
                        reportRotaRequestAd();
                        reportRotaRequestAdFail(timeStart);//所有广告池总请求超时，退出轮转
                    }
                }
                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");//请求从配置到结束
                // For an interstitial, a failed round starts a new bid request.
                if (config.adzType == AdTypeConfig.ADS_TYPE_INTERS) {
                    runRequestBid();
                }
                return;
            }
            AdPlatDistribConfig adPlatDistribConfig = adPlatAdpaterConfig.getAdPlatConfig();
            // Recursing moves to the next entry. The depth is bounded by the list size because
            // every getAdpaterRotate call removes one entry.
            if (!canReqInter(adPlatDistribConfig)) {//请求间隔不足
                LogUtil.LogDByDebug("\u8bf7\u6c42\u95f4\u9694\u4e0d\u8db3\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            if (!RequestLimiter.getInstance().canReqMaxNum(config,adPlatDistribConfig.timesLimit,adPlatDistribConfig.platId)){//单平台请求次数
                LogUtil.LogDByDebug("\u8bf7\u6c42or\u8fd4\u56deor\u5c55\u793aor\u70b9\u51fb\uff0c\u8d85\u8fc7\u4e0a\u7ebf\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            // A rotaTimeOut above skipOutTime replaces the skip time for this adapter and can
            // lengthen the round. For example, skip 3000, total 9000 and rota 5000 give 9000 <
            // 10000, so the total becomes 14000 and config.reqOutTime becomes 14 by integer
            // division. That write to config carries into the next setDefault.
            BaseAdapter baseAdapter = newDAUAdsdapter(adPlatAdpaterConfig.getAdpaterClass(), adPlatDistribConfig);
            int rotaTimeOut = baseAdapter.getRotaTimeOut();
            if (rotaTimeOut > skipOutTime) {
                baseAdapter.setReqOutTime(rotaTimeOut);
                if (iReqOutTime < rotaTimeOut * 2) {
                    iReqOutTime += rotaTimeOut;
                    config.reqOutTime = iReqOutTime / 1000;
                    LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + iReqOutTime);
                }
            } else {
                baseAdapter.setReqOutTime(skipOutTime);
            }
            reqTime++;
            //检查平台内存消耗
            if (isHighMemory(baseAdapter)) {
                LogUtil.LogDByDebug("\u8be5\u5e73\u53f0\u8bf7\u6c42\u6d88\u8017cpu\u5bfc\u81f4\u6e38\u620f\u5361\u987f\uff0c\u8df3\u8fc7\u6b64\u5e73\u53f0\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }
            // When the bid wins, this waterfall adapter is never handled; the bid adapter gets
            // this round's listener and loads instead.
            if (isBidWin(baseAdapter)) {
                BaseAdapter winAdatper = getBidWinAdapter();
                setReqListener(winAdatper);
                loadBidAd();
                return;
            }
            setReqListener(baseAdapter);
            // false means the adapter could not start a request, so the next entry is tried
            // synchronously. true hands the outcome to ReqCallBack.
            boolean isHandle = baseAdapter.handle(reqCount);
            if (isHandle) {//成功请求
                baseAdapter.setNumCount(0);
            } else {
                run();
            }
        }

        /**
         * On success, rotation totals are reported. A bidding adapter then goes to onBidAdStarted;
         * any other adapter calls setBidFalse. On failure with an empty list, the round ends as in
         * run's null branch. On failure with entries left, the task is resubmitted.
         */
        private void setReqListener(BaseAdapter adapter) {
            adapter.setReaAdListener(new BaseAdapter.AdListener() {
                @Override
                public void ReqCallBack(Boolean isSuccess) {
                    LogUtil.LogDByDebug(" ReqCallBack-------- " + isSuccess);
                    if (isSuccess) {
                        if (config.adzType != 1) {
                            reportRotaRequestAd();//所有广告池总请求
                            reportRotaRequestAdSuccess(timeStart);//总请求成功，平均次数
                        }
                        // The return means setBidFalse is skipped for a bidding adapter.
                        if (adapter != null && adapter.isBidding()) {
                            onBidAdStarted();
                            return;
                        }
                        setBidFalse();
                    } else if (adPlatDistribConfigs.size() == 0) {
                        if (adPlatDistribConfigs.size() == 0) {
                            LogUtil.LogDByDebug("\u9002\u914d\u5668\u5168\u90e8\u8f6e\u8f6c\u5b8c\uff0c\u9000\u51fa\u8f6e\u8f6c");
                        } else {
                            LogUtil.LogDByDebug("\u603b\u65f6\u957f\u8d85\u65f6\uff0c\u9000\u51fa\u8f6e\u8f6c");
                        }
                        if (config.adzType != 1) {
                            reportRotaRequestAd();//所有广告池总请求
                            reportRotaRequestAdFail(timeStart);//所有广告池总请求超时，退出轮转
                        }
                        //使用竞胜广告
                        if (isSuccessBidAd() && getBidWinAdapter() != null) {
                            BaseAdapter baseAdapter = getBidWinAdapter();
                            setReqListener(baseAdapter);
                            loadBidAd();
                            return;
                        }
                        notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");//请求从配置到结束
                        if (config.adzType == AdTypeConfig.ADS_TYPE_INTERS) {
                            runRequestBid();
                        }
                    } else {
                        // A failure with entries left resubmits the same task. If reqTimer is null
                        // or shut down, or a later startRequestAd replaced this round, it stops here.
                        if (reqTimer != null && !reqTimer.isShutdown()) {
                            if (task == NativeReqTask.this) {
                                reqTimer.execute(task);
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                }

                @Override
                public void ClickCallBack() {
                }
            });
        }
    }

    /**
     * Returns true only when the flag is set and the adapter is a BannerAdapter that reports high
     * memory; every other case returns false.
     */
    private boolean isHighMemory(BaseAdapter baseAdapterTemp) {
        if (isHighMemorySDK) {
            if (baseAdapterTemp != null) {
                if (baseAdapterTemp instanceof BannerAdapter) {
                    return ((BannerAdapter) baseAdapterTemp).isHighMemoryBanner();
                }
            }
        }
        return false;
    }

    /**
     * 选取优先级数值最小的平台，同优先级按比例随机
     */
    private AdPlatDistribConfig getRotaPlatConfig(List<AdPlatDistribConfig> adPlatDistribConfigs) {
        // An empty or null list returns null, which getPlatAdapterConfig passes on and run treats
        // as the end of the round.
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
            return null;
        }
        AdPlatDistribConfig adPlatDistribConfig = null;
        if (adPlatDistribConfigs.size() == 1) {
            adPlatDistribConfig = adPlatDistribConfigs.get(0);
        } else if (adPlatDistribConfigs.size() > 1) {
            // The scan keeps the group sharing the lowest priority value, restarting both the
            // group and the total whenever a lower value appears. Percents are scaled by 100 and
            // truncated. For example, (p2, 0.3), (p1, 0.5), (p1, 0.2) leave the last two entries
            // with a total of 70.
            int priority = adPlatDistribConfigs.get(0).priority;
            List<AdPlatDistribConfig> priorityTempConfigs = new ArrayList<AdPlatDistribConfig>();
            priorityTempConfigs.add(adPlatDistribConfigs.get(0));
            int totalPercent = (int) (adPlatDistribConfigs.get(0).percent * 100);
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int tempPriority = adPlatDistribConfigs.get(i).priority;
                if (tempPriority < priority) {//较小优先级
                    priority = tempPriority;
                    priorityTempConfigs.clear();
                    priorityTempConfigs.add(adPlatDistribConfigs.get(i));
                    totalPercent = (int) (adPlatDistribConfigs.get(i).percent * 100);
                } else if (tempPriority == priority) {
                    priorityTempConfigs.add(adPlatDistribConfigs.get(i));
                    totalPercent += (int) (adPlatDistribConfigs.get(i).percent * 100);
                }
            }

            if (priorityTempConfigs.size() == 1) {
                adPlatDistribConfig = priorityTempConfigs.get(0);
            } else if (priorityTempConfigs.size() > 1) {//比例
                Random random = new Random();
                int curPercent = 0;
                // ran falls in [0, totalPercent). Cumulative sums pick the entry, so with 50 and
                // 20, ran 0–49 selects the first and 50–69 the second. If every percent in the
                // group truncates to 0, the total is 0 and nextInt throws
                // IllegalArgumentException.
                int ran = random.nextInt(totalPercent);
                for (int i = 0; i < priorityTempConfigs.size(); i++) {
                    adPlatDistribConfig = priorityTempConfigs.get(i);
                    int percent = (int) (adPlatDistribConfig.percent * 100);
                    curPercent += percent;
                    if (ran < curPercent) {
                        break;
                    }
                }
            }
            // Only the temporary group is cleared; the chosen entry is removed from the caller's
            // list in getPlatAdapterConfig.
            priorityTempConfigs.clear();
        }
        return adPlatDistribConfig;
    }

    /**
     * 根据优先级分流
     */
    private AdPlatAdapterConfig getAdpaterRotate(List<AdPlatDistribConfig> adPlatDistribConfigs) {
        AdPlatDistribConfig adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
    }

    /**
     * The selected entry is removed from the list whether or not its platform id maps to an
     * adapter class. An unknown id makes it pick again among the rest, so the result is the first
     * mappable pick or null when the list runs out.
     */
    private AdPlatAdapterConfig getPlatAdapterConfig(List<AdPlatDistribConfig> adPlatDistribConfigs, AdPlatDistribConfig adPlatDistribConfig) {

        if (adPlatDistribConfig != null) {
            Class adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            if (adpaterClass != null) {
                AdPlatAdapterConfig adPlatAdapterConfig = new AdPlatAdapterConfig(adpaterClass, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                return adPlatAdapterConfig;
            }
            adPlatDistribConfigs.remove(adPlatDistribConfig);
            if (adPlatDistribConfigs.size() > 0) {
                return getAdpaterRotate(adPlatDistribConfigs);
            }
        }
        return null;
    }


    /**
     * Pairs the adapter class resolved from a platform id with that entry's config, so run can
     * build the adapter and read its limits.
     */
    class AdPlatAdapterConfig {
        public AdPlatDistribConfig adPlatConfig;
        public Class<?> adpaterClass;

        public AdPlatAdapterConfig(Class<?> adpaterClass, AdPlatDistribConfig adPlatConfig) {
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }

        public AdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }

        public void setAdPlatConfig(AdPlatDistribConfig adPlatDistribConfig) {
            this.adPlatConfig = adPlatDistribConfig;
        }

        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adpaterClass = adpaterClass;
        }

    }

    /**
     * reqInter is a per-platform minimum gap in seconds. A value below 1 always allows the
     * request, and so does a platform's first request; otherwise more than reqInter*1000 ms must
     * have passed. The time is stored only when the request is allowed. For example, reqInter 5
     * with a last request 3 s ago gives false and leaves the stored time unchanged. The parameter
     * hides the config field.
     */
    public boolean canReqInter(AdPlatDistribConfig config) {
        int platId = config.platId;
        boolean isCanReq = false;
        long currentTime = System.currentTimeMillis();
        double reqInter = config.reqInter;
        if (reqInter < 1) {
            mReqTime.put(platId, currentTime);
            isCanReq = true;
        } else if (mReqTime.containsKey(platId)) {
            long preTime = mReqTime.get(platId);
            if (currentTime - preTime > reqInter * 1000) {
                mReqTime.put(platId, currentTime);
                isCanReq = true;
            }
        } else {
            mReqTime.put(platId, currentTime);
            isCanReq = true;
        }
        return isCanReq;
    }

//*************************************************bidding

    /**
     * 竞价优先返回
     */
    public boolean isBidWin(BaseAdapter baseAdapter) {
        // Returns true only when a bid winner exists with a positive price strictly above the
        // waterfall price. For example, bid 1.2 against waterfall 0.8 means the bid wins and 0.8
        // becomes its lose price if that is above the lose price it already had. A tie or a higher
        // waterfall price lets the waterfall win. Every path that returns false stores the
        // waterfall price in bidWinPrice.
        if (isSuccessBidAd()) {
            BaseAdapter bidAdapter = getBidWinAdapter();
            if (bidAdapter != null && bidAdapter.getAdPrice() > 0) {
                int bidPlatId = bidAdapter.getAdPlatId();
                double bidPrice = bidAdapter.getAdPrice();

                int wtfPlatId = baseAdapter.getAdPlatId();
                double wtfPrice = baseAdapter.getAdPrice();

                if (bidPrice > wtfPrice) {
                    LogUtil.LogDByDebug(" Bidding win bidPlat: " + bidPlatId + " bidPrice:" + bidPrice);
                    if (wtfPrice > bidAdapter.getLosePrice()) {
                        bidAdapter.setLosePrice(wtfPrice);
                        bidAdapter.setLosePlat(wtfPlatId);
                    }
                    return true;
                } else {
                    AdState = STATE_WATERFALL_WIN;
                    LogUtil.LogDByDebug(" Wtf win wtfPlat: " + wtfPlatId + " wtfPrice:" + wtfPrice);
                    // This is the inherited adapter field, not the parameter; it gets the losing
                    // bid's platform and price.
                    if (adapter != null) {
                        adapter.setLosePlat(bidPlatId);
                        adapter.setLosePrice(bidPrice);
                    }
                    saveWinnerPrice(wtfPrice);
                }
            } else {
                saveWinnerPrice(baseAdapter.getAdPrice());
            }
        } else {
            saveWinnerPrice(baseAdapter.getAdPrice());
        }
        return false;
    }

//********************************************************bidReq

    private double getStartRequestBidAdvanceTime() {
        // The delay before a new bid round, in seconds: 3 unless the ad is a banner.
        if (config == null) {
            return 3; //竞价广告可提提前或说延迟开始请求竞价
        }
        if (config.adzType == AdTypeConfig.ADS_TYPE_BANNER) {
            BannerConfig bannerConfig = (BannerConfig) config;
            // Value is in seconds: banRefreshTime minus bidAdvanceTime, floored at 0. For example,
            // 30 and 5 give 25 s, which becomes 25000 ms when posted. A banner config must be
            // a BannerConfig.
            return Math.max((double) MathUtil.toLong(bannerConfig.banRefreshTime) - MathUtil.toLong(bannerConfig.bidAdvanceTime), 0.0);
        }
        return 3; //竞价广告可提提前或说延迟开始请求竞价
    }

    /**
     * 开始发起竞价请求 延迟 or manager配置控制
     */
    public void startRequestBid() {
        // setBidConfig runs before the network check, so the bid config is applied even when the
        // request is then dropped.
        setBidConfig();
        if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
            LogUtil.LogDByDebug(" wtf noNet stop bidding ");
            return;
        }
        setRequestBid();
    }

    /**
     * Reports the previous winner, then schedules the next bid round after the advance time. For
     * example, 3 s posts with a 3000 ms delay. A splash returns before the reset, so its
     * bidWinPrice is kept.
     */
    private void runRequestBid() {
        double startRequestBidTime = getStartRequestBidAdvanceTime();
        if (bidWinPrice > 0) {
            // AdState is STATE_BIDDING_WIN only after loadBidAd, so the report says whether the
            // bid or the waterfall won.
            boolean isBid = AdState == STATE_BIDDING_WIN;
            notifyBidResult(isBid, bidWinPrice);
        }
        // A splash reports the result but starts no new bid.
        if (config.adzType == AdTypeConfig.ADS_TYPE_SPLASH) {
            return;
        }
        bidWinPrice = 0;
        setBidConfig();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.LogDByDebug("runRequestBid  ");
                // The network is checked again when the delay ends, because it can drop between
                // scheduling and running.
                if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
                    LogUtil.LogDByDebug(" wtf noNet stop bidding ");
                    return;
                }
                setRequestBid();
            }
        }, MathUtil.toLong(startRequestBidTime * 1000));
    }

    /**
     * Does nothing unless the winner has a positive price. AdState is set before showing, so the
     * next runRequestBid reports this as a bid win.
     */
    private void loadBidAd() {
        BaseAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter != null && bidWinAdapter.getAdPrice() > 0) {
            AdState = STATE_BIDDING_WIN;
            bidWinAdapter.switchRootView(getBannerRootView());
            saveWinnerPrice(bidWinAdapter.getAdPrice());
            setSelectAdapter(bidWinAdapter);
            loadBid();
            showBidAd();
        }
    }

    public void saveWinnerPrice(double bidWinPrice) {
        this.bidWinPrice = bidWinPrice;
    }

    /**
     * The same as runRequestBid with no delay and no splash exit. On no network it clears
     * isStartRequestBid, which makes bannerRequestTask fall back to a fresh waterfall round.
     */
    private void runRequestBannerBid() {
        if (bidWinPrice > 0) {
            boolean isBid = AdState == STATE_BIDDING_WIN;
            notifyBidResult(isBid, bidWinPrice);
        }
        bidWinPrice = 0;
        setBidConfig();
        LogUtil.LogDByDebug("runRequestBannerBid  ");
        if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
            LogUtil.LogDByDebug("runRequestBannerBid  wtf noNet stop bidding ");
            isStartRequestBid = false;
            return;
        }
        setRequestBid();
    }

    /**
     * banner竞价失败时
     *
     * @return 该广告重试间隔时间
     */
    private int getBannerFailTime(BaseAdapter baseAdapterTemp) {
        // The caller must pass a BannerAdapter, or the cast throws ClassCastException; the result
        // is used as a delay in milliseconds.
        BannerAdapter bannerAdapter = (BannerAdapter) baseAdapterTemp;
        return bannerAdapter.getBannerFailTime();
    }

    /**
     * @return 该banner的刷新间隔时间
     */
    private int getRefreshTime(BaseAdapter baseAdapterTemp) {
        // Also cast to BannerAdapter; the value is used directly as a millisecond delay and as the
        // visibility window in isSkipShowWfAdapter.
        BannerAdapter bannerAdapter = (BannerAdapter) baseAdapterTemp;
        return bannerAdapter.getBannerRefreshTime();
    }


    public void setHighMemorySDK(boolean highMemorySDK) {
        isHighMemorySDK = highMemorySDK;
    }
//*********************************************************

    private int nativeReqCount;
    private int bannerFailRefreshTime;

    /**
     * No adapters means an immediate failure report, and a null config returns silently.
     */
    public void startRequestAd(int counts) {
        nativeReqCount = counts;
        //若无适配器
        if (adapters == null || adapters.size() == 0) {
            LogUtil.LogDByDebug("\u65e0\u9002\u914d\u5668");
            notifyReceiveAdFailed("\u65e0\u9002\u914d\u5668");
            return;
        }

        if (config == null) {
            return;
        }

        // The banner path runs on bannerReqTimer, so createBannerReqTimer must have been called.
        // It cancels any pending refresh, re-enables auto refresh, and shows the cached banner or
        // marks a show as pending.
        if (config.adzType == AdTypeConfig.ADS_TYPE_BANNER) {//banner广告开始倒计时定时请求  ***
            bannerReqTimer.execute(new Runnable() {
                @Override
                public void run() {
                    cacheBannerAdTask.removeBannerRefreshTask();
                    cacheBannerAdTask.setAutoRefresh(true);
                    showCacheBanner();
                }
            });
        } else {
            //旧task没清空
            if (reqTimer != null) {
                this.reqTimer.shutdownNow();
                this.reqTimer = null;
            }
            this.reqTimer = Executors.newScheduledThreadPool(1);
            task = new NativeReqTask();
            task.setReqCount(counts);
            reqTimer.execute(task);
        }
    }

    @Override
    public abstract BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig);

    public abstract void notifyReceiveAdFailed(String failMsg);

    @Override
    public void checkRequestComplete() {
        bannerReqTimer.execute(new Runnable() {
            @Override
            public void run() {
                cacheBannerAdTask.setDefault();//清空初始化
                cacheBannerAdTask.run();
            }
        });
    }

    //********************************************Banner**
    // 定时器
    public ScheduledExecutorService bannerReqTimer = null; //任务抢占执行
    /**
     * The banner that is loaded and waiting to be shown. Callbacks and bid wins set it, and
     * showCacheBanner clears it after one use.
     */
    private BaseAdapter cacheBannerAdapter = null;
    public CacheBannerTask cacheBannerAdTask = null;

    /**
     * Safe to call repeatedly: the executor and task are created only once. The single thread runs
     * all banner state changes in order.
     */
    public void createBannerReqTimer() {
        if (bannerReqTimer == null) {
            bannerReqTimer = Executors.newSingleThreadScheduledExecutor();
        }
        if (cacheBannerAdTask == null) {
            cacheBannerAdTask = new CacheBannerTask();
        }
    }

    /**
     * Cycles between LOAD, where a successful load is only cached, and SHOW, where a show is
     * pending and the next loaded or bid-won adapter is shown immediately.
     */
    class CacheBannerTask implements Runnable { //每一次有效轮转再发起新一轮缓存banner
        public List<AdPlatDistribConfig> adPlatDistribConfigs;
        public int reqTime = 0;
        public int iReqOutTime;
        public int skipOutTime;
        private int reqCount;
        public long timeStart = System.currentTimeMillis();//开始请求时间
        public BannerRequestStatus bannerRequestStatus = BannerRequestStatus.LOAD;
        public BaseAdapter showAdapter;  //展示的adapter
        public int reqFailCount = 0; //连续请求失败次数
        public int bannerConfigNum = 0; //配置的广告数量
        /**
         * volatile because it is set through setAutoRefresh from callers outside the banner thread
         * and read inside bannerRefreshTask on bannerReqTimer.
         */
        private volatile boolean canAutoRefresh = false;

        public CacheBannerTask() {
            setDefault();
        }

        /**
         * The same timeout setup as NativeReqTask, plus bannerConfigNum. reqFailCount,
         * bannerRequestStatus and showAdapter are kept across rounds.
         */
        private void setDefault() {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatDistribConfig>(config.adPlatDistribConfigs));
            bannerConfigNum = adPlatDistribConfigs.size();
            iReqOutTime = (int) (config.reqOutTime * 1000);
            skipOutTime = (int) (config.skipOutTime * 1000);
            if (skipOutTime > iReqOutTime) {
                skipOutTime = 3000;
                iReqOutTime = 9000;
            }
            reqTime = 0;
        }

        public void setBannerRequestStatus(BannerRequestStatus bannerRequestStatus) {
            this.bannerRequestStatus = bannerRequestStatus;
        }

        /**
         * The show time stamped here lets isSkipShowWfAdapter measure how long the current banner
         * has been visible.
         */
        public void setShowAdapter(BaseAdapter showAdapter) {
            this.showAdapter = showAdapter;
            if (showAdapter != null)
                showAdapter.setShowTime(System.currentTimeMillis());
        }

        /**
         * After a banner shows, the next caching round starts at once (a bid, or a waterfall if no
         * bid started). The refresh is posted getRefreshTime ms later; for example, 30000 shows
         * the cached banner 30 s on.
         */
        private void showPreLoadBanner(BaseAdapter adapter) {
            bannerRequestTask.run();
            mHandler.postDelayed(bannerRefreshTask, getRefreshTime(adapter));
            LogUtil.LogD(" \u5c55\u793a\u56de\u8c03 BannerShowCallBack adapter " + adapter.getAdPlatId() + " \u4e0b\u4e00\u6b21banner\u5237\u65b0\u65f6\u95f4 " + getRefreshTime(adapter));
        }

        /**
         * Posted on mHandler and moved onto bannerReqTimer. It shows only while auto refresh is
         * enabled, and since it is one fixed instance, removeBannerRefreshTask can cancel it.
         */
        private final Runnable bannerRefreshTask = new Runnable() { //bannerTask
            public void run() {
                bannerReqTimer.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.LogD("bannerRefreshTask canAutoRefresh " + canAutoRefresh);
                        if (canAutoRefresh) {
                            showCacheBanner();
                        }
                    }
                });
            }
        };

        /**
         * If the bid round did not start, for example because there was no network, a fresh
         * waterfall round runs instead.
         */
        private final Runnable bannerRequestTask = new Runnable() {//bannerTask
            @Override
            public void run() {
                runRequestBannerBid();
                if (!isStartRequestBid) {//未发起竞价
                    cacheBannerAdTask.setDefault();//重新初始化
                    cacheBannerAdTask.run();
                }
            }
        };

        public void removeBannerRefreshTask() {
            mHandler.removeCallbacks(bannerRefreshTask);
        }

        public void setAutoRefresh(boolean canAutoRefresh) {
            this.canAutoRefresh = canAutoRefresh;
        }

        @Override
        public void run() {
            // A pending show with a banner already cached is served from the cache without a new
            // request.
            if (bannerRequestStatus == BannerRequestStatus.SHOW && cacheBannerAdapter != null) {
                showCacheBanner();
                return;
            }
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
            }
            AdPlatAdapterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
            boolean isTimeOut = (System.currentTimeMillis() - timeStart) > iReqOutTime;//超时
            if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
                adPlatAdpaterConfig = null;
                LogUtil.LogDByDebug(" wtf run with on net  ");
            }
            if (isTimeOut) {//超时
                adPlatAdpaterConfig = null;
                reportReqOutAdFail();//所有广告池总请求超时，退出轮转
            }
            LogUtil.LogD("CacheBannerAdTask isTimeOut " + isTimeOut + " adPlatAdpaterConfig " + adPlatAdpaterConfig);
            if (adPlatAdpaterConfig == null) {
                //竞价广告中
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    reqFailCount = 0;
                    cacheBannerAdapter = getBidWinAdapter();
                    if (BannerRequestStatus.SHOW == bannerRequestStatus) {
                        showCacheBanner();
                    }
                    return;
                }
                if (!SdkConfigManager.getInstance().isStopRequestWithNoNet()) {//无网
                    reportRotaRequestAd();
                    reportRotaRequestAdFail(timeStart);//所有广告池总请求超时，退出轮转
                }
                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                // The first two consecutive failures retry at once. From the third on, the retry
                // waits banRefreshTime seconds; for example, 30 gives 30000 ms. config must be a
                // BannerConfig here.
                reqFailCount++;
                if (reqFailCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int bannerRefreshTime = (int) (((BannerConfig) config).banRefreshTime * 1000);
                    bannerReqTimer.schedule(bannerRequestTask, bannerRefreshTime, TimeUnit.MILLISECONDS);
                }
                return;
            }
            // Skips this entry when the same platform, compared by getRealPlatId, has a banner
            // still inside its refresh window that cannot show-load.
            if (isSkipShowWfAdapter(adPlatAdpaterConfig)) {
                LogUtil.LogDByDebug("\u8df3\u8fc7\u8bf7\u6c42 \u6b63\u5728\u6709\u6548\u5c55\u793a\u671f\u5185\u7684banner");
                run();
                return;
            }
            AdPlatDistribConfig adPlatDistribConfig = adPlatAdpaterConfig.getAdPlatConfig();

            if (!canReqInter(adPlatDistribConfig)) {//请求间隔不足
                LogUtil.LogDByDebug("\u8bf7\u6c42\u95f4\u9694\u4e0d\u8db3\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }
            if (!RequestLimiter.getInstance().canReqMaxNum(config,adPlatDistribConfig.timesLimit,adPlatDistribConfig.platId)){//单平台请求次数
                LogUtil.LogDByDebug("\u8bf7\u6c42or\u8fd4\u56deor\u5c55\u793aor\u70b9\u51fb\uff0c\u8d85\u8fc7\u4e0a\u7ebf\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            // The same timeout lengthening as in NativeReqTask, and it likewise writes the new
            // total back to config.reqOutTime.
            BaseAdapter baseAdapterTemp = newDAUAdsdapter(adPlatAdpaterConfig.getAdpaterClass(), adPlatDistribConfig);
            int rotaTimeOut = baseAdapterTemp.getRotaTimeOut();
            if (rotaTimeOut > skipOutTime) {
                baseAdapterTemp.setReqOutTime(rotaTimeOut);
                if (iReqOutTime < rotaTimeOut * 2) {
                    iReqOutTime += rotaTimeOut;
                    config.reqOutTime = iReqOutTime / 1000;
                    LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + iReqOutTime);
                }
            } else {
                baseAdapterTemp.setReqOutTime(skipOutTime);
            }
            reqTime++;
            //检查平台内存消耗
            if (isHighMemory(baseAdapterTemp)) {
                LogUtil.LogDByDebug("\u8be5\u5e73\u53f0\u8bf7\u6c42\u6d88\u8017cpu\u5bfc\u81f4\u6e38\u620f\u5361\u987f\uff0c\u8df3\u8fc7\u6b64\u5e73\u53f0\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }
            //竞价平台
            if (isBidWin(baseAdapterTemp)) {
                // A bid win caches the bid adapter instead of requesting this one, and shows it if
                // a show is pending.
                reqFailCount = 0;
                cacheBannerAdapter = getBidWinAdapter();
                if (BannerRequestStatus.SHOW == bannerRequestStatus) {
                    showCacheBanner();
                }
                return;
            }

            setReqListener(baseAdapterTemp);
            boolean isHandle = baseAdapterTemp.handle(reqCount);
            if (isHandle) {//成功请求
                baseAdapterTemp.setNumCount(0);
            } else {
                run();
            }
        }

        public void setReqListener(BaseAdapter adapter) {
            // Each callback is moved onto bannerReqTimer, so cacheBannerAdapter, reqFailCount and
            // the list change only on that single thread.
            adapter.setBannerReadAdListener(new BaseAdapter.BannerRequestCallBack() {
                @Override
                public void BannerReqCallBack(boolean isSuccess) {
                    bannerReqTimer.execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.LogDByDebug(" BannerReqCallBack " + isSuccess + " bannerRequestStatus " + bannerRequestStatus + " isBid " + adapter.isBidding());
                            if (isSuccess) {
                                reportRotaRequestAd();//所有广告池总请求
                                reportRotaRequestAdSuccess(timeStart);//总请求成功，平均次数
                                // A successful bidding adapter returns before caching, and
                                // reqFailCount is not reset.
                                if (adapter.isBidding()) {
                                    return;
                                }
                                setBidFalse();
                                reqFailCount = 0;
                                if (BannerRequestStatus.SHOW == bannerRequestStatus) {
                                    cacheBannerAdapter = adapter;
                                    showCacheBanner();
                                } else if (BannerRequestStatus.LOAD == bannerRequestStatus) {
                                    cacheBannerAdapter = adapter;
                                }
                            } else if (adPlatDistribConfigs.size() == 0) {
                                reportRotaRequestAd();//所有广告池总请求
                                reportRotaRequestAdFail(timeStart);//所有广告池总请求超时，退出轮转
                                if (adapter.isBidding()) {
                                    return;
                                }
                                //使用竞胜广告
                                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                                    reqFailCount = 0;
                                    cacheBannerAdapter = getBidWinAdapter();
                                    if (BannerRequestStatus.SHOW == bannerRequestStatus) {
                                        showCacheBanner();
                                    }
                                    return;
                                }

                                reqFailCount++;
                                if (reqFailCount < 3) {
                                    bannerRequestTask.run();
                                } else {
                                    // From the third consecutive failure on, the wait comes from
                                    // this adapter's banner fail time, in ms.
                                    int banFailTime = getBannerFailTime(adapter);
                                    bannerReqTimer.schedule(bannerRequestTask,
                                            banFailTime, TimeUnit.MILLISECONDS);
                                }
                                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                            } else {//轮转，广告池没轮转完
                                if (adapter.isBidding()) {
                                    return;
                                }
                                // Entries remain, so the shared cacheBannerAdTask continues the
                                // same round with the next entry.
                                cacheBannerAdTask.run();
                            }
                        }
                    });
                }

                @Override
                public void BannerShowCallBack() {
                    bannerReqTimer.execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.LogD("BannerShowCallBack");
                            // Runs on the banner thread, so the next round and the refresh
                            // scheduling stay in order with request callbacks.
                            showPreLoadBanner(adapter);
                        }
                    });

                }
            });


        }

        /**
         * 判断：跳过这个适配器，用现有缓存banner
         */
        private boolean isSkipShowWfAdapter(AdPlatAdapterConfig adPlatAdpaterConfig) {
            // All three must hold: the shown adapter cannot show-load, it is the same real
            // platform, and fewer than getRefreshTime ms have passed since it was shown.
            return showAdapter != null && !showAdapter.canShowLoad()
                    && getRealPlatId(showAdapter.getAdPlatId()) == getRealPlatId(adPlatAdpaterConfig.adPlatConfig.platId)
                    && System.currentTimeMillis() - showAdapter.getShowBannerTime() < getRefreshTime(showAdapter);
        }

        private int getRealPlatId(int platId) {
            // Ids above 10000 map to their id divided by 100 (integer division); for example,
            // 12345 gives 123, and 1000 stays 1000.
            return platId > 10000 ? platId / 100 : platId;
        }
    }


    /**
     * SHOW is set first. With nothing cached it stays SHOW, so the next successful load or bid win
     * shows immediately. With a cached adapter it goes back to LOAD; a bidding adapter loads
     * through loadBidAd and clears showAdapter, any other starts showing. The cache is then
     * cleared so each adapter is shown once.
     */
    public void showCacheBanner() {
        LogUtil.LogD("DAUWaterFallController showCacheBanner cacheBannerAdapter  " + cacheBannerAdapter);
        cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.SHOW);
        if (cacheBannerAdapter != null) {
            cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
            if (cacheBannerAdapter.isBidding()) {//竞胜广告 再做一次竞价通知平台
                cacheBannerAdTask.setReqListener(cacheBannerAdapter);
                loadBidAd();
                cacheBannerAdTask.setShowAdapter(null);//清空竞价缓存
            } else {
                cacheBannerAdTask.setShowAdapter(cacheBannerAdapter);
                View showView = getBannerRootView();
                cacheBannerAdapter.switchRootView(showView);
                cacheBannerAdapter.startShowAd();
            }
            cacheBannerAdapter = null;
        }
    }

    /**
     * The two banner states; LOAD is the initial value in CacheBannerTask.
     */
    enum BannerRequestStatus {
        LOAD,
        SHOW;

        /**
         * This is an overload, not an override of Object.equals: it compares declaration
         * positions, so LOAD matches the AdsBidType constant at ordinal 0.
         */
        public boolean equals(AdsBidType adsBidType) {
            return this.ordinal() == adsBidType.ordinal();
        }
    }

    /**
     * 竞胜成功 banner创建各自的view
     */
    public View getBannerRootView() {
        // Returns null here; loadBidAd and showCacheBanner pass the result to switchRootView.
        return null;
    }

}
