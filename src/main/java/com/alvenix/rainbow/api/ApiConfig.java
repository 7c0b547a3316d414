/*
 * Central table of backend endpoint addresses. A lazily created singleton picks release or test
 * hosts in setEnvironment. Each endpoint getter appends a fixed path to baseUrl, so choosing the
 * host once moves every endpoint. Every host also passes through local(), which can redirect all
 * of them to one server named by the rainbow.server system property.
 */
package com.alvenix.rainbow.api;

public class ApiConfig {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static ApiConfig instance;

    /**
     * Empty until setEnvironment runs, so an ApiConfig built with the plain constructor returns
     * bare paths from its getters.
     */
    private String baseUrl="";
    /**
     * Prefix for relative file paths from the server. Its values end in "/", and RBAboutActivity
     * appends a version's download path to it.
     */
    public String ossBaseUrl="";

    /**
     * The bucket and endpoint are fixed. Unlike ossBaseUrl, setEnvironment does not switch them;
     * only the rainbow.server setting moves the endpoint.
     */
    public String ossBucket="cmrentlive";
    public String ossEndpoint="https://oss-cn-shenzhen.aliyuncs.com";

    public String commonProUrl="";
    public String aboutUrl="";

    /**
     * getInstance always configures release hosts. Test hosts are used only if
     * setEnvironment(false) is called afterwards.
     */
    public static ApiConfig getInstance(){
        if(instance==null){
            instance = new ApiConfig();
            instance.setEnvironment(true);
        }
        return instance;

    }
    /**
     * Like every endpoint getter here, this joins baseUrl, which ends in "/rainbowi/api/v1", with
     * a path that starts with "/", so exactly one slash separates them.
     */
    public String getCallRecordUrl(){
        return baseUrl+"/subscribe/callRecord.shtml";
    }
    public String getAppRecordUrl(){
        return baseUrl+"/collect/getAppRecord.shtml";
    }
    public String getBrowsingRecordsUrl(){
        return baseUrl+"/collect/browsingRecordsList.shtml";
    }
    public String getAddHistoryRecordUrl(){return baseUrl+"/history/addHistoryRecord.shtml";}
    public String getHistoryRecordUrl(){return baseUrl+"/history/getHistoryRecord.shtml";}
    public String getClearHistoryRecordUrl(){return baseUrl+"/history/clearHistoryRecord.shtml";}
    public String getCommuteSearchUrl(){return baseUrl+"/commute/commuteSearch.shtml";}
    public String getCountyMapUrl(){return baseUrl+"/map/countyMap.shtml";}
    public String getTradMapUrl(){return baseUrl+"/map/tradMap.shtml";}
    public String getProjectMapUrl(){return baseUrl+"/map/projectMap.shtml";}
    public String getLineMapUrl(){return baseUrl+"/map/lineMap.shtml";}
    public String getStaticonMapUrl(){return baseUrl+"/map/staticonMap.shtml";}
    public String getPlaceMapUrl(){return baseUrl+"/map/placeMap.shtml";}
    public String getMapHouseListUrl(){return baseUrl+"/map/mapHouseList.shtml";}
    public String getSubmitReportUrl(){return baseUrl+"/report/submitReport.shtml";}
    public String getIndexBrandUrl(){return baseUrl+"/brand/indexBrand.shtml";}
    public String getIndexGuideUrl(){return baseUrl+"/rentGuid/indexGuide.shtml";}
    public String getRentGuidListUrl(){return baseUrl+"/rentGuid/rentGuidList.shtml";}
    public String getRentGuidDetailUrl(){return baseUrl+"/rentGuid/rentGuidDetail.shtml";}
    public String getBrandListUrl(){return baseUrl+"/brand/brandList.shtml";}
    public String getBrandSubListUrl(){return baseUrl+"/brand/brandSubList.shtml";}
    public String getSubscribeNumUrl(){return baseUrl+"/subscribe/getSubscribeNum.shtml";}


    /**
     * Recomputes baseUrl, ossBaseUrl, aboutUrl and commonProUrl from the flag on every call, so
     * calling it again switches all of them together.
     */
    public void setEnvironment(boolean release){
        baseUrl=local(release?"https://api.rentapp.example/rainbowi/api/v1":"https://testapi.rentapp.example/rainbowi/api/v1");
        ossBaseUrl=local(release?"https://cmrentlive.oss-cn-shenzhen.aliyuncs.com/":"https://cmrenttest.oss-cn-shenzhen.aliyuncs.com/");
        // ossEndpoint is rewritten in place. Running local on it again gives the same value,
        // because replacing an already rewritten host with the same server changes nothing.
        ossEndpoint=local(ossEndpoint);
        aboutUrl=local(release?"http://www.rentsite.example:8081/about":"http://testweb.rentapp.example:8081/about");
        commonProUrl=local(release?"http://www.rentsite.example:8081/commonPro":"http://testweb.rentapp.example:8081/commonPro");
    }

