/*
 * Builds the signed parameter maps sent to the server. setMap writes the app credentials, the
 * m/f/a route and an access_token, which getString derives from them through MD5. AddMap adds
 * user_id and session_key on top of setMap for calls that need a user. GetSaveToken fills a map
 * with setMap for the mlgj_api/app_config/get_save_token route and adds the given save_id, for
 * example one from getSaveString. It then hands the map to Futil.xutils together with the caller's
 * handler and what code.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.os.Handler;

import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求签名：公共参数、access_token = MD5(app_id + app_secret + m + f + a)，以及 save_token 的获取。
 */
public class Encrypt {

    /** 放入 app_id、app_secret、m、f、a、access_token */
    public static void setMap(Map<String, String> map, String m, String f, String a) {
        map.put("app_id", Command.app_id);
        map.put("app_secret", Command.app_secret);
        map.put("m", m);
        map.put("f", f);
        map.put("a", a);
        // The token depends only on app_id, app_secret and the three route parts, so every call to
        // the same route gets the same token.
        map.put("access_token", getString(m, f, a));
    }

    /** setMap 之外再放入 user_id 和 session_key */
    public static void AddMap(Map<String, String> map, String m, String f, String a, String user_id, String session_key) {
        setMap(map, m, f, a);
        map.put("user_id", user_id);
        map.put("session_key", session_key);
    }

    /** 接口 m/f/a 的 access_token */
    public static String getString(String m, String f, String a) {
        return MD5(Command.app_id + Command.app_secret + m + f + a);
    }

    /** 32 位小写十六进制 MD5（UTF-8） */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255 and %02x pads it to two digits, so
                // byte 0x0a gives "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 新的 save_id */
    public static String getSaveString() {
        // Removing the four hyphens from a random UUID leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 请求 save_token，应答以 what 交给 handler */
    public static void GetSaveToken(String save_id, Handler handler, int what) {
        HashMap<String, String> map = new HashMap<>();
        setMap(map, "mlgj_api", "app_config", "get_save_token");
        map.put("save_id", save_id);
        Futil.xutils(Command.TextUrl, map, handler, what);
    }
}
