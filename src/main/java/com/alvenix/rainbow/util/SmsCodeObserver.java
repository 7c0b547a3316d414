/*
 * Watches SMS content changes and, on each change, reads the newest inbox message. If that
 * message's sender starts with "106" and its body contains a fixed bracketed tag, the first
 * six-digit run is sent to the handler as a message. The handler both runs onChange and receives
 * the code, so the code arrives on that handler's thread.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 响应短信数据库变化的监听类
 *
 */

public class SmsCodeObserver extends ContentObserver {


    // SMS Content Provider所认识的表名字列常量
    private static final String SMS_ADDRESS = "address";
    private static final String SMS_BODY = "body";


    private Context context;

    // 启动框架时所设定的处理过程对象
    private Handler handler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on; it also receives the found code.
     */
    public SmsCodeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    /**
     * 访问Content Provider并查询最新一笔的短信对话
     */
    private void querySmsCode() {
        // 准备定位"收件夹"的短信对话
        Uri uri = Uri.parse("content://sms/inbox");
        // 检索所有的SMS
        Cursor cur = context.getContentResolver().query(uri, null, null, null,
                "date desc");

        // 如果Content Provider取得到数据
        if (cur != null) {
            // Sorting by "date desc" makes the first row the newest message; older messages are
            // never examined.
            if (cur.moveToFirst()) {

                // 取得电话号码
                String phoneNumber = cur.getString(cur
                        .getColumnIndex(SMS_ADDRESS));
                // 取得短信内容
                String smsBody = cur.getString(cur.getColumnIndex(SMS_BODY));

                // Both the sender prefix and the bracketed tag must match, so codes from other
                // senders are ignored.
                if (phoneNumber.startsWith("106") && smsBody.contains("【示例公寓】")) {
                    // Finds the first run of six digits anywhere, e.g. "code 123456, valid 5 min"
                    // gives "123456".
                    Pattern pattern = Pattern.compile("(\\d{6})");
                    Matcher matcher = pattern.matcher(smsBody);
                    if (matcher.find()) {
                        String code = matcher.group(0);
                        // Message what is 0 and obj is the code string.
                        handler.obtainMessage(0, code).sendToTarget();
                    }
                }
            }
            cur.close();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Changes reported on the raw URI are skipped; the query runs on other change
        // notifications.
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        querySmsCode();
    }

}
