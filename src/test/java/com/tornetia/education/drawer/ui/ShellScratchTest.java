package com.tornetia.education.drawer.ui;

import com.tornetia.education.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShellScratchTest {
    @Test
    public void scratch() throws Exception {
        TestServer.start();
        PrintStream orig = System.out, origErr = System.err;
        PrintStream p = new PrintStream(orig) {
            @Override public void println(String x) { if (x != null && x.startsWith("Invalid ID")) new Throwable(x).printStackTrace(orig); super.println(x); }
        };
        System.setOut(p); System.setErr(p);
        System.out.println("== browse");
        Robolectric.buildActivity(com.tornetia.education.browse.ui.activity.BrowseActivity.class).setup().get();
        System.out.println("== about");
        Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.out.println("== drawer create");
        Robolectric.buildActivity(DrawerActivity.class).create().get();
        System.out.println("== drawer full");
        Robolectric.buildActivity(DrawerActivity.class).setup().get();
        System.out.println("== end");
        System.setOut(orig); System.setErr(origErr);
    }
}
