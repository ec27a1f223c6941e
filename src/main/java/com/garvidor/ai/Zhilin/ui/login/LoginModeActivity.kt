/*
 * Shows a choice between two login entry buttons, gated by an agreement checkbox whose label holds
 * two tappable links. initView binds the views, registers with EventBus and applies the theme.
 * onResume reapplies the theme only if the stored theme value has changed since. Picking a button
 * opens LoginActivity with an identity value, and a matching EventBus string closes this screen,
 * with the registration released in onDestroy.
 */
package com.garvidor.ai.Zhilin.ui.login

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.util.MmkvUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginModeActivity: AbsActivity() {
    private val TAG = "LoginModeActivity"
    private lateinit var mSchoolIn : AppCompatTextView
    private lateinit var mSchoolOut : AppCompatTextView
    private lateinit var mAgreeCB : AppCompatCheckBox
    private lateinit var mMessageView: AppCompatTextView
    private lateinit var mLogo: AppCompatImageView
    private lateinit var mLogoTxt: AppCompatImageView

    /**
     * Holds the last theme value read from MmkvUtil; "0" selects the default resources and any
     * other value selects the blue variants.
     */
    private var currentTheme = "0"

    override fun getLayoutId(): Int = R.layout.activity_login_mode

    override fun initView() {
        super.initView()
        // Must be read before updateTheme at the end of this method, which branches on it.
        currentTheme = MmkvUtil.getInstance().getString("theme")
        mAgreeCB = findViewById(R.id.agree_cb)
        mLogo = findViewById(R.id.logo_login)
        mLogoTxt = findViewById(R.id.logo_txt_login)
        mSchoolIn = findViewById(R.id.school_in)
        mSchoolOut = findViewById(R.id.school_out)
        setOnClickListener(R.id.school_in, R.id.school_out)
        EventBus.getDefault().register(this)
        mMessageView= findViewById(R.id.agreement_txt)
        // Runs last because it touches mMessageView, mLogo, mSchoolIn and mAgreeCB, which are
        // lateinit and must already be assigned.
        updateTheme()
    }

    override fun onClick(view: View) {
        // Neither button proceeds until the checkbox is ticked; a warning is shown instead and no
        // bundle is built.
        if(!mAgreeCB.isChecked){
            onWarning("请先阅读《服务条款》和《隐私权政策》并同意!")
            return
        }
        val bundle = Bundle()
        // school_in sends identity "1" and school_out sends "2"; any other clicked view builds an
        // empty bundle but opens nothing.
        if(view.id == R.id.school_in){
            bundle.putString("identity", "1")
            OpenActivityManager.getInstance().openActivity(LoginActivity::class.java, bundle, true)
        }
        if(view.id == R.id.school_out){
            bundle.putString("identity", "2")
            OpenActivityManager.getInstance().openActivity(LoginActivity::class.java, bundle, true)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Comparing with the stored value avoids rebuilding the spans and drawables on every
        // resume when the theme is unchanged.
        if(currentTheme!= MmkvUtil.getInstance().getString("theme")){
            currentTheme = MmkvUtil.getInstance().getString("theme")
            updateTheme()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so finish() runs there; any other posted String is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnMessage(status: String) {
        if(status == "登录成功"){
            finish()
        }
    }


    override fun initData() {
    }


    /**
     * Builds a new label and replaces the old text, so calling it again after a theme change does
     * not stack spans on the previous text.
     */
    private fun updateTheme(){
        val text = "我已经阅读并同意《服务条款》和《隐私权政策》"
        val spannable = SpannableStringBuilder(text)
        val span = ForegroundColorSpan(getContext().getColor(if (currentTheme == "0") R.color.btn_login else R.color.btn_login_blue))
        // In the 22-character text, range 8 to 14 (end exclusive) covers the six characters of the
        // first bracketed title, brackets included; changing the text means updating these
        // offsets.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.i(TAG, "---服务协议===")
                OpenActivityManager.getInstance().openApp(ModuleBean("用户协议", "https://portal.example/cas/agreement/userAgreement.html"))
            }

            // Not calling super skips ClickableSpan's default link colour and underline, so the
            // ForegroundColorSpan on the same range decides the colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false // 去除下划线
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(span, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Range 15 to 22 covers the second bracketed title up to the end of the text, leaving out
        // the connecting character at index 14.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.i(TAG, "---隐私政策===")
                OpenActivityManager.getInstance().openApp(ModuleBean("隐私政策", "https://portal.example/cas/agreement/privacyAgreement.html"))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false // 去除下划线
            }
        }, 15, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val span2 = ForegroundColorSpan(getContext().getColor(if (currentTheme == "0") R.color.btn_login else R.color.btn_login_blue))
        spannable.setSpan(span2, 15, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick
        // handlers.
        mMessageView.movementMethod = LinkMovementMethod.getInstance()
        mMessageView.text = spannable

        var mainView = findViewById<ConstraintLayout>(R.id.main_cl)
        mainView.setBackgroundResource(if(currentTheme == "0") R.drawable.splash_bg else R.drawable.splash_bg_blue)
        mLogo.setImageResource(if(currentTheme == "0") R.drawable.ic_logo_login else R.drawable.ic_logo_login_blue)

        mSchoolIn.setBackgroundResource(if(currentTheme == "0") R.drawable.btn_background_login_red else R.drawable.btn_background_login_blue)
        mAgreeCB.setButtonDrawable (if(currentTheme == "0") R.drawable.login_checked else R.drawable.login_checked_blue)
    }
}
