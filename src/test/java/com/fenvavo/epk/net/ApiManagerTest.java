/*
 * Runs ApiManager's Rx calls against a local EpkServer that each test starts and stops, with one
 * account created whose stored password is an MD5 hex digest. Each test builds user.phoneLogin
 * parameters and blocks in await, which pumps Robolectric's main looper until a value or an error
 * arrives. Results are checked against the server's account record and the last request it logged
 * for a service. For the token tests, an AuthAccount is saved into EpkApp before getInfo, so that
 * request carries the saved token. The last test hands the resulting HttpApiException to
 * BaseNetSubscriber to see its re-login dialog.
 */
package com.fenvavo.epk.net;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.bean.AuthAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;

import standin.EpkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ApiManager as the app calls it, against the server stand-in: sign-in, a rejected token, a
 * server error code.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private static final String PHONE = "13800000001";
    private EpkServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server instance, started before ApiManager.init and before the
        // account is created, and stopped in tearDown.
        server = EpkServer.start();
        ApiManager.init();
        // The account holds the MD5 hex of the plain password, the same form phoneLogin sends, so
        // only "secret1" signs in.
        server.accounts.create(PHONE, md5("secret1"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads to 32
        // lowercase hex digits, so a digest whose first byte is below 0x10 keeps its leading zero.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject phoneLogin(String pwd) throws Exception {
        JSONObject params = new JSONObject();
        params.put("service", "user.phoneLogin");
        params.put("phone", PHONE);
        // The password goes out hashed; the first test asserts that the server received exactly
        // this digest.
        params.put("pwd", md5(pwd));
        params.put("IMEI", "test-device");
        params.put("brand", "android test");
        return params;
    }

    /** Subscribes and runs the main looper until the call ends; returns its value or error. */
    private static <T> Object await(Observable<T> observable) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }

            @Override
            public void onNext(T t) {
                result.set(t);
            }
        });
        // The loop makes at most 1000 rounds with 10 ms sleeps, about ten seconds in all. Idling
        // the main looper each round lets callbacks posted to the main thread run. On timeout the
        // result stays null and the caller's cast or assertion fails. onCompleted leaves the
        // result unset, so a call that completes without a value also runs to the limit.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void signInReturnsTheAccountAndItsTokenOpensTheSession() throws Exception {
        Object info = await(ApiManager.getInstance().signIn(phoneLogin("secret1")));

        // The emitted value is serialized and parsed again with fastjson so it maps onto
        // AuthAccount, whatever object signIn emits.
        AuthAccount account = JSON.parseObject(JSON.toJSONString(info), AuthAccount.class);
        assertEquals(server.accounts.byPhone(PHONE).ksid, account.getKsid());
        assertEquals(server.accounts.byPhone(PHONE).token, account.getToken());
        assertEquals(md5("secret1"), server.last("user.phoneLogin").str("pwd"));

        // Saving the account makes the following getInfo request carry its token, which the server
        // then shows in its logged user.getMyInfo call.
        EpkApp.Companion.get().saveAuthAccount(account);
        Object myInfo = await(ApiManager.getInstance().getInfo(ApiManager.getJsonObj("user.getMyInfo")));
        assertEquals(account.getKsid(), ((JSONObject) myInfo).getJSONObject("user_info").getString("ksid"));
        assertEquals(account.getToken(), server.last("user.getMyInfo").str("token"));
    }

    @Test
    public void wrongPasswordBecomesKsApiExceptionWithTheServerCode() throws Exception {
        Object error = await(ApiManager.getInstance().signIn(phoneLogin("wrong")));

        assertTrue(String.valueOf(error), error instanceof KsApiException);
        // The server's error code and message reach the subscriber as KsApiException fields, not
        // as an HTTP failure.
        assertEquals("105", ((KsApiException) error).getCode());
        assertEquals("密码错误", ((KsApiException) error).getMsg());
    }

    @Test
    public void wrongTokenEndsInThe401Handling() throws Exception {
        await(ApiManager.getInstance().signIn(phoneLogin("secret1")));
        AuthAccount stale = new AuthAccount();
        stale.setKsid(server.accounts.byPhone(PHONE).ksid);
        // The ksid is right but the token is not one the server holds, so the call fails with ret
        // 401 as an HttpApiException.
        stale.setToken("not-the-token");
        EpkApp.Companion.get().saveAuthAccount(stale);

        Object error = await(ApiManager.getInstance().getInfo(ApiManager.getJsonObj("user.getMyInfo")));

        assertTrue(String.valueOf(error), error instanceof HttpApiException);
        assertEquals(401, ((HttpApiException) error).getRet());

        // BaseNetSubscriber's 401 branch: a re-login dialog, the account is not logged out.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // BaseNetSubscriber needs a live activity to show its dialog; idling the looper afterwards
        // lets the posted dialog appear before isDialogShow is read.
        new BaseNetSubscriber<Object>(screen).onError((Throwable) error);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isDialogShow());
        assertNotNull(EpkApp.Companion.get().getAuthAccount());
    }

    /**
     * An empty BaseActivity subclass that gives Robolectric a real activity to build; being
     * static, it needs no outer test instance.
     */
    public static class Screen extends com.fenvavo.epk.base.BaseActivity {
    }
}
