/*
 * Tests MerchantDataUploadActivity, which the app opens from the badge on the home tab. Each test
 * first edits the first account in the backend state, for example its status, fields, shop and
 * images, and then starts the app from the launcher with a stored session, so the form loads that
 * data. The helpers work the way a user would: pick taps a row in the latest dialog's list, wheel
 * reads or turns an address wheel, and album goes through the image picker screen and hands its
 * result back. The tests cover a submission for review, the order of the form checks together with
 * the address wheels, the camera permission paths, a file that cannot be decoded, and the
 * read-only form after a passed audit.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBDialogMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audit data upload, reached from the home badge. */
public class AuditDataTest extends AppTestBase {

    /**
     * Kept so that the first test can check, after the upload screen has finished, that the home
     * tab was refreshed.
     */
    private MainActivity main;

    private JSONObject account() {
        // The same account object is edited before launch and inspected after submission; status
        // values are compared as plain numbers.
        return server.state().getJSONArray("accounts").getJSONObject(0);
    }

    /** Starts the app from the launcher with a stored session and opens audit data by the home badge. */
    private MerchantDataUploadActivity fromHome() {
        main = launch(R.id.act_main_tab_0);
        click(main, R.id.fragment_main_iv_mark);
        MerchantDataUploadActivity upload = follow(main, MerchantDataUploadActivity.class);
        TextView city = (TextView) upload.findViewById(R.id.act_merchant_data_upload_address).findViewById(R.id.view_item_setting_info);
        // The address item starts with a placeholder text. The wait ends when the form has been
        // filled from the backend's reply, so no test reads fields that have not loaded yet.
        waitFor(() -> !"请选择".equals(city.getText().toString()));
        return upload;
    }


    /** Picks the row showing the text in the latest dialog's list. */
    private static void pick(String text) {
        // The text view must be a direct child of the ListView, because its parent is cast to
        // ListView; a row with nested layouts would fail here.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a real tap on the row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static void submit(Activity upload) {
        // Clearing earlier toasts makes getTextOfLatestToast and waitForToast see only what this
        // submit shows.
        ShadowToast.reset();
        tap(upload.getWindow().getDecorView(), "提交审核");
    }

    /** A wheel's entries; turning it by one uses its own increment button. */
    private static String wheel(Dialog dialog, int id, boolean turn) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        if (turn) {
            // The increment button is looked up by the system id "increment". Clicking it moves
            // the wheel one entry forward and fires its value change listener, which is what makes
            // the dependent wheels reload.
            picker.findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Returns the entries as one string, for example "[北京, 广东]", so one equality assertion
        // checks both the contents and the order.
        return Arrays.toString(picker.getDisplayedValues());
    }

    /** Whether the image view shows a device photo (black), not the stored one nor a placeholder. */
    private static boolean showsPhoto(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // The alpha byte is masked off, so only the RGB of pixel (5, 5) is tested; the value 0
        // means black, as the image written for the device photo is.
        return d instanceof BitmapDrawable && (((BitmapDrawable) d).getBitmap().getPixel(5, 5) & 0xFFFFFF) == 0;
    }

