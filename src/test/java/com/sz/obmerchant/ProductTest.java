/*
 * Robolectric tests of the product screens: browsing categories and their products, adding,
 * renaming and deleting categories, and adding a product with cover, camera and album images. They
 * also cover editing a product, taking it off sale and putting it back, editors opened while the
 * server was down, and refusing a picked file that is not an image. Small static helpers find and
 * click rows and views by their texts and read the latest dialog through ShadowDialog. album
 * drives the picker screen and hands its result back to the editor by hand. byName reads the
 * server's JSON state to check what each save stored.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTestBase {

    /** Taps the row of the list whose texts include the text. */
    private static void tap(ListView list, String text) {
        // Idling first lets the list finish laying out before its rows are searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row on screen is taken as it is, offset by the first visible position. A row out
            // of view is built by the adapter instead, so a match anywhere in the data can still
            // be clicked, with position and id both i.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row == null) row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                // The second idle runs what the click posted, such as starting a screen or showing
                // a dialog.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // When no row matches, the error lists the texts of the whole list to show what was there.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The row of the list showing the text, whose buttons are then pressed. */
    private static View row(ListView list, String text) {
        ShadowLooper.idleMainLooper();
        // Unlike tap, only laid-out children are searched, because the buttons pressed next must
        // belong to a row that is really in the list.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first search that starts with the view itself. It returns the first match in child
        // order, or null when none has the type.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog has already closed, so each step that should open a dialog
        // is checked here as well.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Picks a row of the menu dialog that is showing. */
    private static void menu(String row) {
        tap(first(dialog(), ListView.class), row);
    }

    /** Whether the image view shows a loaded picture rather than a placeholder from resources. */
    private static boolean showsPicture(ImageView iv) {
        Drawable d = iv.getDrawable();
        // A bitmap that Robolectric's shadow describes as coming from a resource counts as the
        // placeholder.
        return d instanceof BitmapDrawable && !shadowOf(((BitmapDrawable) d).getBitmap()).getDescription().contains("resource");
    }

    private JSONObject byName(String list, String name) {
        // Linear search of the first account's named array. It returns null when no entry has the
        // name, which tests use to confirm a deletion.
        for (JSONObject o : server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray(list).toJavaList(JSONObject.class))
            if (name.equals(o.getString("name"))) return o;
        return null;
    }

    private ProductManageActivity openBrowser() {
        signIn();
        ProductManageActivity browser = open(ProductManageActivity.class);
        // Any text in the right list means the first category's products arrived.
        waitFor(() -> texts(right(browser)).size() > 0);
        return browser;
    }

    /** Whether the category at i is marked as the chosen one. */
    private static boolean selected(ListView left, int i) {
        ShadowLooper.idleMainLooper();
        // isShown is true only when the row's marker image and all its parents are visible.
        return left.getChildAt(i).findViewById(R.id.item_view_product_list_left_iv).isShown();
    }

    private static ListView left(Activity a) {
        return (ListView) a.findViewById(R.id.fragment_product_list_left);
    }

    private static ListView right(Activity a) {
        return (ListView) a.findViewById(R.id.fragment_product_list_right);
    }

    /** Picks images in the album picker that the editor opens, and hands the answer back. */
    private void album(ProductEditActivity edit, int... images) {
        // The source menu must already be open, so the caller first clicks the cover or a detail
        // grid cell.
        menu("相册");
        LocalImageActivity picker = follow(edit, LocalImageActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.act_localimage_gv);
        // The grid is filled only after the picker has listed the images, so the toggles wait for
        // it.
        waitFor(() -> grid.getChildCount() > 0);
        for (int i : images) ImagePickerTest.toggle(grid, i);
        tap(picker.getWindow().getDecorView(), "完成");
        // The picker's result is delivered by hand. The editor receives the intent it started the
        // picker with, plus the result code and data the picker set, so its result handling runs
        // as after a real return.
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browseCategoriesAndTheirProducts() {
        signIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.fragment_main_rl_product_manage);
        ProductManageActivity browser = follow(main, ProductManageActivity.class);
        ListView left = left(browser), right = right(browser);
        // Two rows on the right are the products of the first category, which is selected on
        // opening.
        waitFor(() -> right.getChildCount() == 2);

        assertEquals("[招牌面食, 小吃凉菜, 饮品, 下架商品]", texts(left).toString());
        assertTrue(selected(left, 0));
        assertFalse(selected(left, 1));
        assertEquals("[招牌牛肉面, 销量326, ￥18.00, 红烧排骨面, 销量158, ￥22.00]", texts(right).toString());
        ImageView picture = (ImageView) right.getChildAt(0).findViewById(R.id.item_view_product_list_right_iv);
        // The picture loads after the texts, so it is waited for separately.
        waitFor(() -> showsPicture(picture));

        // Tapping the last category swaps the right list to its single off-sale product and moves
        // the marker to index 3.
        tap(left, "下架商品");
        waitFor(() -> texts(right).contains("冰镇绿豆沙"));
        assertEquals("[冰镇绿豆沙, 销量35, ￥7.00]", texts(right).toString());
        assertTrue(selected(left, 3));
    }

    @Test
    public void addRenameAndDeleteCategories() {
        ProductManageActivity browser = openBrowser();
        click(browser, R.id.view_top_product_manage_type);
        ListView list = (ListView) browser.findViewById(R.id.fragment_product_type_list);
        // The type list shows only three rows, because the browser's off-sale entry is not among
        // them.
        waitFor(() -> list.getChildCount() == 3);
        // Each row reads the name, the product count in parentheses, then the rename and delete
        // buttons.
        assertEquals("[招牌面食, (2), 修改, 删除]", texts(list.getChildAt(0)).toString());
        assertEquals("添加分类", text(browser, R.id.act_product_tv_add));

        click(browser, R.id.act_product_rl_bottom);
        assertTrue(texts(dialog()).contains("添加分类"));
        tap(dialog(), "确定");
        // An empty name is refused with a toast, and the dialog is opened again for the real name.
        waitForToast("请输入分类名称");
        click(browser, R.id.act_product_rl_bottom);
        first(dialog(), EditText.class).setText("早餐");
        tap(dialog(), "确定");
        waitFor(() -> texts(list).contains("早餐"));
        click(browser, R.id.view_top_product_manage_product); // the browser reloads too
        waitFor(() -> texts(left(browser)).contains("早餐"));
        click(browser, R.id.view_top_product_manage_type);

        tap(row(list, "早餐"), "修改");
        assertTrue(texts(dialog()).contains("修改分类名称"));
        // The rename dialog carries the current name as the field's hint.
        assertEquals("早餐", first(dialog(), EditText.class).getHint().toString());
        first(dialog(), EditText.class).setText("早点");
        tap(dialog(), "确定");
        // Waits for both the list and the server state to hold the new name.
        waitFor(() -> texts(list).contains("早点") && byName("productTypes", "早点") != null);

        tap(row(list, "招牌面食"), "删除");
        // A category that still has products is not deleted. The dialog only asks for them to be
        // taken off sale first, and its confirm button just closes it, as the final check of the
        // four names shows.
        assertTrue(texts(dialog()).contains("请先下架该分类下所有商品再进行删除分类"));
        tap(dialog(), "确定");
        tap(row(list, "早点"), "删除");
        assertTrue(texts(dialog()).contains("确定删除该分类吗？"));
        tap(dialog(), "确定");
        // Back to three rows once the empty category is gone.
        waitFor(() -> list.getChildCount() == 3 && !texts(list).contains("早点"));
        assertEquals(null, byName("productTypes", "早点"));
        click(browser, R.id.view_top_product_manage_product);
        waitFor(() -> texts(left(browser)).equals(Arrays.asList("招牌面食", "小吃凉菜", "饮品", "下架商品")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, as the README's start uses
    public void addProductWithImagesCategoryAndNewUnit() throws IOException {
        // Three album images and read access are set up before the editor opens.
        ImagePickerTest.MediaStoreProvider store = ImagePickerTest.mediaStore("a.jpg", "b.jpg", "c.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProductManageActivity browser = openBrowser();
        click(browser, R.id.act_product_rl_bottom);
        ProductEditActivity edit = follow(browser, ProductEditActivity.class);
        GridView details = (GridView) edit.findViewById(R.id.act_product_edit_gv);
        // The files array size before any pick. The first entry added at this index is the
        // uploaded cover.
        int files = server.state().getJSONArray("files").size();

        // From here on, each submit names the first missing field, in this order: image, name,
        // price, category, unit.
        click(edit, R.id.act_product_edit_submit);
        waitForToast("请上传商品图片");
        click(edit, R.id.act_product_edit_iv);
        album(edit, 0);
        waitFor(() -> server.state().getJSONArray("files").size() > files); // the picked cover, uploaded
        JSONObject coverFile = server.state().getJSONArray("files").getJSONObject(files);

        click(edit, R.id.act_product_edit_submit);
        waitForToast("请输入商品名称");
        type(edit, R.id.act_product_edit_product_name, "葱油拌面");
        click(edit, R.id.act_product_edit_submit);
        waitForToast("请输入商品价格");
        type(edit, R.id.act_product_edit_product_price, "15");
        click(edit, R.id.act_product_edit_submit);
        waitForToast("请选择分类");
        click(edit, R.id.act_product_edit_rl_category);
        // Picking this category is what sets typeId 1 on the saved product.
        menu("招牌面食");
        click(edit, R.id.act_product_edit_submit);
        waitForToast("请选择单位");

        click(edit, R.id.act_product_rl_unit);
        // The custom unit entry opens a dialog that refuses an empty name and otherwise adds the
        // unit on the server.
        menu("自定义单位");
        assertTrue(texts(dialog()).contains("添加单位"));
        tap(dialog(), "确定");
        waitForToast("不能添加空单位");
        click(edit, R.id.act_product_rl_unit);
        menu("自定义单位");
        first(dialog(), EditText.class).setText("盘");
        tap(dialog(), "确定");
        waitForToast("添加成功");
        waitFor(() -> { // the menu lists the units reloaded after the add
            click(edit, R.id.act_product_rl_unit);
            ListView units = first(dialog(), ListView.class);
            // Row 5 of the reopened menu is checked for the new unit. While it is missing, the
            // dialog is cancelled so the next try reads a freshly opened menu.
            boolean listed = texts(units.getAdapter().getView(5, null, units)).contains("盘");
            if (!listed) tap(dialog(), "取消");
            return listed;
        });
        // The successful try left its menu open, so the unit is picked from it here.
        menu("盘");
        assertEquals("盘", text(edit, R.id.act_product_edit_product_unit));

        // a detail image by camera: asked for the permission first
        details.performItemClick(null, 0, 0);
        // Cell 0 of the detail grid opens the source menu. Choosing the camera without the
        // permission requests CAMERA first.
        menu("拍照");
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        // A denial answered under request code 1000 leads to a dialog offering the settings
        // screen, which is cancelled.
        edit.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(texts(dialog()).contains("权限已被禁止是否前往设置界面更改设置"));
        tap(dialog(), "取消");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        details.performItemClick(null, 0, 0);
        menu("拍照");
        // With the permission granted, the camera intent starts directly and names the Uri under
        // EXTRA_OUTPUT where the photo is to be written.
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImagePickerTest.image(new FileOutputStream(store.file(photo))); // the camera's shot
        // The result carries no data, so the editor has to take the photo from the output Uri it
        // chose.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid keeps one cell beyond its images. One photo makes two cells, and after two
        // album images, four cells stand for the three detail images saved below.
        waitFor(() -> details.getAdapter().getCount() == 2);
        // two more from the album
        details.performItemClick(null, 1, 1);
        album(edit, 1, 2);
        waitFor(() -> details.getAdapter().getCount() == 4);

        click(edit, R.id.act_product_edit_submit);
        // A successful save finishes the editor.
        waitFor(edit::isFinishing);
        JSONObject saved = byName("products", "葱油拌面");
        // imageKey is the fileKey of the cover uploaded at the pick, and the typed price 15 is
        // stored as 15.00.
        assertEquals(coverFile.getString("fileKey"), saved.getString("imageKey"));
        assertEquals("15.00", saved.getString("commodityPrice"));
        assertEquals(1, saved.getIntValue("typeId"));
        // The unit id is looked up by name, because the new unit's id is assigned by the server.
        assertEquals(byName("units", "盘").getIntValue("id"), saved.getIntValue("unitId"));
        assertEquals(3, saved.getJSONArray("depictImage").size());
        // The browser lists the new product once it reloads.
        waitFor(() -> texts(right(browser)).contains("葱油拌面"));
    }

    @Test
    public void addingAProductNeedsACategory() {
        String token = signIn().getToken();
        // Products 101 to 105 are set to state 1, the off-sale state asserted elsewhere.
        // Categories 1 to 3 are then deleted through server calls, which leaves the browser only
        // its off-sale list.
        for (int id = 101; id <= 105; id++) call("updateProductState", "token=" + token + "&id=" + id + "&state=1");
        for (int id = 1; id <= 3; id++) call("deleteProductType", "token=" + token + "&id=" + id);
        ProductManageActivity browser = openBrowser();
        assertEquals("[下架商品]", texts(left(browser)).toString());
        click(browser, R.id.act_product_rl_bottom);
        follow(browser, ProductEditActivity.class);
        // The editor still opens, but it reports that a category must be added first.
        waitForToast("请先添加分类");
    }

    @Test
    public void editProductThenTakeItOffAndPutItOnSale() {
        // A detail image id is set on the server before the editor loads, so the later save can be
        // checked to keep it.
        byName("products", "鲜肉小笼包").put("depictImage", new JSONArray(Arrays.asList(3)));
        ProductManageActivity browser = openBrowser();
        tap(left(browser), "小吃凉菜");
        waitFor(() -> texts(right(browser)).contains("鲜肉小笼包"));
        tap(right(browser), "鲜肉小笼包");
        ProductEditActivity edit = follow(browser, ProductEditActivity.class);
        waitFor(() -> text(edit, R.id.act_product_edit_product_name).equals("鲜肉小笼包"));
        // Opened from the browser, the editor is read-only, and its submit button would take the
        // product off sale.
        assertFalse(edit.findViewById(R.id.act_product_edit_product_price).isEnabled());
        assertEquals("小吃凉菜", text(edit, R.id.act_product_edit_product_type));
        assertEquals("份", text(edit, R.id.act_product_edit_product_unit));
        assertEquals("下架", text(edit, R.id.act_product_edit_submit));

        // The edit button enables the fields and turns submit into a save.
        tap(edit.getWindow().getDecorView(), "编辑");
        assertTrue(edit.findViewById(R.id.act_product_edit_product_price).isEnabled());
        assertEquals("修改商品", text(edit, R.id.act_product_edit_submit));
        type(edit, R.id.act_product_edit_product_price, ""); // refused: the detail picture stays for the next save
        click(edit, R.id.act_product_edit_submit);
        waitForToast("请输入商品价格");
        type(edit, R.id.act_product_edit_product_price, "13");
        click(edit, R.id.act_product_edit_submit);
        waitForToast("修改完成");
        assertTrue(edit.isFinishing());
        JSONObject bun = byName("products", "鲜肉小笼包");
        // The save keeps the loaded detail image and category 2 and changes only the price, stored
        // as 13.00.
        assertEquals("[3]", bun.getJSONArray("depictImage").toString());
        assertEquals("13.00", bun.getString("commodityPrice"));
        assertEquals(2, bun.getIntValue("typeId"));
        waitFor(() -> selected(left(browser), 0) && texts(right(browser)).contains("招牌牛肉面")); // the browser reloads
        // The browser's reload selects the first category again, so the edited product is reached
        // by tapping its own category.
        tap(left(browser), "小吃凉菜");
        waitFor(() -> texts(right(browser)).contains("￥13.00"));

        tap(right(browser), "鲜肉小笼包");
        ProductEditActivity again = follow(browser, ProductEditActivity.class);
        waitFor(() -> text(again, R.id.act_product_edit_product_name).equals("鲜肉小笼包"));
        // Without the edit button, submit takes the product off sale. Its state becomes 1 and it
        // moves to the off-sale list.
        click(again, R.id.act_product_edit_submit);
        waitForToast("商品已成下架");
        assertEquals(1, byName("products", "鲜肉小笼包").getIntValue("state"));
        waitFor(() -> selected(left(browser), 0) && texts(right(browser)).contains("招牌牛肉面"));
        tap(left(browser), "下架商品");
        waitFor(() -> texts(right(browser)).contains("鲜肉小笼包"));

        tap(right(browser), "鲜肉小笼包");
        ProductEditActivity offSale = follow(browser, ProductEditActivity.class);
        waitFor(() -> text(offSale, R.id.act_product_edit_product_name).equals("鲜肉小笼包"));
        // Opened from the off-sale list, the button puts the product on sale and sets its state
        // back to 0.
        assertEquals("上架", text(offSale, R.id.act_product_edit_submit));
        click(offSale, R.id.act_product_edit_submit);
        waitForToast("商品已成上架");
        assertEquals(0, byName("products", "鲜肉小笼包").getIntValue("state"));
    }

    @Test
    public void productScreensOpenedWhileTheServerWasDown() {
        signIn();
        server.stop();
        // All three editors start loading while the server is down: products 103 and 101 with type
        // 1, and 106 with type 2.
        ProductEditActivity bun = open(ProductEditActivity.class, new Intent().putExtra("type", 1).putExtra("product_id", 103));
        ProductEditActivity drink = open(ProductEditActivity.class, new Intent().putExtra("type", 2).putExtra("product_id", 106));
        ProductEditActivity noodles = open(ProductEditActivity.class, new Intent().putExtra("type", 1).putExtra("product_id", 101));
        waitFor(() -> ShadowToast.shownToastCount() == 9); // each screen's product, categories and units
        server.start();

        tap(noodles.getWindow().getDecorView(), "编辑");
        click(noodles, R.id.act_product_rl_unit); // no units came: only a new one can be made
        assertEquals("[自定义单位]", texts(first(dialog(), ListView.class)).toString());
        tap(dialog(), "取消");
        click(noodles, R.id.act_product_edit_submit); // nothing to save the edit over
        assertFalse(noodles.isFinishing());

        // Even though the product never loaded, type 1 takes product 103 off sale and type 2 puts
        // 106 on sale.
        click(bun, R.id.act_product_edit_submit);
        waitForToast("商品已成下架");
        assertEquals(1, byName("products", "鲜肉小笼包").getIntValue("state"));
        click(drink, R.id.act_product_edit_submit);
        waitForToast("商品已成上架");
        assertEquals(0, byName("products", "冰镇绿豆沙").getIntValue("state"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedFileThatIsNoImageIsRefused() throws IOException {
        ImagePickerTest.mediaStore("a.jpg");
        // a.jpg is overwritten with bytes that are not an image, so every pick of it should be
        // refused.
        Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").toPath(), "not an image".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProductManageActivity browser = openBrowser();
        click(browser, R.id.act_product_rl_bottom);
        ProductEditActivity edit = follow(browser, ProductEditActivity.class);
        GridView details = (GridView) edit.findViewById(R.id.act_product_edit_gv);
        // The files array size before the picks, used to show that nothing was uploaded.
        int files = server.state().getJSONArray("files").size();

        click(edit, R.id.act_product_edit_iv);
        album(edit, 0);
        // Picked as the cover, the file is refused with a toast.
        waitForToast("图片数据有误");
        details.performItemClick(null, 0, 0);
        album(edit, 0);
        // Picked for a detail cell, it is refused too. A second toast appears, the grid holds only
        // its one extra cell, and no file was added.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, details.getAdapter().getCount());
        assertEquals(files, server.state().getJSONArray("files").size());
        click(edit, R.id.act_product_edit_submit);
        // No cover was kept, so submit still asks for an image.
        waitForToast("请上传商品图片");
    }
}
