package com.tornetia.education.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.util.Shared;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.ExampleRouter;
import server.ReplacementServer;

/**
 * Test support: the replacement server behind the app's *.example hosts, waiting on the main looper, a stored user.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server and installs the router once per JVM, then reloads the seed data. Call it in @Before. */
    public static void start() {
        if (System.getProperty(ExampleRouter.SERVER_PROPERTY) == null) {
            try {
                ExampleRouter.install("127.0.0.1:" + ReplacementServer.start(0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ReplacementServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in a seed user (by e-mail) the way a log-in does: CURRENT_USER = the login reply, Shared "user_id". */
    public static void storeUser(Context context, String email) {
        String reply = ReplacementServer.loginReply(email);
        if (reply == null) {
            throw new IllegalArgumentException("no such user: " + email);
        }
        TornetiaUser.save(context, reply);
        try {
            Shared.getInstance(context).save("user_id", new JSONObject(reply).getJSONObject("user").getString("id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
