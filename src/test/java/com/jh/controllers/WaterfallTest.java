/*
 * Runs the ad waterfall controllers against configs built from TestSupport lines, with one
 * Recorder catching listener calls in order. Each test builds an IntersController or
 * VideoController and calls round(). round() clears the recorder, calls load, then pumps the
 * looper until "received" or "failed" arrives. The tests then check which platform id won, what
 * was logged under the StatisticsHelper tag, and how show, click and close come back. In the
 * bidding tests, merely building the controller starts a bid, so they wait for isSuccessBidAd
 * before the first round.
 */
package com.jh.controllers;

import static cube.crush.color.match.triple.puzzle.TestSupport.await;
import static cube.crush.color.match.triple.puzzle.TestSupport.config;
import static cube.crush.color.match.triple.puzzle.TestSupport.line;
import static cube.crush.color.match.triple.puzzle.TestSupport.logged;
import static cube.crush.color.match.triple.puzzle.TestSupport.press;
import static cube.crush.color.match.triple.puzzle.TestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import adcontrollers.IntersController;
import adcontrollers.VideoController;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;
import config.BidPlatVirId;
import config.IntersConfig;
import config.VideoConfig;

import consts.AdTypeConfig;

import cube.crush.color.match.triple.puzzle.TestSupport.Recorder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    private Activity activity;
    /**
     * One recorder is shared by every controller a test builds. Because round() clears it,
     * assertions see only the latest round and the show events that follow it.
     */
    private Recorder heard;

    @Before
    public void setUp() {
        // A fully set-up activity, so controllers can show dialogs and the connectivity service
        // can be reached and altered.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        heard = new Recorder();
    }

    /**
     * Each line's arguments are platform id, ad id, priority, percent and price, in that order.
     */
    private IntersConfig intersConfig(AdPlatDistribConfig... lines) {
        return config(new IntersConfig(), "inters-test", AdTypeConfig.ADS_TYPE_INTERS, lines);
    }

    /** Loads once and waits for the round's end: the platform loaded, or 0 on failure. */
    private int round(IntersController controller) {
        heard.events.clear();
        controller.load();
        await(() -> heard.heard("received") || heard.heard("failed"));
        // The id is read from the controller's current adapter only after "received" was heard. A
        // failed round returns 0, whatever the adapter holds.
        return heard.heard("received") ? controller.adapter.getAdPlatId() : 0;
    }

    private static BidPlatVirId bid(int platformId, String adId, double price) {
        BidPlatVirId bid = new BidPlatVirId();
        bid.platformId = platformId;
        bid.adIdVals = adId;
        bid.price = price;
        return bid;
    }

    @Test
    public void interstitialRoundTriesPlatformsByPriorityAndItsAdShows() {
        // Lines are tried from priority 1 upward. Platform 123 has no adapter and 90001 has an
        // empty ad id, so both fail, and the round ends on 90002 at priority 3.
        IntersController inters = new IntersController(intersConfig(line(90002, "inters-a", 3, 1, 1),
                line(123, "no-adapter", 1, 1, 1), line(90001, "", 2, 1, 1)), activity, heard);
        assertEquals(90002, round(inters));
        assertTrue(inters.isLoaded());
        assertTrue(logged("StatisticsHelper", "ad_rotation_success"));

        inters.show();
        await(() -> heard.heard("shown"));
        ((android.view.ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        press("Close");
        // The exact list proves no extra callbacks were made, such as a second "received".
        assertEquals(List.of("received", "shown", "clicked", "closed"), heard.events);
        // Closing uses up the ad, so nothing is loaded until the next load.
        assertFalse(inters.isLoaded());
    }

    @Test
    public void videoRoundRewardsWhenTheVideoEnds() {
        VideoController video = new VideoController(config(new VideoConfig(), "video-test", AdTypeConfig.ADS_TYPE_VIDEO,
                line(900, "video-a", 1, 1, 5)), activity, heard);
        assertEquals(900, round(video));
        video.show();
        // The reward comes before Close is pressed; the list below fixes that order.
        await(() -> heard.heard("rewarded"));
        press("Close");
        assertEquals(List.of("received", "shown", "rewarded", "closed"), heard.events);
    }

    @Test
    public void roundRules() {
        // Ties split by percent: a 0 % line is never picked, though listed first.
        assertEquals(90002, round(new IntersController(intersConfig(line(90001, "a", 1, 0, 1), line(90002, "b", 1, 1, 1)), activity, heard)));

        // A platform whose interval has not passed, or whose daily limit is spent, is skipped.
        AdPlatDistribConfig interval = line(90001, "a", 1, 1, 1);
        // With a 60 interval, 90001 loads in the first round. It is then skipped in the second, so
        // the priority-2 line takes the round.
        interval.reqInter = 60;
        IntersController waiting = new IntersController(intersConfig(interval, line(90002, "b", 2, 1, 1)), activity, heard);
        assertEquals(90001, round(waiting));
        assertEquals(90002, round(waiting));
        AdPlatDistribConfig limited = line(90001, "a", 1, 1, 1);
        // A limit of 1 is spent by the first load, so the second round falls through to 90002.
        limited.timesLimit = 1;
        IntersController daily = new IntersController(intersConfig(limited, line(90002, "b", 2, 1, 1)), activity, heard);
        assertEquals(90001, round(daily));
        assertEquals(90002, round(daily));

        // All tried and failed.
        assertEquals(0, round(new IntersController(intersConfig(line(90001, "", 1, 1, 1)), activity, heard)));
        // An empty ad id is the only line and fails, so the round fails and the rotation failure
        // is logged.
        assertTrue(logged("StatisticsHelper", "ad_rotation_fail"));

        // The round's budget spent.
        IntersConfig tight = intersConfig(line(90001, "", 1, 1, 1), line(90002, "", 2, 1, 1), line(90003, "c", 3, 1, 1));
        // A 0.001 round budget runs out before the loadable priority-3 line is reached. The round
        // fails and a timeout is logged, not a plain rotation failure.
        tight.reqOutTime = 0.001;
        tight.skipOutTime = 0;
        assertEquals(0, round(new IntersController(tight, activity, heard)));
        assertTrue(logged("StatisticsHelper", "ad_request_timeout"));

        // No network: no request.
        IntersController offline = new IntersController(intersConfig(line(900, "a", 1, 1, 1)), activity, heard);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the round ends in "failed" without a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, round(offline));
    }

    @Test
    public void higherBidWinsIsUsedAndReportedOnTheNextBid() {
        // The waterfall line has an empty ad id and price 2, while the bid offers 10.
        IntersConfig config = intersConfig(line(90001, "", 1, 1, 2));
        config.bidPlatVirIds.add(bid(90009, "bid-unit", 10));
        IntersController inters = new IntersController(config, activity, heard);
        // Building the controller already starts the bid; load must wait until it has succeeded.
        await(inters::isSuccessBidAd);

        // The bid's 10 beats the waterfall's 2, so the loaded adapter is the bidding one.
        assertEquals(90009, round(inters));
        assertTrue(inters.adapter.isBidding());
        inters.show();
        await(() -> heard.heard("shown"));
        press("Close");

        // The next round has no bid and fails; it reports the last result and starts a new bid.
        assertEquals(0, round(inters));
        assertTrue(logged("StatisticsHelper", "winner=bidding"));
        assertTrue(logged("StatisticsHelper", "platId=90009"));
        await(inters::isSuccessBidAd);
    }

    @Test
    public void bidRules() {
        // The highest bid that answers wins; a bid with no ad does not answer a price.
        IntersConfig config = intersConfig(line(90001, "wf", 1, 1, 8));
        config.bidPlatVirIds.add(bid(90007, "b1", 5));
        config.bidPlatVirIds.add(bid(90008, "b2", 8));
        // Platform 90009 has no ad id, so its price of 20 never answers. Of the bids that do
        // answer, 90008 at 8 is highest.
        config.bidPlatVirIds.add(bid(90009, "", 20));
        IntersController inters = new IntersController(config, activity, heard);
        await(inters::isSuccessBidAd);
        assertEquals(90008, inters.getBidWinAdapter().getAdPlatId());

        // A tie loses to the waterfall line, which is loaded; the bid is dropped.
        assertEquals(90001, round(inters));
        assertFalse(inters.adapter.isBidding());
        assertEquals(BaseWaterFallController.STATE_WATERFALL_WIN, inters.AdState);
        assertNull(inters.getBidWinAdapter());
    }
}
