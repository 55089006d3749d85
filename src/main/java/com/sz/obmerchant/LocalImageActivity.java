/*
 * Lets the user pick local images from a three-column grid and returns their file paths to the
 * caller. The caller's intent supplies the maximum count, the selection mode and the request code.
 * The image list is loaded, and the grid rebuilt, only when READ_EXTERNAL_STORAGE is granted,
 * either at start or later through the permission callback. Taps on a cell's selected or
 * unselected overlay keep the image_list flags and selected_images in step. The title's done
 * button sends the chosen paths back under "path_list".
 */
package com.sz.obmerchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.LocalImageModel;
import com.sz.obmerchant.util.LocalImageLoader;
import com.sz.obmerchant.util.LocalImageUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.permission.PermissionFail;
import com.sz.obmerchant.util.permission.PermissionSuccess;
import com.sz.obmerchant.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:图片选择界面
 */
public class LocalImageActivity extends BaseActivity {
    /**
     * Keys of the intent extras a caller sets before starting this screen; getIntentData reads
     * each of them.
     */
    public static String MAX_COUNT = "max_count";//最大张数
    public static String IMAGE_SELECTED_TYPE = "image_selected_type";//多选或单选
    public static String REQUEST_CODE = "request_code";//请求码
    public static String SELECTED_IMAGES = "selected_images";//已选的图片

    private GridView gv;
    /**
     * Every local image found by LocalImageUtil; it stays unset until storage permission is
     * granted, and each item's selected flag decides which overlay its cell shows.
     */
    public List<LocalImageModel> image_list;
    private OBBaseQuickAdapter<LocalImageModel, OBBaseAdapterHelper> adapter;
    /**
     * Passed to PermissionUtil.needPermission, and matches the requestCode 100 on the success and
     * fail handlers below.
     */
    private final int EXTERNAL_STORAGE_CODE = 100;//存储权限返回码
    /**
     * Chosen images in tap order; its size is compared with max_count, and the done button turns
     * it into the returned paths.
     */
    private List<LocalImageModel> selected_images;
    /**
     * Static, so every instance of this activity shares it, and it keeps the last value read from
     * an intent.
     */
    private static IAMGESELECTEDTYPE mode = IAMGESELECTEDTYPE.SINGLE;
    /**
     * Upper bound on the size of selected_images; the intent extra replaces it and falls back to 1
     * when absent.
     */
    private int max_count = 9;
    /**
     * Sent back as the result code of setResult; the intent extra replaces it, with a default of
     * 0.
     */
    private int request_code = -1;

    private LocalImageLoader imageLoader;

    public LocalImageActivity() {
        // The loader is fetched in the constructor so it exists before any grid cell is converted.
        imageLoader = LocalImageLoader.getInstance(3, LocalImageLoader.Type.LIFO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_localimage);
        init();
    }

    private void init() {
        initTitle();
        getIntentData();
        // initView runs here even when the granted branch of the permission check has already
        // built the grid; each call creates a fresh adapter over the current image_list.
        initView();
    }

    /**
     * 读取调用方传入的参数
     */
    private void getIntentData() {
        //获取存储权限
        getExternalStoragePermission();
        // The permission check runs first, so when access is already granted the grid is built
        // before selected_images and the extras below are set; the click handlers read those
        // fields only when tapped.
        selected_images = new ArrayList<LocalImageModel>();
        List<LocalImageModel> temp_list = (List<LocalImageModel>) getIntent().getSerializableExtra(SELECTED_IMAGES);
        // Example: with no MAX_COUNT extra, max_count is 1, so a second image cannot be picked
        // until the first is cleared.
        max_count = getIntent().getIntExtra(MAX_COUNT, 1);
        mode = (IAMGESELECTEDTYPE) getIntent().getSerializableExtra(IMAGE_SELECTED_TYPE);
        request_code = getIntent().getIntExtra(REQUEST_CODE, 0);

    }

