/*
 * Lists images from the external MediaStore as LocalImageModel entries, each unselected and
 * holding the file path taken from the DATA column. Rows whose name StringUtil.isNull flags, or
 * whose name ends in lowercase ".gif", are left out. All four static lists are replaced with fresh
 * lists on every call, and the returned list is the image_list field itself.
 */
package com.sz.obmerchant.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.bean.LocalImageModel;

import java.util.ArrayList;
import java.util.List;

public class LocalImageUtil {

    static ArrayList<LocalImageModel> image_list;
    static ArrayList names = null;
    static ArrayList descs = null;
    static ArrayList fileNames = null;

    public static List<LocalImageModel> getLocalImages() {
        names = new ArrayList<String>();
        descs = new ArrayList<String>();
        image_list = new ArrayList<LocalImageModel>();
        fileNames = new ArrayList<String>();

        Cursor cursor = APP.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (cursor!=null&&cursor.moveToNext()) {
            //获取图片的名称
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            byte[] data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String desc = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));

            // names and descs record every row, including those skipped below.
            names.add(name);
            descs.add(desc);
            LogUtil.i("name"+name);

            if(!StringUtil.isNull(name)){
                if(!name.endsWith(".gif")) {
                    // The last byte of the DATA blob is dropped before the path is decoded with
                    // the platform charset.
                    fileNames.add(new String(data, 0, data.length - 1));
                    LocalImageModel localImageModel = new LocalImageModel();
                    localImageModel.setPath(new String(data, 0, data.length - 1));
                    localImageModel.setSelected(false);
                    image_list.add(localImageModel);
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return image_list;
    }
}
