/*
 * Tests claiming credit on CreditManageActivity against a local server. Each test first prepares a
 * claimable course through the Session helpers: it chooses course l1, watches its two lessons to
 * the end and passes its exam by answering five questions. openThisYearsClaim then finds the
 * CreditApplyFragment for the current calendar year, waits until it lists one claimable item and
 * taps its claim button, which should open the identity dialog. The tests fill that dialog and
 * check both the page's claimed section and the doctor's credit held on the server.
 */
package com.hx.hxcloud.activitys.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.credit.CreditApplyFragment;
import app.util.HxPrefs;
import stubserver.LocalServer;

/** Credit management: a tab per year; the year's courses by step, claiming with the identity confirmed first. */
@RunWith(RobolectricTestRunner.class)
public class CreditManageActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        token = Session.logIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly.
     * It returns null when nothing matches, and the wait loops rely on that null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the screen, waits for this year's page with one course to claim, and taps 去申领. */
    private Fragment openThisYearsClaim() {
        FragmentActivity screen = (FragmentActivity) driver.start(CreditManageActivity.class,
                new Intent(AppDriver.app(), CreditManageActivity.class));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // A one-element array lets the lambda hand out the fragment it finds, since a lambda can
        // only capture effectively final locals.
        Fragment[] page = new Fragment[1];
        assertTrue(AppDriver.waitUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // A page counts only when its year argument equals the current year as a string,
                // its view exists and it shows the one-item claimable heading. Fragments of other
                // years, or pages still loading, are skipped.
                if (fragment instanceof CreditApplyFragment && year.equals(fragment.requireArguments().getString("year"))
                        && fragment.getView() != null && withText(fragment.getView(), "可申领项目（1）") != null) page[0] = fragment;
            }
            return page[0] != null;
        }, 10000));
        // The claim button sits beside the heading, so the search climbs from the heading text to
        // its section and then to that section's parent before looking for the button.
        View section = (View) withText(page[0].getView(), "可申领项目（1）").getParent();
        withText((View) section.getParent(), "去申领").performClick();

        // Claiming should first open a dialog, and the page is returned only after that dialog
        // shows.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() != null, 2000));
        return page[0];
    }

    @Test
    public void thisYearsPassedCourseIsClaimedOnceTheIdentityIsConfirmed() throws Exception {
        Session.chooseCredit(token, "l1");
        Session.watch(token, "sh5", "sh6");
        Session.passExam(token, "l1", "eq1", "eq2", "eq3", "eq4", "eq5");
        Fragment page = openThisYearsClaim();
        // With the doctor info stored by Session.logIn, the dialog prefills the name, so only the
        // id number is typed.
        assertEquals("张明", ((EditText) AppDriver.latestDialog().findViewById(R.id.nameEdit)).getText().toString());
        ((EditText) AppDriver.latestDialog().findViewById(R.id.idEdit)).setText("440304199001010011");
        AppDriver.latestDialog().findViewById(R.id.confirmButton).performClick();

        assertTrue(AppDriver.waitUntil(() -> withText(page.getView(), "已申领项目（1）") != null, 10000));
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.tab_row2_tr2)).getText().toString());
        // The server's record proves the claim went through: the doctor's credit should read 8
        // afterwards.
        assertEquals("8", Session.doctor(token).get("credit").getAsString());
    }

    @Test
    public void withoutAStoredProfileTheClaimIsSentOnceNameAndIdNumberAreBound() throws Exception {
        Session.chooseCredit(token, "l1");
        Session.watch(token, "sh5", "sh6");
        Session.passExam(token, "l1", "eq1", "eq2", "eq3", "eq4", "eq5");
        // Clearing the stored doctor info leaves the dialog with no name to prefill, so both the
        // name and the id number are typed by hand.
        HxPrefs.putObject("HxDocInfo", null);
        Fragment page = openThisYearsClaim();
        ((EditText) AppDriver.latestDialog().findViewById(R.id.nameEdit)).setText("张明");
        ((EditText) AppDriver.latestDialog().findViewById(R.id.idEdit)).setText("440304199001010011");
        AppDriver.latestDialog().findViewById(R.id.confirmButton).performClick();

        assertTrue(AppDriver.waitUntil(() -> withText(page.getView(), "已申领项目（1）") != null, 10000));
        assertEquals("8", Session.doctor(token).get("credit").getAsString());
    }
}
