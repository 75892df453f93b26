/*
 * Sends real API calls through RxHelper.applyHttpTransformer and ResponseObserver, and checks
 * which outcomes become data and which become a BaseException with what code. It also checks when
 * UserInvalid events are posted, the offline short-circuit, and the headers and sign on each
 * request. Canned responses come from the test server, a local HttpServer that records requests,
 * or a raw socket that drops them. Tests that repoint baseUrl call ApiClient.clear() so the next
 * call uses it. An InvalidCatcher is registered on the default EventBus around each test, and the
 * user is logged out afterwards.
 */
package com.peldelin.juxiao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.UserInvalid;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.Observable;

/**
 * The rules every server call rests on: RxHelper's offline check, ResponseUnwrapTransformer's
 * codes, and the headers and sign SignInterceptor adds.
 */
public class HttpPipelineTest extends AppTestBase {

    /** Catches the UserInvalid events the pipeline posts. */
    public static class InvalidCatcher {
        /**
         * Synchronized because events may be delivered on a thread other than the test's.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onUserInvalid(UserInvalid event) {
            messages.add(event.message);
        }
    }

    private final InvalidCatcher invalid = new InvalidCatcher();

    @Before
    public void catchInvalid() {
        EventBus.getDefault().register(invalid);
    }

    @After
    public void release() {
        EventBus.getDefault().unregister(invalid);
        // Logging out keeps a user saved by one test from adding a token to later tests' requests.
        UserManager.getInstance().logout();
    }

    /** Subscribes the way the screens do and waits for {data} or {BaseException}. */
    private <T> Object[] run(Observable<T> observable) {
        // Slot 0 takes the response and slot 1 the exception; waitUntil polls until either is set.
        Object[] result = new Object[2];
        observable.subscribe(new ResponseObserver<T>() {
            @Override
            public void response(T response) {
                result[0] = response;
            }

            @Override
            public void error(BaseException exception) {
                result[1] = exception;
            }
        });
        waitUntil(() -> result[0] != null || result[1] != null);
        return result;
    }

    /**
     * Builds a response with the given code and message and no data, to feed codes the test server
     * does not send.
     */
    private static <T> Observable<BaseHttpResponse<T>> answer(int code, String message) {
        BaseHttpResponse<T> response = new BaseHttpResponse<>();
        response.code = code;
        response.message = message;
        return Observable.just(response);
    }

    @Test
    public void code200GivesDataAndOtherCodesFailWithTheServersMessage() {
        // Strategy 1 exists on the test server, and 99 yields 404 with the server's message; a
        // plain failure code posts no UserInvalid.
        Object[] ok = run(RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().getStrategyDetail(1)));
        assertEquals("Keep a bottle in sight", ((StrategyDetail) ok[0]).title);

