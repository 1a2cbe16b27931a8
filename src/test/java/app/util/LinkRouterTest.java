/*
 * Checks how LinkRouter turns link strings into screen starts. open routes a link from a plain
 * activity and returns the next started intent, or null when nothing was started. inner builds an
 * inner@ link from a JSON module and recordId and asserts which screen it targets. Outer links go
 * to MWebActivity, which adds the stored token to the page URL. Each inner module maps to its own
 * screen and extras, while an unknown module, a missing recordId, another scheme or an empty link
 * starts nothing.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.news.NewsDetailActivity;
import com.hx.hxcloud.activitys.special.SpecialHomeActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.activitys.web.MWebActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lazy.Constants;

/** Links of banners, ads and pop-ups: outer@url to the web page, inner@{module,recordId} to each module's screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    private Activity from;

    @Before
    public void setUp() {
        // A bare Activity is enough as the context the router starts screens from.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String link) {
        LinkRouter.getInstance().openLink(from, link);
        // getNextStartedActivity removes the recorded intent, so each call sees only the start
        // caused by its own link.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    private Intent inner(String module, String recordId, Class<?> screen) {
        // For module lesson and recordId l1 this builds inner@{"module":"lesson","recordId":"l1"}.
        Intent intent = open("inner@{\"module\":\"" + module + "\",\"recordId\":\"" + recordId + "\"}");
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void outerLinkOpensThePageWithTheTokenInTheWebScreen() {
        // The token is stored before MWebActivity starts, because it appends it to the loaded URL.
        UserInfoStore.getDocInfoStore().encode("HxUserToken", "tok1");
        String page = Constants.SERVER_URL + "d/event.html?from=banner";
        Intent intent = open("outer@" + page);
        assertEquals(MWebActivity.class.getName(), intent.getComponent().getClassName());
        MWebActivity web = new AppDriver().start(MWebActivity.class, intent);
        // The page already has a query string, so the token is appended with an ampersand, giving
        // ...?from=banner&token=tok1.
        assertEquals(page + "&token=tok1", shadowOf((WebView) web.findViewById(R.id.mweb)).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.back_btn).isShown());
        // The raw outer URL travels in the extra whose key is the intent_murl string resource.
        assertEquals("https://example.org/a", open("outer@https://example.org/a").getStringExtra(from.getString(R.string.intent_murl)));
    }

    @Test
    public void eachInnerModuleOpensItsScreen() {
        assertEquals("l1", inner("lesson", "l1", SpecialHomeActivity.class).getStringExtra("moduleId"));
        assertEquals("sh2", inner("schoolHour", "sh2", VideoHourDetailActivity.class).getStringExtra("schoolHourId"));
        // teach and live both open VideoDetailActivity and are told apart by the type extra.
        Intent teach = inner("teach", "l2", VideoDetailActivity.class);
        assertEquals("teach", teach.getStringExtra("type"));
        assertEquals("l2", teach.getStringExtra("id"));
        assertEquals("live", inner("live", "lv1", VideoDetailActivity.class).getStringExtra("type"));
        // An exam link opens SimpleListActivity in the examNotice style, with the recordId passed
        // as teachId.
        Intent exam = inner("exam", "l1", SimpleListActivity.class);
        assertEquals("examNotice", exam.getStringExtra("style"));
        assertEquals("l1", exam.getStringExtra("teachId"));
        assertEquals("nw1", inner("literature", "nw1", NewsDetailActivity.class).getStringExtra("literatureId"));
    }

    @Test
    public void unknownModuleMissingRecordAndOtherSchemesOpenNothing() {
        // course is not a routed module, so no screen starts.
        assertNull(open("inner@{\"module\":\"course\",\"recordId\":\"l1\"}"));
        assertNull(open("inner@{\"module\":\"lesson\"}"));
        assertNull(open("http://example.org/"));
        assertNull(open(""));
    }
}
