/*
 * Loads the CAS login page in an AgentWeb view and passes every navigation to takeTicket, which
 * stops loads aimed at SERVICE and sends their ticket to the presenter once. The presenter answers
 * through the view callbacks: loginSuccess on the on-campus path, loginSuccessOut with the raw CAS
 * XML on the off-campus path, or onError, which releases the ticket guard. Both success paths end
 * in finishLogin, which stores the login, opens the home screen for the identity and closes this
 * screen.
 */
package com.garvidor.ai.Zhilin.ui.login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.bean.UserInfoBean
import com.garvidor.ai.Zhilin.http.controller.ILoginContract
import com.garvidor.ai.Zhilin.http.controller.impl.LoginContractImpl
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.MainActivity
import com.garvidor.ai.Zhilin.ui.MainOutActivity
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean
import com.garvidor.ai.Zhilin.util.XmlToJsonConverter
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder

/**
 * Shows the campus CAS login page for the app's service and catches the redirect back to the
 * service with its ticket. Identity "1" (on campus) trades the ticket for the app's login;
 * identity "2" (off campus) validates it with CAS and builds the login from the CAS attributes.
 */
class LoginActivity : AbsActivity(), ILoginContract.IView {

    private lateinit var mPresenter: ILoginContract.Presenter
    /**
     * initView overwrites this from the launching intent before the page loads; any value other
     * than "2" takes the same path as "1".
     */
    private var identity = "1"
    /**
     * Set when a ticket is sent and cleared only in onError, so while a request runs, and after a
     * success, later ticket redirects send nothing.
     */
    private var ticketTaken = false

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun addPresenters() {
        mPresenter = LoginContractImpl()
        addToPresenters(mPresenter)
    }

    override fun initView() {
        // A missing bundle and a missing key both fall back to "1".
        identity = intent.getBundleExtra("ACTIVITY_BUNDLE_KEY")?.getString("identity") ?: "1"
        // SERVICE is encoded because it becomes the value of the service query parameter.
        val loginUrl = AppConfig.getHost() + "cas/login?service=" + URLEncoder.encode(SERVICE, "UTF-8")
        AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.login_web_ll), LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(getColor(R.color.colorPrimary))
            .setWebViewClient(object : WebViewClient() {
                // Returning true stops the WebView from loading the service URL itself; any other
                // URL loads as normal.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return takeTicket(request.url)
                }
            })
            .createAgentWeb()
            .ready()
            .go(loginUrl)
    }

    override fun initData() {
    }

    /** True when the page went back to the service: its ticket is then sent for the login. */
    private fun takeTicket(url: Uri): Boolean {
        if (!url.toString().startsWith(SERVICE)) {
            return false
        }
        val ticket = url.getQueryParameter("ticket")
        // A service URL without a ticket is still stopped but sends nothing.
        if (!ticket.isNullOrEmpty() && !ticketTaken) {
            ticketTaken = true
            if (identity == "2") mPresenter.loginOut(ticket) else mPresenter.login(ticket)
        }
        return true
    }

    override fun loginSuccess(data: LoginSuccessBean) {
        // The response is marked as logged in and tagged with the identity before it is stored.
        data.isLogin = true
        data.identity = identity
        finishLogin(data)
    }

    override fun loginSuccessOut(token: String) {
        // The validation reply arrives as XML; if the conversion fails or the JSON has no
        // cas:authenticationSuccess object, the error path runs and nothing is stored.
        val success = try {
            XmlToJsonConverter.convertXmlToJson(token).getJSONObject("cas:authenticationSuccess")
        } catch (e: Exception) {
            onError("登录失败，请重新登录")
            return
        }
        val attributes = success.getJSONObject("attributes")
        // optInt, optString and optLong give 0 or an empty string for an absent attribute, so a
        // reply missing some attributes still builds a login.
        val userInfo = UserInfoBean(
            success.getString("user"),
            attributes.optInt("cas:identity_type"),
            attributes.optString("cas:type_name"),
            attributes.optInt("cas:uid"),
            attributes.optInt("cas:user_avatar"),
            attributes.optString("cas:user_avatar_rcn"),
            attributes.optString("cas:user_name"),
            attributes.optString("cas:user_number")
        )
        userInfo.user_email = attributes.optString("cas:user_email")
        userInfo.employeeNumber = attributes.optString("cas:employeeNumber")
        userInfo.login_free_secret = attributes.optString("cas:login_free_secret")
        finishLogin(
            LoginSuccessBean(
                attributes.optString("cas:token"), userInfo, attributes.optLong("cas:expire"),
                userInfo.uid, true, identity
            )
        )
    }

    private fun finishLogin(data: LoginSuccessBean) {
        mDataManager.setLoginSuccess(data)
        mDataManager.setUserInfo(data.userInfo)
        // Stores the time of login next to the expire value of the response, both in MMKV's
        // default instance.
        MMKV.defaultMMKV().encode("tokenExpiration", System.currentTimeMillis())
        MMKV.defaultMMKV().encode("expire", data.expire)
        // Posts a fixed string on the default EventBus for any subscriber waiting on the login.
        EventBus.getDefault().post("登录成功")
        // Identity "2" lands on MainOutActivity, any other on MainActivity.
        OpenActivityManager.getInstance().openActivity(
            if (identity == "2") MainOutActivity::class.java else MainActivity::class.java
        )
        // Called after the home screen is opened, so the login screen does not stay on the back
        // stack.
        finish()
    }

    /** A failed login is shown here and the login page stays open for another try. */
    override fun onError(message: String?) {
        // Lets the next redirect with a ticket start a new request.
        ticketTaken = false
        // A null or empty message falls back to the http_unknown_error string.
        showDialog(if (message.isNullOrEmpty()) getString(R.string.http_unknown_error) else message, HintDialog.ICON_ERROR)
    }

    companion object {
        /** The service the CAS login returns to, as the app's server names it. */
        const val SERVICE = "https://assistant-host.example/sso"
    }
}
