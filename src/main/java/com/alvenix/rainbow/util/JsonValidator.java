/*
 * Tries an object parse first and an array parse only if that fails, so "[1]" fails as an object
 * and passes as an array.
 */
package com.alvenix.rainbow.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断字符串是否为 JSON 对象或数组。
 */
class JsonValidator {

    boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }
}
