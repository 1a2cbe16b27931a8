/*
 * Signs in to a stub server before each test and opens UserInfoActivity, then drives each edit
 * from that screen. The edits reach the profile field rows, the hospital, city and office lists,
 * the subject picker, and the image picker. follow() starts whichever screen the current one asked
 * for, and returnResult() feeds the finished screen's result back. Each check then reads the saved
 * profile from the server through SignedIn, polling up to 10 s. Gallery is a content provider
 * registered under the media authority; it serves a single picture file so that the avatar upload
 * can be compared byte for byte with what the server stored.
 */
package com.hx.hxcloud.activitys.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CityListActivity;
import com.hx.hxcloud.activitys.lists.HospitalListActivity;
import com.hx.hxcloud.activitys.lists.OfficeListActivity;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import app.credit.SignedIn;
import dialog.RejectReasonDialog;
import stubserver.LocalServer;
import stubserver.Seed;

/** Editing my profile: name and ID number, hospital (located, by city, reported), title, avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private UserInfoActivity info;

    @Before
    public void openProfile() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        info = driver.start(UserInfoActivity.class, new Intent(AppDriver.app(), UserInfoActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the screen that the given activity asked for, with the Intent it built. */
    private <T extends Activity> T follow(Class<T> type) {
        // Consumes the recorded start, fails if there is none or it targets another class, then
        // starts that class with the same Intent so its extras reach the new screen.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return driver.start(type, next);
    }

    /** Gives the finished screen's result to the screen that started it, as Android does. */
    private static void returnResult(Activity from, Activity to) {
        // The finished screen must already be finishing. Its own starting Intent is passed as the
        // request, from which Robolectric finds the request code that the caller used when
        // starting it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void waitFor(Supplier<Boolean> condition) {
        assertTrue(AppDriver.waitUntil(condition::get, 10000));
    }

    /**
     * Fetches the profile fresh from the server on every call, and turns IOException into
     * AssertionError so this can be used inside waitFor lambdas.
     */
    private static docInfoBean profile() {
        try {
            return SignedIn.profile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row of the list that shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        // Only laid-out rows are searched and the first row whose texts include the text is
        // clicked; on no match the failure message lists what was visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.visibleTexts(list));
    }

    /**
     * Opens the field's EditActivity and types the text but does not save it; callers press
     * right_btn1 and then return the result themselves.
     */
    private EditActivity editField(int row, String text) {
        info.findViewById(row).performClick();
        EditActivity edit = follow(EditActivity.class);
        ((EditText) edit.findViewById(R.id.content_Edit)).setText(text);
        return edit;
    }

    @Test
    public void nameAndIdNumberAreEditedAndSaved() {
        EditActivity edit = editField(R.id.SettingNickName, "张明远");
        edit.findViewById(R.id.right_btn1).performClick();
        returnResult(edit, info);
        waitFor(() -> "张明远".equals(profile().doctorName));

        edit = editField(R.id.SettingIDNum, "1101-0519491231002x");
        // Worked example: typing 1101-0519491231002x leaves 11010519491231002X, with the dash
        // dropped and the lowercase x upper-cased, giving 18 characters.
        assertEquals("11010519491231002X", ((EditText) edit.findViewById(R.id.content_Edit)).getText().toString());
        edit.findViewById(R.id.right_btn1).performClick();
        returnResult(edit, info);
        waitFor(() -> "11010519491231002X".equals(profile().identity));
    }

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() {
        EditActivity edit = editField(R.id.SettingIDNum, "110105194912310021");
        edit.findViewById(R.id.right_btn1).performClick();
        returnResult(edit, info);
        // Only a pause for the toast; the result is ignored.
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // A refused number is never saved, so the server profile still has no identity.
        assertNull(profile().identity);
    }

    @Test
    public void hospitalIsPickedNearbyOrByCityAndAMissingOneIsReported() throws Exception {
        HospitalListActivity hospitals = openHospitals();
        RecyclerView list = hospitals.findViewById(R.id.swipe_target);
        TextView city = hospitals.findViewById(R.id.right_btn2);
        // The city button starts at the located city, 北京市, once the coarse-location permission
        // granted in openHospitals is in place.
        waitFor(() -> "北京市".equals(city.getText().toString()) && list.getChildCount() > 0
                && AppDriver.visibleTexts(list.getChildAt(0)).contains("北京协和示范医院"));

        pickCity(hospitals, "滨江市");
        waitFor(() -> "滨江市".equals(city.getText().toString()) && list.getChildCount() > 0
                && AppDriver.visibleTexts(list.getChildAt(0)).contains("滨江市第一人民医院"));

        hospitals.findViewById(R.id.searchRel).performClick();
        EditText search = hospitals.findViewById(R.id.searchEdit);
        search.setText("第二人民");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View notFound = hospitals.findViewById(R.id.notFindHospitalNotice);
        // Searching 第二人民 keeps four rows in the adapter and shows the not-found notice, which
        // opens the report dialog.
        waitFor(() -> notFound.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
        notFound.performClick();
        RejectReasonDialog report = (RejectReasonDialog) AppDriver.latestDialog();
        ((EditText) report.findViewById(R.id.reasonEdit)).setText("滨江市第二人民医院");
        report.findViewById(R.id.confirmButton).performClick();
        // The stub stores each report as the doctor id, a colon and a space, then the typed name.
        waitFor(() -> server.data().hospitalReports().contains(Seed.TEST_DOCTOR_ID + ": 滨江市第二人民医院"));

        clickRow(list, "滨江市中医院");
        returnResult(hospitals, info);
        // Choosing a row and returning the result saves both the hospital's name and its id on the
        // server.
        waitFor(() -> "滨江市中医院".equals(profile().hospitalName) && "h2".equals(profile().hospitalId));
    }

    @Test
    public void aCityWithoutHospitalsListsNone() throws Exception {
        HospitalListActivity hospitals = openHospitals();
        RecyclerView list = hospitals.findViewById(R.id.swipe_target);
        TextView city = hospitals.findViewById(R.id.right_btn2);
        waitFor(() -> "北京市".equals(city.getText().toString()) && list.getAdapter().getItemCount() > 0);

        pickCity(hospitals, "上海市");
        // Switching to 上海市 must leave the hospital adapter empty.
        waitFor(() -> "上海市".equals(city.getText().toString()) && list.getAdapter().getItemCount() == 0);
    }

    private HospitalListActivity openHospitals() {
        // The permission is granted before the click so that the hospital list can locate the city
        // rather than prompting.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        info.findViewById(R.id.SettingHospital).performClick();
        return follow(HospitalListActivity.class);
    }

    private void pickCity(HospitalListActivity hospitals, String name) {
        hospitals.findViewById(R.id.right_btn2).performClick();
        CityListActivity cities = follow(CityListActivity.class);
        RecyclerView cityList = cities.findViewById(R.id.swipe_target);
        // The city list has four entries; waiting for more than one laid-out row lets clickRow
        // reach the wanted city.
        waitFor(() -> cityList.getAdapter().getItemCount() == 4 && cityList.getChildCount() > 1);
        clickRow(cityList, name);
        returnResult(cities, hospitals);
    }

    @Test
    public void titleIsSearchedAndSaved() {
        info.findViewById(R.id.SettingTitles).performClick();
        OfficeListActivity offices = follow(OfficeListActivity.class);
        RecyclerView list = offices.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        offices.findViewById(R.id.searchRel).performClick();
        EditText search = offices.findViewById(R.id.searchEdit);
        search.setText("神经");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        clickRow(list, "神经内科");
        returnResult(offices, info);
        waitFor(() -> "神经内科".equals(profile().officeName));
        assertEquals("神经内科", ((TextView) info.findViewById(R.id.SettingTitles).findViewById(R.id.tv_right)).getText().toString());
    }

    /** The view under root that shows the text and takes clicks, or null. */
    private static View clickableWith(View view, String text) {
        // Any visibility other than VISIBLE prunes the whole subtree. Children are searched before
        // the view itself, so the deepest clickable view that shows the text wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableWith(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return view.hasOnClickListeners() && AppDriver.visibleTexts(view).contains(text) ? view : null;
    }

    @Test
    public void aSubjectIsAddedToTheProfile() {
        info.findViewById(R.id.SettingUnits).performClick();
        HobbySelectActivity subjects = follow(HobbySelectActivity.class);
        View root = subjects.getWindow().getDecorView();
        // The subject view is found by its text and its click listener, since no id is used for
        // it.
        waitFor(() -> clickableWith(root, "普外科") != null);
        clickableWith(root, "普外科").performClick();
        waitFor(() -> {
            try {
                // Reads the saved subjects straight from the server with the signed-in token,
                // rather than trusting the screen.
                return SignedIn.get("lesson-doctor/api/savorUnits/findList", "token", SignedIn.token).contains("普外科");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        subjects.findViewById(R.id.close_img).performClick();
        returnResult(subjects, info);
        // After closing the picker and returning its result, the profile row's right-hand text
        // must include the new subject.
        waitFor(() -> ((TextView) info.findViewById(R.id.SettingUnits).findViewById(R.id.tv_right))
                .getText().toString().contains("普外科"));
    }

    /** The phone's gallery: one picture, as the system photo picker hands it over. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried; query reads it, so it must not be null
         * then.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection and selection, and always returns one row with the
            // file's name, a JPEG MIME type and its absolute path in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getName(), "image/jpeg", picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarIsUploadedAndBound() throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        // The bytes are written to a cache file here and later compared with what the server
        // received.
        Gallery.picture = new File(info.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            out.write(bytes);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        info.findViewById(R.id.headIcon).performClick();
        Intent pick = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        // The picker is not run; its RESULT_OK with a media content URI is handed straight to the
        // profile screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picker/0/1")));

        waitFor(() -> profile().avatarUrl != null);
        String path = profile().avatarUrl;
        // Worked example: for an avatarUrl ending in /abc.jpg, the text between the last slash and
        // the last dot is abc, the attachment key asked of the stub; the URL needs both
        // characters.
        String attachment = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        assertArrayEquals(bytes, server.data().upload(attachment));
    }
}
