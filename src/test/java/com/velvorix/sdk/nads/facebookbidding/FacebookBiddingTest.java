/*
 * Tests the bid handling of the four bidding adapters. It covers how a bid response is parsed,
 * when a bid loads an ad given the items already in a pool, how a failed load sends a loss notice,
 * and how a failed bid request reaches the app listener. Each test runs init first, so the
 * adapters exist and the native and banner pools hold items. Responses are then fed straight to an
 * adapter or a new bid listener instead of going through the server.
 */
package com.velvorix.sdk.nads.facebookbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.android.PluginTestCase;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.model.BidAdItem;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The bidding rules each ad form rests on.
 */
public class FacebookBiddingTest extends PluginTestCase {

    private static String bid(String adm, String price) {
        // A one-bid response with the given ad markup, the price as a string, and fixed win and
        // loss notice URLs.
        return "{\"seatbid\":[{\"bid\":[{\"adm\":\"" + adm + "\",\"nurl\":\"n\",\"lurl\":\"l\",\"price\":\"" + price + "\"}]}]}";
    }

    /**
     * Feeds four responses to one adapter. The first bid is taken even though a later one bids
     * more (2.5 over 9). A bid without a price keeps the old 2.5 but takes the new win URL n3.
     * Responses with no bid array change nothing.
     */
    private static void checkParsing(Consumer<String> parse, Supplier<String> winNoticeUrl, Supplier<Float> price) {
        parse.accept("{\"seatbid\":[{\"bid\":[{\"nurl\":\"n1\",\"lurl\":\"l1\",\"price\":\"2.5\"},{\"nurl\":\"n2\",\"price\":\"9\"}]}]}");
        assertEquals("n1", winNoticeUrl.get());
        assertEquals(2.5f, price.get(), 0f);
        parse.accept("{\"seatbid\":[{\"bid\":[{\"nurl\":\"n3\"}]}]}");
        assertEquals("n3", winNoticeUrl.get());
        assertEquals(2.5f, price.get(), 0f);
        parse.accept("{\"seatbid\":[{}]}");
        parse.accept("{}");
        assertEquals("n3", winNoticeUrl.get());
    }

    @Test
    public void bidResponsesGiveTheFirstBidAndKeepTheOldPriceWhenMissing() throws Exception {
        init();
        FacebookBannerBidder banner = FacebookBannerBidder.getInstance();
        checkParsing(banner::handleBidResponse, () -> banner.winNoticeUrl, () -> banner.price);
        FacebookInterstitialBidder interstitial = FacebookInterstitialBidder.getInstance();
        checkParsing(interstitial::handleBidResponse, () -> interstitial.winNoticeUrl, () -> interstitial.price);
        FbiddingNative nativeAd = FbiddingNative.getInstance();
        // The native and video adapters keep their price in bidPrice, and the banner and
        // interstitial adapters keep it in price.
        checkParsing(nativeAd::handleBidResponse, () -> nativeAd.winNoticeUrl, () -> nativeAd.bidPrice);
        FbiddingVideo video = FbiddingVideo.getInstance();
        checkParsing(video::handleBidResponse, () -> video.winNoticeUrl, () -> video.bidPrice);
    }

    @Test
    public void aBidLoadsUnlessItRanksLastBehindAReadyAd() throws Exception {
        init();
        // A ready item scored 2 joins the native pool. A 1.5 bid would rank last behind it under
        // the highest-score-first order, so no ad loads. A bid of 3 ranks first and loads one.
        BidAdItem ready = new BidAdItem();
        ready.type = "native";
        ready.score = 2f;
        ready.ready = () -> true;
        AdPoolManager.getInstance().pools.get("native".hashCode()).add(ready);
        FbiddingNative nativeAd = FbiddingNative.getInstance();
        // Clearing ready and nativeAd makes the adapter look empty, so only a load caused by the
        // next bid sets nativeAd.
        nativeAd.ready = false;
        nativeAd.nativeAd = null;
        new NativeBidListener(nativeAd).onBidResponse("{}", "p", bid("{}", "1.5"));
        assertNull(nativeAd.nativeAd);
        new NativeBidListener(nativeAd).onBidResponse("{}", "p", bid("{}", "3"));
        assertNotNull(nativeAd.nativeAd);

        // The same object, retyped as banner, joins the banner pool, and a 1.5 banner bid behind
        // it loads nothing either.
        ready.type = "banner";
        AdPoolManager.getInstance().pools.get("banner".hashCode()).add(ready);
        FacebookBannerBidder banner = FacebookBannerBidder.getInstance();
        banner.loaded = false;
        banner.adView = null;
        new BannerBidCallback(banner).onBidResponse("{}", "p", bid("{}", "1.5"));
        assertNull(banner.adView);
    }

    @Test
    public void anInterstitialLoadsOnlyWhenTheBidBeatsItsScore() throws Exception {
        init();
        FacebookInterstitialBidder interstitial = FacebookInterstitialBidder.getInstance();
        interstitial.loaded = false;
        interstitial.interstitialAd = null;
        ((BidAdItem) interstitial.adItem).score = 2f;
        new InterstitialBidCallback(interstitial).onBidResponse("{}", "p", bid("{}", "1.5"));
        assertNull(interstitial.interstitialAd);
        new InterstitialBidCallback(interstitial).onBidResponse("{}", "p", bid("{}", "2.5"));
        assertEquals(2.5f, interstitial.highestPrice, 0f);
        assertNotNull(interstitial.interstitialAd);
    }

    @Test
    public void anAdThatFailsToLoadSendsTheLossNoticeWithReason102() throws Exception {
        init();
        FbiddingVideo video = FbiddingVideo.getInstance();
        video.ready = false;
        // The loss URL carries the ${AUCTION_LOSS} macro. When the markup "not an ad" fails to
        // load, the notice arrives with 102 in its place, and the video stays not ready.
        String response = "{\"seatbid\":[{\"bid\":[{\"lurl\":\"" + server.url("/loss?auction=broken&reason=${AUCTION_LOSS}") + "\"}]}]}";
        new VideoBidListener(video).onBidResponse("not an ad", "p", response);
        waitFor(() -> noticed("/loss", "broken"));
        assertTrue(server.notices.contains("/loss?auction=broken&reason=102"));
        assertFalse(video.isAdReady());
    }

    @Test
    public void aBidErrorIsReportedAsAFailure() throws Exception {
        init();
        List<String> errors = recordAdEvents();
        // Bids now go to /none, so both the native and banner requests end as errors. Each is
        // reported through onAdError with its form and a message naming the adapter.
        AdConfig.bidUrl = server.url("/none");
        FbiddingNative.getInstance().loadAd();
        FacebookBannerBidder.getInstance().firstLoad = true;
        FacebookBannerBidder.getInstance().load();
        waitFor(() -> errors.size() == 2);
        assertTrue(errors.contains("native: facebook Native bidding handleException"));
        assertTrue(errors.contains("banner: facebook Banner bidding handleException"));
        // After the failed bid, the banner does not report ready.
        assertFalse(FacebookBannerBidder.getInstance().isReady());
    }
}
