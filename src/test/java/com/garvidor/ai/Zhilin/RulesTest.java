/*
 * Checks the response-handling and utility rules on their own, without launching screens. It
 * covers how an AbsObserver sorts a raw ResponseBody by its code field and its shape into typed
 * success, plain-text, HTML, token-invalidation or error calls on an IAbsView. It also covers how
 * BaseModel.requestData retries I/O failures but not ResultException, how DataManager defaults and
 * clears stored login and user data, how TimeUtil converts dates, and how XmlToJsonConverter turns
 * CAS XML into JSON. Each observer test records what it reports into the Screen's event list and
 * compares that list as a string, so the order of the calls is part of what is checked.
 * HttpClient's show-error time is reset to zero before each test, and again between observers
 * where several run in one test.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvidor.ai.Zhilin.app.IAbsView;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.http.exception.ResultException;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;
import com.garvidor.ai.Zhilin.ui.common.AbsObserver;
import com.garvidor.ai.Zhilin.ui.common.BaseModel;
import com.garvidor.ai.Zhilin.util.TimeUtil;
import com.garvidor.ai.Zhilin.util.XmlToJsonConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** The rules the screens rest on: the answer envelope, retries, stored state, times and CAS XML. */
public class RulesTest extends AppTest {

    /** What a screen is told by an observer. */
    static class Screen implements IAbsView {
        /**
         * Collects each callback as a short tag, "token" or "error:" plus the message, so a whole
         * sequence can be compared with one toString.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onTokenInvalidation() {
            events.add("token");
        }

        @Override
        public void onError(String message) {
            events.add("error:" + message);
        }
    }

    /**
     * One Screen per test instance; tests that check several answers clear its events between
     * them, because every observer adds to the same list.
     */
    private final Screen screen = new Screen();

    @Before
    public void noRecentError() {
        // Reset before every test so the error state left by an earlier failing answer does not
        // carry over into this one.
        HttpClient.getInstance().setShowErrorTime(0);
    }

