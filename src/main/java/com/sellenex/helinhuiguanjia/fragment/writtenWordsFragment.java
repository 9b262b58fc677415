/*
 * A static helper that touches no fragment state, so it can be called without creating the
 * fragment.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellenex.helinhuiguanjia.constant.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 只提供图片压缩：cQuality 把照片压成 JPEG 存到 Command.IMAGE_DIR。
 */
public class writtenWordsFragment extends Fragment {

    /**
     * 以 JPEG（质量 80）写入 IMAGE_DIR/name.jpg，返回该文件；写不了时返回 null。
     */
    public static File cQuality(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Command.IMAGE_DIR);
        // mkdirs returns false when the directory already exists; a real failure shows up as an
        // IOException when the file is opened.
        dir.mkdirs();
        // An existing file of the same name is overwritten; e.g. name "p1" always maps to p1.jpg
        // in IMAGE_DIR.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e("writtenWordsFragment", "cannot write " + file, e);
            return null;
        }
        return file;
    }
}
