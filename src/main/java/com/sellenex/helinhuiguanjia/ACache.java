/*
 * Stores strings with a time limit as one file per key in the ACache folder under the app's cache
 * directory. put writes the expiry time in milliseconds, a newline and then the value. getAsString
 * reads the whole file and splits it at the first newline. If the current time is past the expiry,
 * it deletes the file and returns null. Both methods build the file name through file(), which
 * URL-encodes the key, so the same key string always reaches the same file.
 */
package com.sellenex.helinhuiguanjia;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 带有效期的字符串文件缓存，放在 cacheDir/ACache 下，每个 key 一个文件：
 * 第一行是到期时间（毫秒），其后是值。过期的条目读作 null 并被删除。
 */
public class ACache {
    private static final String TAG = "ACache";
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /** 保存 value，saveTimeSeconds 秒后过期 */
    public void put(String key, String value, int saveTimeSeconds) {
        // Multiplying by 1000L makes the product a long, so large second counts cannot overflow
        // int; e.g. 600 seconds at now = 1,000,000 gives expiry 1,600,000.
        long expiry = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        // FileOutputStream truncates an existing file, so a second put for the same key replaces
        // both value and expiry; write errors are only logged and the caller is not told.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + key, e);
        }
    }

    /** 没有或已过期时返回 null */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        String content;
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            content = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + key, e);
            return null;
        }
        int nl = content.indexOf('\n');
        long expiry = 0;
        // nl must be positive: a missing newline (-1) or an empty first line (0) leaves expiry at
        // 0, so the entry counts as expired and its file is deleted.
        if (nl > 0) {
            try {
                expiry = Long.parseLong(content.substring(0, nl));
            } catch (NumberFormatException ignore) {
                // 损坏的文件按过期处理
            }
        }
        if (System.currentTimeMillis() > expiry) {
            f.delete();
            return null;
        }
        // Everything after the first newline is the value, so a value may itself contain newlines.
        return content.substring(nl + 1);
    }

    private File file(String key) {
        try {
            // URL-encoding escapes characters such as '/' ("a/b" becomes "a%2Fb"), so every key
            // becomes one file directly inside dir; UTF-8 is supported on every Java platform, so
            // the catch is not expected to run.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