        Object[] missing = run(RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().getStrategyDetail(99)));
        BaseException e = (BaseException) missing[1];
        assertNull(missing[0]);
        assertEquals(404, e.responseCode);
        assertEquals("no such strategy", e.getMessage());
        assertTrue(invalid.messages.isEmpty());
    }

    @Test
    public void tokenCodesPostUserInvalidAndFail() {
        // signed out, the server answers 403 to a call that needs a user
        Object[] denied = run(RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().logout("")));
        assertEquals(403, ((BaseException) denied[1]).responseCode);
        assertEquals("please log in", ((BaseException) denied[1]).getMessage());

        // Code 200003 also fails and posts UserInvalid; its message is null, so the event carries
        // the pipeline's own text, and the list shows it after the 403 event.
        Object[] expired = run(RxHelper.applyHttpTransformer(HttpPipelineTest.<Object>answer(200003, null)));
        assertEquals(200003, ((BaseException) expired[1]).responseCode);
        assertEquals("[please log in, 您未登录，请先登录]", invalid.messages.toString());
    }

    @Test
    public void offlineFailsWithMinus10000() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, RxHelper fails before any request, with code -10000 and the
        // net_bad string.
        shadowOf(manager).setActiveNetworkInfo(null);

        Object[] offline = run(RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().getStrategyDetail(1)));
        BaseException e = (BaseException) offline[1];
        assertEquals(-10000, e.responseCode);
        assertEquals(app.getString(R.string.net_bad), e.getMessage());
    }

    @Test
    public void signInterceptorAddsHeadersAndSignsSortedFieldsAndQuery() throws Exception {
        // The handler runs on the server's threads, so both lists are synchronized and fill in
        // arrival order.
        List<Headers> headers = Collections.synchronizedList(new ArrayList<>());
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                // Reads until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            bodies.add(body.toString("UTF-8"));
            // A fixed code-200 answer lets both blocking calls return.
            byte[] answer = "{\"code\":200,\"message\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        capture.start();
        try {
            Constants.ApiConstants.baseUrl = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
            // clear() makes the next call go to the capture server.
            ApiClient.getInstance().clear();
            User user = new User();
            user.accessToken = "tok-1";
            // The saved user's token must appear in the token header of both requests.
            UserManager.getInstance().saveUser(user);

            ApiClient.getInstance().getUserApi().login("qq", "u1", "t1").blockingFirst();
            ApiClient.getInstance().getService().getHabitSchedule("d1", 0, 2, 10).blockingFirst();
        } finally {
            capture.stop(0);
        }

        // The login body keeps the call's field order, but the sign is the md5 of the key followed
        // by fields sorted by name: access_token, type, uid.
        assertEquals("type=qq&uid=u1&access_token=t1", bodies.get(0));
        assertEquals(Utils.md5("YOUR_SIGN_KEY&access_token=t1&type=qq&uid=u1"), headers.get(0).getFirst("sign"));
        // The GET's query parameters are sorted the same way: device_id, page, pageSize, status.
        assertEquals(Utils.md5("YOUR_SIGN_KEY&device_id=d1&page=2&pageSize=10&status=0"), headers.get(1).getFirst("sign"));
        for (Headers h : headers) {
            assertEquals(Utils.getDeviceId(app), h.getFirst("deviceId"));
            assertEquals("tok-1", h.getFirst("token"));
            assertEquals("android", h.getFirst("platform"));
            assertEquals("1.4.5", h.getFirst("appVersion"));
            assertEquals(Constants.language, h.getFirst("language"));
            assertEquals(TimeZone.getDefault().getID(), h.getFirst("timezone"));
            long seconds = Long.parseLong(h.getFirst("timestamp"));
            // The timestamp is in seconds and must lie within a minute of now.
            assertTrue(Math.abs(seconds - System.currentTimeMillis() / 1000) < 60);
        }
    }

    @Test
    public void everyRequestIsSignedEvenWhenTheCallFailsOrTheUserHasNoToken() throws Exception {
        // a server that reads each request's headers and drops the connection without answering
        List<String> deviceIds = Collections.synchronizedList(new ArrayList<>());
        // The socket reads each request's header lines up to the blank line, records the deviceId
        // value, then closes without answering, so the call fails with an I/O error.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket socket = dropping.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // An empty default makes a request without the header fail the comparison
                    // below.
                    String deviceId = "";
                    for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                        if (line.toLowerCase().startsWith("deviceid:")) {
                            deviceId = line.substring("deviceid:".length()).trim();
                        }
                    }
                    deviceIds.add(deviceId);
                } catch (Exception e) {
                    // accept throws once the socket is closed, which ends the thread.
                    return;
                }
            }
        });
        serving.start();
        try {
            Constants.ApiConstants.baseUrl = "http://127.0.0.1:" + dropping.getLocalPort() + "/";
            ApiClient.getInstance().clear();
            getStrategyDetailFails();
            // a signed-in user whose token is missing
            UserManager.getInstance().saveUser(new User());
            getStrategyDetailFails();
        } finally {
            dropping.close();
        }
        // Each failing call reaches the socket at least once, so at least two requests arrive;
        // each one, with or without a token, must carry this device's id.
        assertTrue(deviceIds.size() >= 2);
        for (String deviceId : deviceIds) {
            assertEquals(Utils.getDeviceId(app), deviceId);
        }
    }

    private static void getStrategyDetailFails() {
        try {
            // blockingFirst rethrows the failure as a RuntimeException, so reaching fail means an
            // answer came back.
            ApiClient.getInstance().getApiService().getStrategyDetail(1).blockingFirst();
            fail("the call should fail");
        } catch (RuntimeException expected) {
            // the I/O error of the dropped connection
        }
    }
}
