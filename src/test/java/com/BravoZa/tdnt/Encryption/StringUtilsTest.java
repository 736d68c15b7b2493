/*
 * Sends one encrypted request through loopj's AsyncHttpClient the way the older screens do, and
 * checks the DES-and-Base64 wrapping in both directions against ShopServer. The JSON body is
 * DES-encrypted, Base64-encoded and posted as the alldata form field; the reply's alldata is
 * decoded and decrypted back to JSON. The handler stores either the parsed reply or the failure in
 * an AtomicReference, and the test polls the main looper until one of them is set.
 */
package com.BravoZa.tdnt.Encryption;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** The older classes' request, as ChangepwdActivity.codepost sends it and reads the reply. */
    @Test
    public void loopjPostIsEncryptedAndTheReplyDecrypts() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // Shared by the callbacks and the polling loop; it holds a JSONObject on success or a
            // Throwable on failure.
            AtomicReference<Object> got = new AtomicReference<>();
            RequestParams params = new RequestParams();
            params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt("{\"phone\":\"13812345678\"}".getBytes())));
            // The base URL is read from the tdnt.server system property.
            new AsyncHttpClient().post(System.getProperty("tdnt.server") + "/comm/sendmobile.html", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                            try {
                                // Decode or parse errors are stored too, so the loop ends and the
                                // test reports the cause.
                                got.set(new JSONObject(StringUtils.DES.decrypt(Base64.decode(datas.getString("alldata")))));
                            } catch (Exception e) {
                                got.set(e);
                            }
                        }

                        // The two onFailure overloads cover a failure with a JSON body and one
                        // with a plain-text body.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject r) {
                            got.set(t);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                            got.set(t);
                        }
                    });
            // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s. The loop must idle because
            // Robolectric runs callbacks posted to the main looper only when it is idled.
            for (int i = 0; i < 500 && got.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A stored failure is rethrown with its original cause attached.
            if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
            JSONObject object = (JSONObject) got.get();
            assertEquals(1, object.getInt("state"));
            assertEquals("1024", object.getString("vid"));
            assertEquals("验证码已发送", object.getString("msg"));
            // The server recorded the decrypted body, which shows the request's encryption was
            // read correctly.
            assertEquals("{\"phone\":\"13812345678\"}", server.last("/comm/sendmobile.html"));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