    private void initView() {
        gv = (GridView) findViewById(R.id.act_localimage_gv);
        adapter = new OBBaseQuickAdapter<LocalImageModel, OBBaseAdapterHelper>(getApplicationContext(), R.layout.view_localimage, image_list) {

            @Override
            protected void convert(OBBaseAdapterHelper helper, LocalImageModel item) {
                // Each call loads the cell's image through the shared loader and shows exactly one
                // of the two overlays, chosen by item.isSelected().
                ImageView iv = (ImageView) helper.getView(R.id.view_localimage_iv);
                imageLoader.loadImage(item.getPath(), iv, false);
                if (item.isSelected()) {
                    helper.setVisible(R.id.view_localimage_selected, true);
                    helper.setVisible(R.id.view_localimage_unselected, false);
                } else {
                    helper.setVisible(R.id.view_localimage_selected, false);
                    helper.setVisible(R.id.view_localimage_unselected, true);
                }
                helper.setOnClickListener(R.id.view_localimage_selected, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselects only when the item is in selected_images; the flag is cleared
                        // on the image_list entry equal to the item, and the refresh swaps the
                        // overlays.
                        if (selected_images.contains(item)) {
                            image_list.get(image_list.indexOf(item)).setSelected(false);
                            adapter.notifyDataSetChanged();
                            selected_images.remove(item);
                        }

                    }
                });
                helper.setOnClickListener(R.id.view_localimage_unselected, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit is checked before adding: with max_count 3 and three images
                        // chosen, size 3 is not below 3, so the toast shows and nothing changes.
                        if (selected_images.size() < max_count) {
                            image_list.get(image_list.indexOf(item)).setSelected(true);
                            adapter.notifyDataSetChanged();
                            if (selected_images.contains(item)) {
                                selected_images.remove(item);
                            } else
                                selected_images.add(item);
                        } else
                            ToastUtil.showToastWithoutContext("已超过最大张数限制");
                    }
                });
            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(getApplicationContext(), convertView, parent, R.layout.view_localimage);
            }
        };
        gv.setNumColumns(3);
        gv.setVerticalSpacing(10);
        gv.setHorizontalSpacing(10);
        gv.setAdapter(adapter);


    }

    private void initTitle() {
        mTitle.setMiddleTextTop("图片");
        mTitle.addItemRight_TEXT("完成")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        ArrayList<String> path_list = new ArrayList<String>();
                        // Paths are collected in the order the images were chosen.
                        for (LocalImageModel model : selected_images) {
                            path_list.add(model.getPath());
                        }
                        // An empty choice keeps the screen open with a toast; a result is set and
                        // the screen finished only when at least one path exists.
                        if (path_list.size() < 1)
                            ToastUtil.showToastWithoutContext("请至少选择一张图片");
                        else {
                            intent.putStringArrayListExtra("path_list", path_list);
                            setResult(request_code, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * 获取存储权限
     */
    @PermissionSuccess(requestCode = 100)
    private void grantPermissionSuccess() {
        LogUtil.i("请求权限成功");
        // Runs the check again after the grant; it now takes the granted branch, which loads the
        // images and rebuilds the grid.
        getExternalStoragePermission();
    }

    private void getExternalStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            PermissionUtil.needPermission(this, EXTERNAL_STORAGE_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else {
            image_list = LocalImageUtil.getLocalImages();
            LogUtil.i("size:" + image_list.size());
            initView();
        }
    }

    @PermissionFail(requestCode = 100)
    private void grantPersmissionFail() {
        ToastUtil.showToastWithoutContext("获取存储权限被拒绝");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.i("********************onRequestPermissionsResult");
        // Forwards the result, together with this activity, to PermissionUtil; the handlers for
        // code 100 are the annotated methods above.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * SINGLE or MULTILE, read from the IMAGE_SELECTED_TYPE extra into mode.
     */
    public enum IAMGESELECTEDTYPE {
        SINGLE, MULTILE
    }

}
