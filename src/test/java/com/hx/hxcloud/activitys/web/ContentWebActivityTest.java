/*
 * Opens the content page with a title and a server path in its extras, as its starters do. It then
 * checks that the title bar shows the given title. It also checks that the server's page text
 * reaches the WebView through loadDataWithBaseURL rather than a URL load.
 */
package com.hx.hxcloud.activitys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

/** The agreement, privacy and about pages: fetched from the server by the path their starters pass. */
@RunWith(RobolectricTestRunner.class)
public class ContentWebActivityTest {

    private LocalServer server;
    /**
     * Keeps the controllers of the activities it starts.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void privacyPageShowsTheServersText() {
        ContentWebActivity page = driver.start(ContentWebActivity.class, new Intent(AppDriver.app(), ContentWebActivity.class)
                .putExtra("title", "隐私协议").putExtra("weburl", "/lesson-doctor/api/about/6"));
        assertEquals("隐私协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.mweb);
        // Waits up to 10 s for the fetched page to be handed to the WebView.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("我们仅为提供服务收集必要的信息"));
    }
}
