package com.alvenix.rainbow.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.bean.RBCollect;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.util.OkHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import backend.RentServer;

/** The account, house-list and favourites jobs through the app's network layer, against the backend stand-in reached by the rainbow.server setting. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private static final String PHONE = "13812345678";
    private RentServer server;
    private ApiConfig api;

    /** Keeps what the app's callback gets; a subclass names the bean type. */
    abstract static class Reply<T> extends OkHttpManager.ResultCallback<T> {
        final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onError(Exception e) {
            got.set(e);
        }

        @Override
        public void onSuccess(T response) {
            got.set(response);
        }

        @SuppressWarnings("unchecked")
        T await() throws Exception {
            AppRun.waitFor(got::get);
            if (got.get() instanceof Exception) throw (Exception) got.get();
            return (T) got.get();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new RentServer(0);
        System.setProperty("rainbow.server", server.address());
        api = ApiConfig.getInstance();
        api.setEnvironment(true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("rainbow.server");
        api.setEnvironment(true);
    }

    private RBResultBean<String> getCode() throws Exception {
        Reply<RBResultBean<String>> reply = new Reply<RBResultBean<String>>() {};
        OkHttpManager.postJson(api.getCodeUrl(), "{\"phone\":\"" + PHONE + "\"}", reply);
        return reply.await();
    }

    private RBResultBean<RBUser> appLogin(String code) throws Exception {
        Reply<RBResultBean<RBUser>> reply = new Reply<RBResultBean<RBUser>>() {};
        OkHttpManager.postJson(api.getAppLoginUrl(), "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code + "\",\"storeChannel\":\"ali\"}", reply);
        return reply.await();
    }

    private RBResultBean<RBResultBeanForList2<RBHouseBean>> findHouse(String body) throws Exception {
        Reply<RBResultBean<RBResultBeanForList2<RBHouseBean>>> reply = new Reply<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {};
        OkHttpManager.postRequest(body, api.getFindHouseUrl(), body, reply);
        return reply.await();
    }

    private RBResultBean<RBResultBeanForList2<RBCollect>> collectList(String token) throws Exception {
        Reply<RBResultBean<RBResultBeanForList2<RBCollect>>> reply = new Reply<RBResultBean<RBResultBeanForList2<RBCollect>>>() {};
        OkHttpManager.postWithToken(api.getUserCollectListUrl(), token, "{\"pageNum\":1,\"recordNum\":50}", reply);
        return reply.await();
    }

    @Test
    public void loginTakesOnlyTheCodeSentToThePhoneAndCodesComeAtMostOnceAMinute() throws Exception {
        assertEquals(200, getCode().getRetCode());
        assertEquals(437, getCode().getRetCode());
        String code = server.codeFor(PHONE);
        assertTrue(code.matches("\\d{6}"));

        RBResultBean<RBUser> wrong = appLogin(code.equals("000000") ? "111111" : "000000");
        assertNotEquals(200, wrong.getRetCode());
        assertNull(wrong.getResult());

        RBUser user = appLogin(code).getResult();
        assertEquals(PHONE, user.getLoginPhone());
        assertFalse(user.getToken().isEmpty());
        assertTrue(Long.parseLong(user.getExpiresIn()) > 0);
        // A used code does not log in twice.
        assertNotEquals(200, appLogin(code).getRetCode());
    }

    @Test
    public void findHouseFiltersByPriceAndRoomsSortsAndPages() throws Exception {
        String filters = "\"cityId\":440300,\"recordNum\":10,\"minMoney\":2000,\"maxMoney\":5000,\"houseRoom\":\"1,2\",\"orderby\":\"1\"";
        RBResultBeanForList2<RBHouseBean> first = findHouse("{\"pageNum\":1," + filters + "}").getResult();
        RBResultBeanForList2<RBHouseBean> second = findHouse("{\"pageNum\":2," + filters + "}").getResult();
        assertTrue(first.getTotal() > 10);
        assertEquals(10, first.getRows().size());
        assertEquals(first.getTotal() - 10, second.getRows().size());
        Set<Integer> seen = new HashSet<>();
        int last = 0;
        for (List<RBHouseBean> rows : new List[]{first.getRows(), second.getRows()}) {
            for (RBHouseBean house : rows) {
                int start = Integer.parseInt(house.getRentMoneyStart());
                assertTrue(start <= 5000 && Integer.parseInt(house.getRentMoneyEnd()) >= 2000);
                assertTrue(house.getHouseRoom() == 1 || house.getHouseRoom() == 2);
                assertTrue("price ascending", start >= last);
                last = start;
                assertTrue("no house twice", seen.add(house.getId()));
            }
        }

        // Nothing matches: 1201 with suggestions for the list's "you may like" header.
        RBResultBean<RBResultBeanForList2<RBHouseBean>> none = findHouse("{\"pageNum\":1,\"maxMoney\":100}");
        assertEquals(1201, none.getRetCode());
        assertFalse(none.getResult().getRows().isEmpty());
    }

    @Test
    public void favouritesAreKeptPerUserAndNeedAnUnexpiredToken() throws Exception {
        getCode();
        String token = appLogin(server.codeFor(PHONE)).getResult().getToken();
        Reply<RBResultBean<RBHouseBean>> collect = new Reply<RBResultBean<RBHouseBean>>() {};
        OkHttpManager.postWithToken(api.getUserCollectUrl(), token, "{\"id\":5,\"type\":0}", collect);
        assertEquals(200, collect.await().getRetCode());

        List<RBCollect> rows = collectList(token).getResult().getRows();
        assertEquals(1, rows.size());
        assertEquals(5, rows.get(0).getHouseId());

        server.clockSkew = 8 * 86400000L;
        assertEquals(416, collectList(token).getRetCode());
    }

    @Test
    public void theSettingPointsStatusPagesAndImagesAtTheServer() throws Exception {
        assertEquals("1", OkHttpManager.fetchString(ApiConfig.local("http://config.example:88/status.php")));
        Reply<String> about = new Reply<String>() {};
        OkHttpManager.get(api.getAboutUrl(), about);
        assertTrue(about.await().contains("<html>"));

        RBHouseBean house = findHouse("{\"pageNum\":1}").getResult().getRows().get(0);
        Reply<String> picture = new Reply<String>() {};
        OkHttpManager.get(house.getHousePic(), picture);
        assertTrue(picture.await().contains("PNG"));
    }
}