    private static ResponseBody body(String text) {
        // Wraps text as an OkHttp body declared as JSON; the HTML and XML answers below also go
        // through here and are still sorted by their text, so the declared type does not decide
        // the route.
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    /**
     * Feeds one raw answer to a fresh AssistantBean observer and returns the shared event list;
     * the three overrides tag which success route was taken, while errors and token loss arrive
     * through the Screen.
     */
    private List<String> typed(String answer) {
        new AbsObserver<AssistantBean>(screen) {
            @Override
            protected void onSuccess(AssistantBean result) {
                screen.events.add("ok:" + result.getName());
            }

            @Override
            protected void onSuccess(String text) {
                screen.events.add("text");
            }

            @Override
            protected void onHtmlResult(String html) {
                screen.events.add("html");
            }
        }.onNext(body(answer));
        return screen.events;
    }

    @Test
    public void typedAnswersByCode() {
        // Code 0 with data and code 200 with result both parse into the bean, so either key can
        // carry the payload.
        assertEquals("[ok:课程助手]", typed("{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"课程助手\"}}").toString());
        screen.events.clear();
        assertEquals("[ok:论文助手]", typed("{\"code\":200,\"result\":{\"name\":\"论文助手\"}}").toString());
        screen.events.clear();
        // A zero code with no data is reported as an error carrying msg, here 没有数据.
        assertEquals("[error:没有数据]", typed("{\"code\":0,\"msg\":\"没有数据\"}").toString());
        screen.events.clear();
        // Both 10010 and 10042 end in onTokenInvalidation rather than onError.
        assertEquals("[token]", typed("{\"code\":10010,\"msg\":\"expired\"}").toString());
        screen.events.clear();
        assertEquals("[token]", typed("{\"code\":10042,\"msg\":\"reset\"}").toString());
        screen.events.clear();
        assertEquals("[error:参数错误]", typed("{\"code\":400,\"msg\":\"参数错误\"}").toString());
        screen.events.clear();
        // For a failing code the message is taken from message when msg is absent.
        assertEquals("[error:服务异常]", typed("{\"code\":500,\"message\":\"服务异常\"}").toString());
        screen.events.clear();
        // A data object whose name is an array cannot map to the bean, so parsing fails and the
        // fixed text 数据解析异常 is reported.
        assertEquals("[error:数据解析异常]", typed("{\"code\":0,\"data\":{\"name\":[\"课程助手\"]}}").toString());
    }

    @Test
    public void pagesCasAndUnreadableBodies() {
        // A body starting with a doctype goes to onHtmlResult and is then also reported as an
        // error with a null message, in that order.
        assertEquals("[html, error:null]", typed("<!DOCTYPE html><html></html>").toString());
        screen.events.clear();
        // Upper-case HTML without a doctype is not taken as a page; like plain text it ends in
        // 无法解析数据.
        assertEquals("[error:无法解析数据]", typed("<HTML><BODY>502</BODY></HTML>").toString());
        screen.events.clear();
        // A CAS serviceResponse is handed over as text rather than parsed as JSON.
        assertEquals("[text]", typed("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"/>").toString());
        screen.events.clear();
        assertEquals("[error:无法解析数据]", typed("plain text").toString());
    }

    @Test
    public void emptyBeanAnswersSucceedOnlyOnZero() {
        List<String> events = screen.events;
        // The constructor with true is for answers that carry no bean; only the no-argument
        // onSuccess is overridden.
        AbsObserver<Object> observer = new AbsObserver<Object>(screen, true) {
            @Override
            protected void onSuccess() {
                events.add("done");
            }
        };
        observer.onNext(body("{\"code\":0}"));
        // Reset again so the error and token events of the next two observers start from the same
        // state as at test start.
        HttpClient.getInstance().setShowErrorTime(0);
        // Code 200 succeeds for typed answers above, but not here: without a bean only 0 succeeds,
        // and msg becomes the error.
        new AbsObserver<Object>(screen, true) {
        }.onNext(body("{\"code\":200,\"msg\":\"不是零\"}"));
        new AbsObserver<Object>(screen, true) {
        }.onNext(body("{\"code\":10042}"));
        // All three observers share one list, so this fixes both the outcomes and their order.
        assertEquals("[done, error:不是零, token]", events.toString());
    }

    @Test
    public void ioErrorsAreRetriedAndServerErrorsAreNot() {
        // attempts[0] counts subscriptions of the I/O-failing source and attempts[1] those of the
        // ResultException source; defer re-runs its lambda on each resubscription, which is how
        // the retries are counted.
        int[] attempts = new int[2];
        List<String> seen = new ArrayList<>();
        // Fails with IOException on the first subscription and emits an empty JSON body on the
        // second.
        new BaseModel().requestData(Observable.defer(() -> attempts[0]++ == 0
                ? Observable.<ResponseBody>error(new IOException("reset")) : Observable.just(body("{}"))))
                .subscribe(value -> seen.add("value"), error -> seen.add("error"));
        new BaseModel().requestData(Observable.defer(() -> {
            attempts[1]++;
            return Observable.<ResponseBody>error(new ResultException("bad"));
        })).subscribe(value -> seen.add("value"), error -> seen.add("refused"));
        // requestData delivers asynchronously, so the test waits for both outcomes; the assertion
        // below also fixes that the refused one arrives first.
        waitUntil("both requests", () -> seen.size() == 2);
        assertEquals("[refused, value]", seen.toString());
        // Two attempts mean one retry after the IOException; one attempt means ResultException
        // goes straight to the error callback.
        assertEquals(2, attempts[0]);
        assertEquals(1, attempts[1]);

        // Six requests on one BaseModel each fail once with IOException, and all six must still
        // succeed, so a retry on one request does not use up retries for the others on the same
        // model.
        BaseModel model = new BaseModel();
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // A fresh flag per request, so each source fails exactly on its first subscription.
            boolean[] failed = new boolean[1];
            model.requestData(Observable.defer(() -> {
                if (failed[0]) {
                    return Observable.just(body("{}"));
                }
                failed[0] = true;
                return Observable.<ResponseBody>error(new IOException("reset"));
            })).subscribe(value -> answers.add("value"), error -> answers.add("error"));
        }
        waitUntil("six requests on one model", () -> answers.size() == 6);
        assertEquals("[value, value, value, value, value, value]", answers.toString());
    }

    @Test
    public void dataManagerDefaultsAndStoredLogin() {
        DataManager data = DataManager.getInstance();
        // Before any login the stored login is a not-logged-in bean rather than null, and the app
        // counts as opened for the first time.
        assertFalse(data.getLoginSuccess().isLogin());
        assertTrue(data.getFirstOpenApp());
        LoginSuccessBean login = new LoginSuccessBean();
        login.setToken("t1");
        login.setLogin(true);
        data.setLoginSuccess(login);
        assertEquals("t1", data.getLoginSuccess().getToken());
        // After storing null the getter still returns a bean, with an empty token.
        data.setLoginSuccess(null);
        assertEquals("", data.getLoginSuccess().getToken());
        assertEquals("", data.getUserInfo().getUser_name());
        com.garvidor.ai.Zhilin.bean.UserInfoBean user = data.getUserInfo();
        user.setUser_name("张同学");
        data.setUserInfo(user);
        // The test expects the user name stored just before this call to read back empty after it.
        com.garvidor.ai.Zhilin.manager.login.LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
        assertEquals("", data.getUserInfo().getUser_name());
    }

    @Test
    public void timesAreParsedAndFormatted() {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone to GMT+8 so parsing and formatting give the same numbers on any machine;
        // the finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 2025-12-20 09:00 at GMT+8 is 01:00 UTC, which is 1766192400 seconds after the epoch;
            // convertDateToTimestamp returns the value in milliseconds.
            assertEquals(1766192400000L, TimeUtil.convertDateToTimestamp("2025-12-20 09:00", "yyyy-MM-dd HH:mm"));
            // Unparseable text yields 0 rather than an exception.
            assertEquals(0L, TimeUtil.convertDateToTimestamp("not a date", "yyyy-MM-dd HH:mm"));
            // Drops both the year and the seconds.
            assertEquals("12-20 09:00", TimeUtil.removeYearFromDate("2025-12-20 09:00:30"));
            // getTimeFromTimestamp takes seconds as a string: the same instant without the three
            // trailing zeros gives the same day.
            assertEquals("2025/12/20", TimeUtil.getTimeFromTimestamp("1766192400", "yyyy/MM/dd"));
            // Non-numeric input yields an empty string.
            assertEquals("", TimeUtil.getTimeFromTimestamp("abc", "yyyy/MM/dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void casXmlBecomesJsonAndFailuresThrow() throws Exception {
        JSONObject json = XmlToJsonConverter.convertXmlToJson("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">"
                + "<cas:authenticationSuccess><cas:user>guest</cas:user><cas:attributes><cas:uid>7</cas:uid>"
                + "<cas:user_name>李</cas:user_name></cas:attributes></cas:authenticationSuccess></cas:serviceResponse>");
        // The success element keeps its cas: prefix as a key; inside it, user and attributes lose
        // theirs, while attribute keys such as cas:uid keep it.
        JSONObject success = json.getJSONObject("cas:authenticationSuccess");
        assertEquals("guest", success.getString("user"));
        assertEquals("7", success.getJSONObject("attributes").getString("cas:uid"));
        // A proxyGrantingTicket element before user does not change where user and uid are found.
        success = XmlToJsonConverter.convertXmlToJson("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">"
                + "<cas:authenticationSuccess><cas:proxyGrantingTicket>PGTIOU-1</cas:proxyGrantingTicket><cas:user>guest</cas:user>"
                + "<cas:attributes><cas:uid>7</cas:uid></cas:attributes></cas:authenticationSuccess></cas:serviceResponse>")
                .getJSONObject("cas:authenticationSuccess");
        assertEquals("guest", success.getString("user"));
        assertEquals("7", success.getJSONObject("attributes").getString("cas:uid"));
        // An authenticationFailure answer makes convertXmlToJson throw; fail throws
        // AssertionError, which catch (Exception) does not catch, so a call that returns normally
        // still fails the test.
        try {
            XmlToJsonConverter.convertXmlToJson("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">"
                    + "<cas:authenticationFailure code=\"INVALID_TICKET\">no</cas:authenticationFailure></cas:serviceResponse>");
            fail("a failure answer is not a login");
        } catch (Exception expected) {
            // the failure answer is refused
        }
    }
}
