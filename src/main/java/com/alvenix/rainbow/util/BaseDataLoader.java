/*
 * Loads search base data (metro lines, support-info lists, and districts with their trade areas)
 * into fields of the application object. The JSON comes either from shared preferences under
 * GET_SEARCH_PARAMETER or from posting cityId 440300 to the basic-info URL. loadBaseData applies
 * any cached copy and then always requests fresh data. loadBaseDataWithCallback requests only when
 * the cache is empty, and otherwise reports success from the cache. Both paths end in
 * parseBaseData, and a server response is cached only after it passes the JSON check and carries
 * retCode 200.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBDistrictInfo;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDataLoader {

    /**
     * Reports how a load ended; loadBaseData passes null, so only loadBaseDataWithCallback ever
     * triggers it.
     */
    public interface LoadCallback {
        void onSuccess();
        void onFailure();
    }

    // Applies the cached data first, then refreshes it from the server
    public static void loadBaseData(final Context context) {
        loadCachedData(context);
        loadBaseDataInternal(context, null);
    }

    public static void loadBaseDataWithCallback(final Context context, final LoadCallback callback) {
        // Any non-empty cached string takes the cached branch; whether it is valid JSON is checked
        // only inside loadCachedData.
        String cached = (String) SharedPrefsHelper.getValue(context, "GET_SEARCH_PARAMETER", "");
        if (TextUtils.isEmpty(cached)) {
            loadBaseDataInternal(context, callback);
        } else {
            loadCachedData(context);
            // Here onSuccess is called before this method returns, without any request being made.
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private static void loadCachedData(Context context) {
        String cached = (String) SharedPrefsHelper.getValue(context, "GET_SEARCH_PARAMETER", "");
        // Empty or non-JSON cache entries are skipped, leaving the application fields as they
        // were.
        if (!TextUtils.isEmpty(cached) && new JsonValidator().isValidJson(cached)) {
            parseBaseData(context, cached);
        }
    }

    private static void loadBaseDataInternal(final Context context, final LoadCallback callback) {
        // The body is the JSON object with cityId 440300; if building it throws, jsonString stays
        // empty and the post is still sent.
        JSONObject param = new JSONObject();
        String jsonString = "";
        try {
            param.put("cityId", 440300);
            jsonString = param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every failure route (transport error, empty or non-JSON body, retCode other than 200, or
        // an exception while handling) ends in onFailure when a callback was given.
        OkHttpManager.postJson(ApiConfig.getInstance().getBasicInfoUrl(), jsonString,
                new OkHttpManager.ResultCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (TextUtils.isEmpty(response) || !new JsonValidator().isValidJson(response)) {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                return;
                            }
                            JSONObject jo = new JSONObject(response);
                            int retCode = jo.getInt("retCode");
                            if (retCode == 200) {
                                // The raw response is stored before parsing, so it becomes the
                                // cache even if parseBaseData then meets a JSONException, which it
                                // catches itself.
                                SharedPrefsHelper.putValue(context, "GET_SEARCH_PARAMETER", response);

                                parseBaseData(context, response);

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                LogUtil.log("基础数据返回异常");
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * The application context must be an RBBaseApplication or the cast throws. A JSONException
     * stops the work where it happens, so fields set before it keep their new values and later
     * ones keep their old ones. The four support-info lists are replaced only when their keys are
     * present.
     */
    private static void parseBaseData(Context context, String response) {
        try {
            RBBaseApplication app = (RBBaseApplication) context.getApplicationContext();
            JSONObject jo = new JSONObject(response);
            JSONObject result = new JSONObject(jo.getString("result"));
            app.lines = new Gson().fromJson(result.getString("metroLineInfo"), new TypeToken<List<RBLine>>() {
            }.getType());
            for (RBLine rbLine : app.lines) {
                // Each line's list gets an extra first entry with id -1, so index 0 is a catch-all
                // choice; Gson builds fresh lists on every parse, so repeated loads add it only
                // once per list.
                rbLine.getList().add(0, rbLine.new Line(-1, "不限"));
            }
            // opt returns null only for a missing key, so an absent list keeps whatever the
            // application held before.
            if (result.opt("publicSupportInfo") != null) {
                app.publicSupportInfos = new Gson().fromJson(result.getString("publicSupportInfo"), new TypeToken<List<RBHouseSupportInfo>>() {
                }.getType());
            }
            if (result.opt("houseSupportInfo") != null) {
                app.houseSupportInfos = new Gson().fromJson(result.getString("houseSupportInfo"), new TypeToken<List<RBHouseSupportInfo>>() {
                }.getType());
            }
            if (result.opt("unFilterHouseSupportInfo") != null) {
                app.unFilterHouseSupportInfos = new Gson().fromJson(result.getString("unFilterHouseSupportInfo"), new TypeToken<List<RBHouseSupportInfo>>() {
                }.getType());
            }
            if (result.opt("unFilterPublicSupportInfo") != null) {
                app.unFilterPublicSupportInfos = new Gson().fromJson(result.getString("unFilterPublicSupportInfo"), new TypeToken<List<RBHouseSupportInfo>>() {
                }.getType());
            }
            final List<RBCounty> tradInfos = new Gson().fromJson(result.getString("tradInfo"), new TypeToken<List<RBCounty>>() {
            }.getType());
            app.counties = new ArrayList<RBCounty>();
            List<RBDistrictInfo> districtInfos = new Gson().fromJson(result.getString("districtInfo"), new TypeToken<List<RBDistrictInfo>>() {
            }.getType());

            // Keep the level-3 districts of city 440300 and attach their trade areas
            for (RBDistrictInfo districtInfo : districtInfos) {
                // Example: a district with levelType "3" and pid "440300" becomes a county, and
                // each tradInfo entry whose countyId equals its id adds one County with that name
                // and areaId. An entry with id "0" is then inserted at index 0, after the loop, so
                // it always comes first.
                if ("3".equals(districtInfo.getLevelType()) && String.valueOf(440300).equals(districtInfo.getPid())) {
                    RBCounty county = new RBCounty(districtInfo.getId(), districtInfo.getName());
                    for (RBCounty tradInfo : tradInfos) {
                        if (tradInfo.getCountyId().equals(districtInfo.getId())) {
                            county.getList().add(county.new County(tradInfo.getName(), tradInfo.getAreaId()));
                        }
                    }
                    county.getList().add(0, county.new County("不限", "0"));
                    app.counties.add(county);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