    /** Picks the device's first image for the slot in the album (LocalImageActivity) and hands its answer back. */
    private void album(Activity upload, int slot) {
        click(upload, slot);
        pick("相册");
        LocalImageActivity picker = follow(upload, LocalImageActivity.class);
        // The picker must have been started with request code 100 in its extra, because the upload
        // screen routes the result by that code.
        assertEquals(100, picker.getIntent().getIntExtra(LocalImageActivity.REQUEST_CODE, 0));
        GridView grid = (GridView) picker.findViewById(R.id.act_localimage_gv);
        waitFor(() -> grid.getChildCount() > 0);
        ImagePickerTest.toggle(grid, 0);
        tap(picker.getWindow().getDecorView(), "完成");
        // Robolectric does not return results by itself, so the picker's result code and intent
        // are delivered to the upload screen's onActivityResult here.
        shadowOf(upload).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void auditDataFromHomeIsSubmittedForReview() throws Exception {
        // Status 4 and an error text make the form show the reason for the earlier refusal, which
        // the next lines assert on.
        account().put("status", 4);
        account().put("errorInfo", "门店照片不清晰");
        ImagePickerTest.mediaStore("shop.jpg");
        // Read permission is granted up front so that the album can list the registered shop.jpg
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MerchantDataUploadActivity upload = fromHome();
        assertEquals("李明", text(upload, R.id.act_merchant_data_upload_et_name));
        assertEquals("门店照片不清晰", text(upload, R.id.act_merchant_data_upload_tv_error_info));
        assertTrue(texts(upload.getWindow().getDecorView()).containsAll(Arrays.asList("广东-深圳市-南山区", "美食")));

        type(upload, R.id.act_merchant_data_upload_et_merchantName, "明记面馆二店");
        album(upload, R.id.act_merchant_data_upload_merchant_photo);
        // The photo only shows once it has been decoded and uploaded, so submitting before this
        // point could send the old image.
        waitFor(() -> showsPhoto(upload, R.id.act_merchant_data_upload_merchant_photo));
        submit(upload);
        waitForToast("资料已提交，请等待审核");
        assertTrue(upload.isFinishing());

        assertEquals(2, account().getIntValue("status"));
        assertEquals("明记面馆二店", account().getJSONObject("shop").getString("name"));
        JSONArray files = server.state().getJSONArray("files");
        // The storefront key must be the key of the most recent uploaded file, which proves that
        // the album photo was uploaded and attached to the submission.
        assertEquals(files.getJSONObject(files.size() - 1).getString("fileKey"), account().getJSONObject("images").getString("storefrontKey"));
        // home was told to refresh: the new name and the "under review" badge
        waitFor(() -> "明记面馆二店".equals(text(main, R.id.fragment_main_tv_shop_name)));
        // The badge check compares the resource the drawable was created from, not its pixels.
        assertEquals(R.drawable.icon_shz,
                shadowOf(((ImageView) main.findViewById(R.id.fragment_main_iv_mark)).getDrawable()).getCreatedFromResId());
    }

    /** With nothing stored, each check toasts its message in turn; the address wheels follow the city table. */
    @Test
    public void checksToastTheirMessagesAndWheelsFollowTheCityTable() {
        account().put("status", 1);
        // Empty fields and -1 ids make every check fail in turn; images is emptied so that the
        // last check fails too.
        for (String k : new String[]{"name", "idCardNo", "contactPhone"}) {
            account().put(k, "");
        }
        JSONObject shop = account().getJSONObject("shop");
        shop.put("name", "");
        shop.put("provinceId", -1);
        shop.put("cityId", -1);
        shop.put("areaId", -1);
        shop.put("category", 0);
        account().put("images", new JSONObject());
        MerchantDataUploadActivity upload = fromHome();
        String[] toasts = {"请输入姓名", "请输入正确的身份证号码", "请输入正确的手机号码", "请输入正确的店铺名称", "请选择城市"};
        int[] fields = {R.id.act_merchant_data_upload_et_name, R.id.act_merchant_data_upload_et_cdNum,
                R.id.act_merchant_data_upload_et_phone, R.id.act_merchant_data_upload_et_merchantName};
        String[] values = {"李明", "440305198801011234", "13900000000", "明记面馆"};
        // Each submit must toast the next check's message, and the matching field is filled
        // afterwards. At i=0 the name message appears and the name is typed. At i=4 the city
        // message appears, and no field exists, because only 4 fields are listed. The arrays must
        // follow the activity's order of checks.
        for (int i = 0; i < toasts.length; i++) {
            submit(upload);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(upload, fields[i], values[i]);
            }
        }

        click(upload, R.id.act_merchant_data_upload_address);
        Dialog address = ShadowDialog.getLatestDialog();
        // A new address dialog shows the first province, that province's first city, and that
        // city's first district.
        assertEquals("[北京, 广东]", wheel(address, R.id.view_address_pick_pro, false));
        assertEquals("[北京市, 北京郊区]", wheel(address, R.id.view_address_pick_city, false));
        assertEquals("[东城区, 朝阳区]", wheel(address, R.id.view_address_pick_region, false));
        // Turning to the second province reloads the city wheel, and the district wheel follows
        // the province's first city.
        wheel(address, R.id.view_address_pick_pro, true);
        assertEquals("[深圳市, 广州市]", wheel(address, R.id.view_address_pick_city, false));
        assertEquals("[福田区, 南山区]", wheel(address, R.id.view_address_pick_region, false));
        wheel(address, R.id.view_address_pick_city, true);
        // Turning the district wheel moves it from the first district to the second, which is the
        // district the confirm then reports.
        assertEquals("[越秀区, 天河区]", wheel(address, R.id.view_address_pick_region, true));
        ((OBDialogCustom) address).mTvConfirm.performClick();
        // Confirm writes the three selected names joined by "-" into the form.
        assertTrue(texts(upload.getWindow().getDecorView()).contains("广东-广州市-天河区"));

        submit(upload);
        // With the address set, the next check is the category.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        click(upload, R.id.act_merchant_data_upload_category);
        pick("超市便利");
        assertTrue(texts(upload.getWindow().getDecorView()).contains("超市便利"));
        // no photo stored yet: all photos are asked for, and the screen stays
        submit(upload);
        waitForToast("请设置所有图片");
        assertFalse(upload.isFinishing());
        // The refused submission leaves the screen open and leaves the backend status at 1.
        assertEquals(1, account().getIntValue("status"));
    }

