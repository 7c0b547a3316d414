/*
 * Persists values in the private "share_data" SharedPreferences file. Primitives and strings go
 * through putValue and getValue, chosen by runtime type. Other objects go through saveObject and
 * getObject as Java serialization bytes kept as an uppercase hex string. bytesToHex and hexToBytes
 * are the encoding pair that links those two paths, and EditorCompat chooses between apply and
 * commit when writing.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsHelper {

    /**
     * Stores object as Java serialization bytes written as uppercase hex. e.g. bytes 0x0A, 0xFF
     * give "0AFF". If object is not serializable, the IOException is logged and nothing is stored.
     */
    public static void saveObject(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            String hex = null;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            hex = bytesToHex(baos.toByteArray());
            editor.putString(key, hex);
            // commit writes synchronously before the success log.
            editor.commit();
            LogUtil.log("保存成功");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtil.log("保存失败");
        } finally {
            try {
                if (oos != null)
                    oos.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 数组到十六进制字符串
     *
     * @return 十六进制字符串
     */
    public static String bytesToHex(byte[] buf) {
        if (buf == null)
            return null;
        if (buf.length == 0) {
            return "";
        }
        StringBuffer sb;
        // The initial capacity is only a hint; the buffer grows to two characters per byte.
        sb = new StringBuffer(buf.length);
        String sTemp;
        for (int i = 0; i < buf.length; i++) {
            // Masking stops sign extension: byte -1 becomes 255 and "ff", not "ffffffff".
            sTemp = Integer.toHexString(0xFF & buf[i]);
            if (sTemp.length() < 2) {
                // A single hex digit is padded, e.g. 0x0A gives "a" and becomes "0A", so every
                // byte takes exactly two characters.
                sb.append(0);// 补0
            }
            sb.append(sTemp.toUpperCase());// 转成大写
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串装化为byte数组
     *
     * @return byte[]
     */
    public static byte[] hexToBytes(String hex) {
        // Uppercasing means lowercase input such as "0aff" decodes the same as "0AFF".
        hex = hex.toUpperCase();
        hex = hex.trim();
        byte[] b;
        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        if ((hex.length() % 2) != 0)
            return null;
        // An odd length, checked after trimming, returns null.
        b = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); ) {
            char c = hex.charAt(i);
            int n;

            if (c >= '0' && c <= '9') {
                n = (c - '0') * 16;
            } else if (c >= 'A' && c <= 'F') {
                n = (c - 'A' + 10) * 16;
            } else {
                // Any character outside 0-9 and A-F makes the whole result null.
                return null;
            }

            // Each pass reads a high digit at even i and a low digit at odd i, so i / 2 after the
            // increment is the byte index. For "0AFF": '0','A' give 10 in b[0], then 'F','F' give
            // 255, stored as -1 in b[1].
            ++i;
            c = hex.charAt(i);
            if (c >= '0' && c <= '9') {
                n += c - '0';
            } else if (c >= 'A' && c <= 'F') {
                n += c - 'A' + 10;
            } else {
                return null;
            }
            b[i / 2] = (byte) n;
            ++i;
        }

        return b;
    }


    /**
     * Returns null when the key is missing, holds an empty string, has bad hex, or fails to
     * deserialize; the last cases are only printed.
     */
    public static Object getObject(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        Object obj = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        if (!preferences.contains(key))
            return null;
        String hex = preferences.getString(key, "");
        if (TextUtils.isEmpty(hex))
            return null;
        // Only strings written by saveObject are expected here; a value stored by putValue under
        // the same key would usually fail to decode.
        byte[] bytes = hexToBytes(hex);
        if (bytes == null)
            return null;
        bais = new ByteArrayInputStream(bytes);
        try {
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (bais != null)
                    bais.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Looks up Editor.apply by reflection once, at class load, so putValue can write
     * asynchronously where apply exists.
     */
    private static class EditorCompat {
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        public static void applyEditor(final SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall back to commit
            } catch (IllegalAccessException e) {
                // fall back to commit
            } catch (InvocationTargetException e) {
                // fall back to commit
            }
            // Reached when apply is missing or its invocation throws, so each edit is written one
            // way or the other.
            editor.commit();
        }
    }

    /**
     * The branch follows the runtime type of value; any other type is stored as its toString()
     * string.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor share = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            share.putString(key, (String) value);
        } else if (value instanceof Integer) {
            share.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            share.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            share.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            share.putLong(key, ((Long) value).longValue());
        } else {
            share.putString(key, value.toString());
        }
        EditorCompat.applyEditor(share);
    }


    /**
     * The type of defvalue picks the getter, so it must match the type used in putValue. A null or
     * other-typed default returns null without reading.
     */
    public static Object getValue(Context context, String key, Object defvalue) {
        SharedPreferences share = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (defvalue instanceof String) {
            return share.getString(key, (String) defvalue);
        } else if (defvalue instanceof Integer) {
            return share.getInt(key, ((Integer) defvalue).intValue());
        } else if (defvalue instanceof Boolean) {
            return share.getBoolean(key, ((Boolean) defvalue).booleanValue());
        } else if (defvalue instanceof Float) {
            return share.getFloat(key, ((Float) defvalue).floatValue());
        } else if (defvalue instanceof Long) {
            return share.getLong(key, ((Long) defvalue).longValue());
        } else {
            return null;
        }

    }

}