    /**
     * The rainbow.server setting (e.g. -Drainbow.server=http://127.0.0.1:8088) points every host
     * at this machine's backend stand-in (stubs/backend): it replaces the url's scheme and host.
     * Without the setting the url is kept.
     */
    public static String local(String url){
        String server=System.getProperty("rainbow.server");
        return server==null?url:url.replaceFirst("^\\w+://[^/]+",server);
    }
    /**
     * Returns the value chosen by setEnvironment, which is built separately from baseUrl on its
     * own hosts.
     */
    public String getCommonProUrl(){
        return commonProUrl;
    }
    public String getAboutUrl(){
        return aboutUrl;
    }

    /**
     * 获取验证码
     * @return
     */
    public String getCodeUrl(){
        return baseUrl+"/index/getCode.shtml";
    }

    /**
     * 登录
     * @return
     */
    public String getAppLoginUrl(){
        return baseUrl+"/user/appLogin.shtml";
    }

    /**
     * 更新token
     * @return
     */
    public String getRefreshTokenUrl(){
        return baseUrl+"/user/refreshToken.shtml";
    }
    /**
     * 收藏房源
     */
    public String getUserCollectUrl(){
        return baseUrl+"/collect/userCollect.shtml";
    }
    /**
     * 取消收藏
     */
    public String getCancelCollectUrl(){
        return baseUrl+"/collect/cancelCollect.shtml";
    }
    /**
     * 修改用户接口接口
     * @return
     */
    public String getModifyUserUrl(){
        return baseUrl+"/user/modifyUser.shtml";
    }
    /**
     * 上传图片sts url
     * @return
     */
    public String getStsUrl(){
        return baseUrl+"/fileimg/getSts.shtml";
    }
    /**
     * 反馈
     * @return
     */
    public String getFeedbackUrl(){
        return baseUrl+"/feedback/feedback.shtml";
    }
    /**
     * 热词url
     * @return
     */
    public String getHotwordUrl(){
        return baseUrl+"/hotword/getHotword.shtml";
    }
    /**
     * 房源搜索
     * @return
     */
    public String getFindHouseUrl(){
        return baseUrl+"/house/findHouse.shtml";
    }
    /**
     * 品牌搜索
     * @return
     */
    public String getFindBrandUrl(){
        return baseUrl+"/house/findBrand.shtml";
    }
    /**
     * 模糊搜索
     * @return
     */
    public String getFuzzySearchUrl(){
        return baseUrl+"/house/fuzzySearch.shtml";
    }
    /**
     * 用户订阅信息
     * @return
     */
    public String getSubscribeUrl(){
        return baseUrl+"/subscribe/getSubscribe.shtml";
    }
    /**
     * 取消订阅
     * @return
     */
    public String getCancelSubscribeUrl(){
        return baseUrl+"/subscribe/cancelSubscribe.shtml";
    }
    /**
     * 获取版本信息
     * @return
     */
    public String getVersionUrl(){
        // RBAboutActivity.checkVersion posts {"appType":"1"} to this endpoint.
        return baseUrl+"/version/getVersion.shtml";
    }
    /**
     * 用户订阅行为
     * @return
     */
    public String getSubscribeActionUrl(){
        return baseUrl+"/subscribe/subscribe.shtml";
    }
    /**
     * 获取用户收藏列表
     * @return
     */
    public String getUserCollectListUrl(){
        return baseUrl+"/collect/getUserCollectList.shtml";
    }
    /**
     * 基础信息
     * @return
     */
    public String getBasicInfoUrl(){
        return baseUrl+"/index/basicInfo.shtml";
    }

    /**
     * 首页房源列表查询接口
     * @return
     */
    public String getIndexHouseUrl(){
        return baseUrl+"/house/indexHouse.shtml";
    }

    /**
     * 房源/品牌详情
     * @return
     */
    public String getHouseDetailUrl(){
        return baseUrl+"/house/houseDetail.shtml";
    }

    /**
     * 房源推荐
     * @return
     */
    public String getHouseRecommendUrl(){
        return baseUrl+"/house/houseRecommend.shtml";
    }
    /**
     * 品牌介绍
     * @return
     */
    public String getBrandIntroduceUrl(){
        return baseUrl+"/brand/brandIntroduce.shtml";
    }

    /**
     * 联系房东接口
     * @return
     */
    public String getContactOwnerUrl(){
        return baseUrl+"/subscribe/contactOwner.shtml";
    }

}