    /** The camera goes through its permission request: granted, the shot is uploaded and shown; refused, settings are offered. */
    @Test
    public void cameraPhotoAfterPermission() throws Exception {
        account().put("status", 4);
        // The store maps the Uri that the camera is given to a file, so the test can write the
        // shot where the app will look for it.
        ImagePickerTest.MediaStoreProvider store = ImagePickerTest.mediaStore();
        MerchantDataUploadActivity upload = fromHome();
        // Runs the same request twice: first with the camera granted, then with it refused.
        for (boolean granted : new boolean[]{true, false}) {
            click(upload, R.id.act_merchant_data_upload_cd_card);
            pick("拍照");
            ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
            // The app requests three permissions, with the camera at index 1; the answer built
            // below keeps that order.
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[1]);
            // Clearing the started activities makes the checks below see only what the permission
            // answer started.
            shadowOf(upload).clearNextStartedActivities();
            int camera = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // the system's answer: storage refused, and WRITE_SETTINGS is never granted to a request
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{PackageManager.PERMISSION_DENIED, camera, PackageManager.PERMISSION_DENIED});
            // Activity sends results whose who string starts with "@android:requestPermissions:"
            // to onRequestPermissionsResult, so this delivers the permission answer the way the
            // system does.
            shadowOf(upload).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
            if (granted) {
                ShadowActivity.IntentForResult shot = shadowOf(upload).getNextStartedActivityForResult();
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
                Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                ImagePickerTest.image(new FileOutputStream(store.file(out))); // the camera's shot
                // The data intent is null because the shot lives in the EXTRA_OUTPUT file, so the
                // app must read it from there.
                shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
                waitFor(() -> showsPhoto(upload, R.id.act_merchant_data_upload_cd_card));
            } else {
                assertNull(shadowOf(upload).getNextStartedActivity());
                Dialog settings = ShadowDialog.getLatestDialog();
                assertTrue(texts(settings.getWindow().getDecorView()).contains("权限已被禁止是否前往设置界面更改设置"));
                ((OBDialogCustom) settings).mTvConfirm.performClick();
                // Confirming the offer opens the system settings screen.
                assertEquals(Settings.ACTION_SETTINGS, shadowOf(upload).getNextStartedActivity().getAction());
            }
        }
        // an interrupted request answers with empty arrays: neither the camera nor the settings offer
        click(upload, R.id.act_merchant_data_upload_cd_card);
        pick("拍照");
        shadowOf(upload).clearNextStartedActivities();
        shadowOf(upload).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(upload).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
        // Neither the camera nor the settings screen is started, and the latest dialog is not
        // showing.
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A picked file that is no picture is not uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, so the file fails to decode
    public void undecodablePhotoIsNotUploaded() throws Exception {
        account().put("status", 4);
        ImagePickerTest.mediaStore("broken.jpg");
        // The registered file is overwritten with bytes that are not an image, so decoding fails.
        Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.jpg").toPath(), "no picture".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MerchantDataUploadActivity upload = fromHome();
        int files = server.state().getJSONArray("files").size();
        album(upload, R.id.act_merchant_data_upload_merchant_photo);
        // The number of files in the backend does not change, so nothing was uploaded, and the
        // screen stays open.
        assertEquals(files, server.state().getJSONArray("files").size());
        assertFalse(upload.isFinishing());
    }

    /** Once the audit has passed the form is read only and cannot be submitted again. */
    @Test
    public void passedAuditIsReadOnly() {
        // No state is edited, so the backend's default account is loaded.
        MerchantDataUploadActivity upload = fromHome();
        assertEquals("李明", text(upload, R.id.act_merchant_data_upload_et_name));
        assertFalse(upload.findViewById(R.id.act_merchant_data_upload_et_name).isEnabled());
        assertNull(find(upload.getWindow().getDecorView(), "提交审核"));
        click(upload, R.id.act_merchant_data_upload_cd_card);
        // Tapping a photo slot does not open the photo source menu.
        assertFalse(ShadowDialog.getLatestDialog() instanceof OBDialogMenu);
    }
}
