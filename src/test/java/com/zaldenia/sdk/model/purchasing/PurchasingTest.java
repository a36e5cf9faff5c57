/*
 * Drives the example game's purchase jobs (Google Play, the PurchaseClient store, the web pay
 * page, the store chooser, lost-order recovery and pre-registration) under Robolectric, reading
 * results from two places: the requests the harness server recorded (count) and the listener
 * callbacks the game received (received). Receipts are JSON built by purchase() and signed with an
 * RSA pair made fresh in setUp, and payReply hands the public half back as pay/pay's key, so only
 * receipts signed over the exact data with that pair verify. PlayStore's static fields are shared
 * by every client instance and reset in setUp. Its answers are posted to the main looper, so each
 * step settles or idles the looper before asserting.
 */
package com.zaldenia.sdk.model.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.google.gson.JsonArray;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Constructor;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import app.payment.PaymentFragment;
import app.util.EventUtil;

/**
 * The purchase jobs from the example game's "purchasing" button (and recovery, pre-registration) against the
 * backend stand-in. Google Play: the real Billing library runs; the Play Store is not on this machine, so with
 * {@link PlayStore#here} set the test answers the store's own steps (connection, product, consume) and hands
 * BillingManager2 the purchase as Billing delivers it, signed with the test's key that came in pay/pay's reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchasingTest.PlayStore.class)
public class PurchasingTest {
    /**
     * One product id is used in three places: pay/pay's goods_list, the ProductDetails the shadow
     * returns and every built purchase, so the SDK finds them all consistent.
     */
    static final String GOODS = "goods.standin.1";
    /**
     * Order id of the purchase whose receipt check is refused; its token becomes
     * "token-GPA.standin-0001", and later steps look for it as flow_order_id among the stored
     * orders.
     */
    static final String FLOW = "GPA.standin-0001";

    ExampleHarness h;
    ExampleGameActivity game;
    /**
     * Regenerated before each test; the private key signs receipts and the public key goes out in
     * pay/pay's reply.
     */
    KeyPair keys;

    /** The Play Store's side of BillingClientImpl, answered by the test; absent: the real library runs. */
    @Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
    public static class PlayStore {
        /**
         * Only startConnection reads this flag; while it is false, the connection goes to the real
         * library. The other shadowed methods always answer from this class whatever it holds.
         */
        static boolean here;
        /**
         * Purchases the store reports as owned through queryPurchasesAsync. It is static so a test
         * can fill it before the SDK creates its client, and consumeAsync removes entries by
         * token, which is how tests see a consume happened.
         */
        static final List<Purchase> owned = new ArrayList<>();
        /**
         * Counts launchBillingFlow calls; buyOnPlay compares it before and after a press.
         */
        static int flows;
        /**
         * The BillingClientImpl being shadowed, needed to call its own startConnection through
         * directlyOn.
         */
        @RealObject Object real;
        /**
         * Per client instance; it stays false on the real-library path, so isReady and
         * getConnectionState then report a disconnected client.
         */
        boolean ready;

        /**
         * Every shadowed reply and deliver use this same OK result.
         */
        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        }

        /**
         * Callbacks are posted rather than called inline, so they reach the SDK asynchronously and
         * run only when the test idles or settles the main looper.
         */
        static void later(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Implementation
        protected void startConnection(BillingClientStateListener l) {
            // Passing the call through to BillingClientImpl's own method gives the library's own
            // connection outcome; googlePlayPurchase's first press expects that outcome to end the
            // job in a fail.
            if (!here) {
                Shadow.directlyOn(real, "com.android.billingclient.api.BillingClientImpl", "startConnection",
                        ClassParameter.from(BillingClientStateListener.class, l));
                return;
            }
            // Set before the callback is posted, so isReady already returns true when
            // onBillingSetupFinished runs.
            ready = true;
            later(() -> l.onBillingSetupFinished(ok()));
        }

        @Implementation
        protected boolean isReady() {
            return ready;
        }

        @Implementation
        protected int getConnectionState() {
            return ready ? BillingClient.ConnectionState.CONNECTED : BillingClient.ConnectionState.DISCONNECTED;
        }

        @Implementation
        protected void endConnection() {
            ready = false;
        }

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            // Ignores the query and always answers with the one product built by product().
            later(() -> l.onProductDetailsResponse(ok(), Collections.singletonList(product())));
        }

        @Implementation
        protected BillingResult launchBillingFlow(android.app.Activity a, BillingFlowParams p) {
            // Opens no purchase screen; the test hands the purchase to the SDK itself through
            // deliver.
            flows++;
            return ok();
        }

        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            // The copy is taken at query time. The listener therefore gets the purchases owned at
            // that moment, even if a consume removes one before the posted callback runs.
            List<Purchase> list = new ArrayList<>(owned);
            later(() -> l.onQueryPurchasesResponse(ok(), list));
        }

        @Implementation
        protected void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            // Acknowledging leaves owned as it is; only consumeAsync removes a purchase.
            later(() -> l.onAcknowledgePurchaseResponse(ok()));
        }

        @Implementation
        protected void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
            owned.removeIf(x -> x.getPurchaseToken().equals(p.getPurchaseToken()));
            later(() -> l.onConsumeResponse(ok(), p.getPurchaseToken()));
        }

        static ProductDetails product() {
            try {
                // The JSON-taking constructor is reached through reflection with setAccessible; a
                // failure surfaces as an IllegalStateException.
                Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
                c.setAccessible(true);
                // An inapp product with a one-time offer: priceAmountMicros 990000 is 990000 /
                // 1000000 = 0.99, which matches formattedPrice "$0.99".
                return c.newInstance("{\"productId\":\"" + GOODS + "\",\"type\":\"inapp\",\"title\":\"Gold x100\","
                        + "\"name\":\"Gold x100\",\"description\":\"\",\"skuDetailsToken\":\"sdt\","
                        + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\","
                        + "\"formattedPrice\":\"$0.99\",\"offerIdToken\":\"offer-1\"}}");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Static state in PlayStore and PurchaseClient is reset so one test's store answers, owned
        // purchases, flow count and purchase hook don't carry into the next.
        PlayStore.here = false;
        PlayStore.owned.clear();
        PlayStore.flows = 0;
        PurchaseClient.resetForTest();
        // 2048-bit RSA. Receipts are signed with SHA1withRSA for Play and SHA512withRSA for the
        // PurchaseClient hook, both under this same pair.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        keys = g.generateKeyPair();
        h = new ExampleHarness();
        game = h.startGame();
    }

    /**
     * Must come before the purchasing button in each test. preRegistration instead calls it only
     * after filling owned, because init itself sends the pre-register check.
     */
    void init() {
        h.press("init");
        assertTrue(game.received.contains("ISPGameListener.successInit"));
    }

    @After
    public void tearDown() {
        PlayStore.here = false;
        PurchaseClient.resetForTest();
    }

    String publicKey() {
        // X.509-encoded public key in standard Base64, the form payReply puts in the key field.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /**
     * Signs the UTF-8 bytes of data. A signature over anything other than the receipt text, as the
     * forged and "x"-suffixed cases use, fails the SDK's check against the stored key.
     */
    String sign(String algorithm, String data) {
        try {
            Signature s = Signature.getInstance(algorithm);
            s.initSign(keys.getPrivate());
            s.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** pay/pay's reply, its key being the test's public key (the stored key the receipts are checked with). */
    void payReply(String key) {
        h.server.setData("pay/pay", "{\"state\":1,\"pay_type\":\"google\",\"key\":\"" + key + "\",\"sdk_order_id\":\"SDK-1\","
                + "\"skuType\":\"inapp\",\"goods_list\":{\"" + GOODS + "\":{\"subscribe\":\"0\"}},"
                + "\"third_party_link\":\"" + h.server.getBaseUrl() + "page/pay\"}");
    }

    Purchase purchase(String orderId, String profileId, String signature) throws Exception {
        String json = "{" + (orderId == null ? "" : "\"orderId\":\"" + orderId + "\",")
                + "\"packageName\":\"com.zaldenia.example\",\"productId\":\"" + GOODS + "\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "\",\"obfuscatedAccountId\":\"10001\","
                + (profileId == null ? "" : "\"obfuscatedProfileId\":\"" + profileId + "\",")
                + "\"quantity\":1,\"acknowledged\":false}";
        // A null signature signs this exact JSON, so the receipt verifies; a given signature is
        // used as is.
        return new Purchase(json, signature == null ? sign("SHA1withRSA", json) : signature);
    }

    long count(String request) {
        // Exact match on the recorded request line, e.g. "POST pay/pay".
        return h.server.getRequests().stream().filter(request::equals).count();
    }

    int received(String what) {
        // Counts entries equal to the whole callback name.
        return Collections.frequency(game.received, what);
    }

    /** Presses purchasing, the store's purchase flow having started; returns the purchasing screen. */
    PurchasingActivity buyOnPlay() {
        // Read before the press, so the assertion proves that exactly one purchase flow was
        // launched.
        int flows = PlayStore.flows;
        PurchasingActivity act = (PurchasingActivity) h.press("purchasing");
        assertEquals(flows + 1, PlayStore.flows);
        return act;
    }

    void deliver(PurchasingActivity act, Purchase p) {
        // Calls BillingManager2's purchase listener directly, as the library would after a flow;
        // settling lets the posted steps and the receipt-check request finish before any
        // assertion.
        act.billingManager.onPurchasesUpdated(PlayStore.ok(), Collections.singletonList(p));
        h.settle();
    }

    @Test
    public void googlePlayPurchase() throws Exception {
        // PlayStore.here is still false here, so this first job goes through the real connection
        // and makes no flow. The key from pay/pay is already stored even though the job fails.
        init();
        payReply(publicKey());
        // this machine has no Play Store: the real library answers the connection, the job fails
        PurchasingActivity act = (PurchasingActivity) h.press("purchasing");
        assertEquals(1, received("IPurchasingListener.fail"));
        assertTrue(act.isFinishing());
        assertEquals(publicKey(), SPGameSdk.GAME_SDK.getPurchasingLogic().getPublicKey(act));

        PlayStore.here = true;
        // paid at the store, refused by the receipt check: fail, the order is kept for recovery
        act = buyOnPlay();
        // The signature verifies locally, but the server has not been told the receipt is paid, so
        // the one check request is refused. That gives fail number 2, and the order is stored with
        // paytype "googlepay".
        deliver(act, purchase(FLOW, "SDK-1", null));
        assertEquals(1, count("POST pnotify/check-google-play-receipt-v3"));
        assertEquals(2, received("IPurchasingListener.fail"));
        JsonArray orders = SPGameSdk.GAME_SDK.getPurchasingLogic().getOrders();
        assertEquals(FLOW, orders.get(0).getAsJsonObject().get("flow_order_id").getAsString());
        assertEquals("googlepay", orders.get(0).getAsJsonObject().get("paytype").getAsString());

        // a receipt not signed with the stored key stops before the receipt check
        act = buyOnPlay();
        // The signature covers other data, so the check stops locally: fail count rises to 3 while
        // the receipt-check count stays at 1.
        deliver(act, purchase("GPA.forged", "SDK-1", sign("SHA1withRSA", "other data")));
        assertEquals(3, received("IPurchasingListener.fail"));
        assertEquals(1, count("POST pnotify/check-google-play-receipt-v3"));

        // the receipt check passes: success
        h.server.setReceiptPaid(true);
        act = buyOnPlay();
        deliver(act, purchase("GPA.paid-2", "SDK-1", null));
        assertEquals(1, received("IPurchasingListener.success"));
        assertEquals(2, count("POST pnotify/check-google-play-receipt-v3"));
        assertTrue(act.isFinishing());

        // pay/pay refused: fail, no store flow
        h.server.setCode("pay/pay", 40001);
        h.press("purchasing");
        assertEquals(4, received("IPurchasingListener.fail"));
        // Three flows came from the three buyOnPlay calls above, so the refused pay/pay launched
        // none.
        assertEquals(3, PlayStore.flows);
    }

    @Test
    public void oneStorePurchase() {
        init();
        payReply(publicKey());
        // With get-state answering state 8, the press goes straight to the PurchaseClient path, as
        // the non-null act.oneStore shows.
        h.server.setData("pnotify/get-state", "{\"state\":8,\"sm_state\":0}");
        // the stand-in answers unpaid
        PurchasingActivity act = (PurchasingActivity) h.press("purchasing");
        assertNotNull(act.oneStore);
        assertEquals(1, received("IPurchasingListener.fail"));
        assertEquals(0, count("POST pnotify/check-one-store"));

        // the test's own hook: paid, receipts signed with the key pay/pay gave
        PurchaseClient.setTestPurchaseResult(PurchaseClient.RESULT_OK, data -> sign("SHA512withRSA", data));
        h.server.setReceiptPaid(true);
        h.press("purchasing");
        assertEquals(1, count("POST pnotify/check-one-store"));
        assertEquals(1, received("IPurchasingListener.success"));
        // The first stored order is the one from this paid purchase.
        assertEquals("onepay", SPGameSdk.GAME_SDK.getPurchasingLogic().getOrders().get(0).getAsJsonObject()
                .get("paytype").getAsString());

        // a receipt signed with another key fails the check, nothing goes to the server
        PurchaseClient.setTestPurchaseResult(PurchaseClient.RESULT_OK, data -> sign("SHA512withRSA", data + "x"));
        h.press("purchasing");
        assertEquals(2, received("IPurchasingListener.fail"));
        assertEquals(1, count("POST pnotify/check-one-store"));
    }

    /**
     * The get-state reply picks which chooser screen the press opens; callers rely on it being a
     * PurchasingDialogAct.
     */
    PurchasingDialogAct chooser(int state) {
        h.server.setData("pnotify/get-state", "{\"state\":" + state + ",\"sm_state\":0}");
        return (PurchasingDialogAct) h.press("purchasing");
    }

    void click(PurchasingDialogAct act, int id) {
        act.dialog.rootView.findViewById(id).performClick();
        h.settle();
    }

    /**
     * Scans the activity's fragments for the pay page and fails the test if none was added.
     */
    PaymentFragment page(PurchasingDialogAct act) {
        for (androidx.fragment.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentFragment) {
                return (PaymentFragment) f;
            }
        }
        throw new AssertionError("no pay page shown");
    }

    @Test
    public void webPay() {
        init();
        payReply(publicKey());
        // State 10 gives the chooser with all three ways, as storeChooser checks.
        PurchasingDialogAct act = chooser(10);
        click(act, R.id.open_other);
        PaymentFragment page = page(act);
        assertEquals(h.server.getBaseUrl() + "page/pay", shadowOf(page.mWebView).getLastLoadedUrl());
        // The page's success callback alone ends the job in success and closes the activity.
        page.onSuccess("paid");
        h.idle();
        assertEquals(1, received("IPurchasingListener.success"));
        assertTrue(act.isFinishing());

        act = chooser(10);
        click(act, R.id.open_other);
        // A failed page adds a fail and leaves the success count at 1.
        page(act).onFail("cancelled");
        h.idle();
        assertEquals(1, received("IPurchasingListener.fail"));
        assertEquals(1, received("IPurchasingListener.success"));

        // the page's Back button: the payment fails too
        act = chooser(10);
        click(act, R.id.open_other);
        // fl_back is the page's own Back button, not the system back key.
        page(act).requireView().findViewById(R.id.fl_back).performClick();
        h.idle();
        assertEquals(2, received("IPurchasingListener.fail"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void storeChooser() {
        init();
        payReply(publicKey());
        // all ways shown; closing fails the payment once, nothing is asked of the server
        PurchasingDialogAct act = chooser(10);
        View root = act.dialog.rootView;
        for (int id : new int[]{R.id.open_gp, R.id.open_other, R.id.open_one}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        click(act, R.id.purchasing_close);
        assertEquals(1, received("IPurchasingListener.fail"));
        // Closing the chooser ends the job before pay/pay is ever sent.
        assertEquals(0, count("POST pay/pay"));

        // the other states hide what they rule out
        int[][] hidden = {{4, R.id.open_one}, {7, R.id.open_other}};
        for (int[] s : hidden) {
            act = chooser(s[0]);
            assertTrue(act instanceof PurchasingGPOThterAct);
            assertEquals(View.GONE, act.dialog.rootView.findViewById(s[1]).getVisibility());
            click(act, R.id.purchasing_close);
        }
        assertEquals(3, received("IPurchasingListener.fail"));

        // choosing ONE store goes on to pay/pay and the store (unpaid: one fail); the dialog's dismissal adds none
        act = chooser(10);
        click(act, R.id.open_one);
        assertEquals(1, count("POST pay/pay"));
        assertNotNull(act.oneStore);
        // Exactly 4: the unpaid store result adds one fail, and the chooser's dismissal adds none.
        assertEquals(4, received("IPurchasingListener.fail"));
    }

    @Test
    public void lostOrderRecovery() throws Exception {
        init();
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        sdk.getTokenLogic().saveLoginToken(game, "standin-login-token");
        sdk.getTokenLogic().saveUserUuid(game, "10001");
        payReply(publicKey());
        PlayStore.here = true;
        // a purchase whose receipt check is refused stays stored
        deliver(buyOnPlay(), purchase(FLOW, "SDK-1", null));
        assertEquals(1, sdk.getPurchasingLogic().getOrders().size());
        // a role report replays it after 8 s; still refused (an object in data: a null one is a failed request),
        // still stored, and the game hears it failed
        h.server.setData("pnotify/check-google-play-receipt-v3", "{}");
        h.press("reportRoleData");
        // Nine seconds passes the 8 s replay delay; settle then runs the replay's request and
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        h.settle();
        assertEquals(2, count("POST pnotify/check-google-play-receipt-v3"));
        assertEquals(1, sdk.getPurchasingLogic().getOrders().size());
        assertEquals(1, received("ISPGameListener.payFail"));
        assertEquals(1, received("IPurchasingListener.makeUpFail"));
        // an owned, unconsumed purchase is found by the Google recovery (role level 12) and sent too
        PlayStore.owned.add(purchase("GPA.owned-3", "SDK-3", null));
        // on resume with the server answering paid, the stored order is replayed and removed
        h.server.setData("pnotify/check-google-play-receipt-v3", "{\"flow_order_id\":\"" + FLOW + "\"}");
        h.server.setReceiptPaid(true);
        // Resume, with the server now answering paid, triggers both the stored-order replay and
        // the owned-purchase recovery.
        h.game.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        h.settle();
        // At least 4 rather than exactly 4, since two were made before and resume sends at least
        // one check per purchase.
        assertTrue(count("POST pnotify/check-google-play-receipt-v3") >= 4);
        assertTrue(PlayStore.owned.isEmpty());
        // Two successes, one for the stored order and one for the owned purchase; payFail stays at
        // the earlier 1.
        assertEquals(2, received("ISPGameListener.paySuccess"));
        assertEquals(2, received("IPurchasingListener.makeUpsuccess"));
        assertEquals(1, received("ISPGameListener.payFail"));
        JsonArray left = sdk.getPurchasingLogic().getOrders();
        // Other orders may remain, but none may carry FLOW.
        for (int i = 0; i < left.size(); i++) {
            assertFalse(FLOW.equals(left.get(i).getAsJsonObject().get("flow_order_id").getAsString()));
        }
    }

    @Test
    public void preRegistration() throws Exception {
        // The event must not be recorded yet, so the assertion after init proves init recorded it.
        assertFalse(EventUtil.hasRecordedEvent(RuntimeEnvironment.getApplication(), "check_pre_register"));
        // a pre-registration reward is an owned purchase without an order id
        PlayStore.here = true;
        // With no orderId and no profile id, this purchase's token is "token-null".
        PlayStore.owned.add(purchase(null, null, null));
        init();
        assertEquals(1, count("POST pnotify/check-google-pre-register"));
        assertTrue(EventUtil.hasRecordedEvent(RuntimeEnvironment.getApplication(), "check_pre_register"));

        // Claiming the reward consumes the owned purchase, emptying owned, and makes no receipt-v3
        // request.
        h.press("registeredReward");
        assertEquals(1, received("IReslutReward.reslutSuccess"));
        assertTrue(PlayStore.owned.isEmpty());
        assertEquals(0, count("POST pnotify/check-google-play-receipt-v3"));
    }
}
