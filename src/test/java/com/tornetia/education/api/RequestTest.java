/*
 * Tests three request helpers against TestServer. GetRequest must hand null to its callback when a
 * path gets an error reply. The VolleyRequest singleton must deliver to whichever JSON callback is
 * set when the reply arrives, not the one set at sending. RequestCallback's error listener must
 * pass the very error object it gets to onError.
 */
package com.tornetia.education.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.RequestCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void getRequestHandsNullForAnErrorReply() {
        // "none" marks "not called yet", so the await can tell a missing call from a null reply.
        AtomicReference<String> reply = new AtomicReference<>("none");
        new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskFinished(String response) {
                reply.set(response);
            }
        }).execute("no-such-path?apiKey=YOUR_API_KEY");
        TestServer.await(() -> !"none".equals(reply.get()));
        assertNull(reply.get());
    }

    @Test
    public void volleyDeliversToTheCallbackSetAfterSending() {
        List<Object> first = new ArrayList<>();
        List<Object> last = new ArrayList<>();
        VolleyRequest volley = VolleyRequest.getInstance();
        // The callback is swapped right after sending. The reply must reach only the second list,
        // which shows the singleton reads its one callback at delivery.
        volley.setVolleyCallBackJson(collect(first));
        volley.getRequest("https://live.example/api/profile/2");
        volley.setVolleyCallBackJson(collect(last));
        TestServer.await(() -> !last.isEmpty());
        assertTrue(last.get(0) instanceof JSONObject);
        assertTrue(first.isEmpty());
    }

    @Test
    public void requestCallbackPassesOnATimeout() {
        List<Object> got = new ArrayList<>();
        TimeoutError timeout = new TimeoutError();
        new RequestCallback(new RequestCallback.Callback() {
            @Override
            public void onResponse(String response) {
                got.add(response);
            }

            @Override
            public void onError(VolleyError error) {
                got.add(error);
            }
        }).onError().onErrorResponse(timeout);
        // Identity, not equality: the same TimeoutError must arrive exactly once.
        assertTrue(got.size() == 1 && got.get(0) == timeout);
    }

    private static VolleyRequest.VolleyCallBackJson collect(List<Object> into) {
        // Successes and errors both go into the list, so any delivery ends the await; the test
        // then checks which kind arrived.
        return new VolleyRequest.VolleyCallBackJson() {
            @Override
            public void onSuccess(JSONObject response) {
                into.add(response);
            }

            @Override
            public void onError(VolleyError error) {
                into.add(error);
            }
        };
    }
}
