/*
 * Builds a consent dialog whose header, confirm button and two links take their color from a
 * stored theme value. The Builder's init inflates the layout, picks the colors and wires the
 * clicks. Callers attach an OnListener through setListener. Tapping a link calls agreementService
 * or agreementPrivacy. The confirm and quit views dismiss the dialog and then call onConfirm or
 * onCancel. The listener is read only at click time, so it can be set any time before a tap.
 */
package com.garvidor.ai.Zhilin.ui.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.example.base.BaseDialog
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.aop.SingleClick
import com.garvidor.ai.Zhilin.util.MmkvUtil

class AgreementDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        private val mMessageView: TextView?
        private val mAgreeBtn: AppCompatButton
        private val dialogTitle: AppCompatTextView
        /**
         * Stays null until setListener is called; every callback site checks it and silently does
         * nothing while it is null.
         */
        private var mListener: OnListener? = null

        init {
            val btnColor: Int
            setContentView(R.layout.dialog_agreement)
            mMessageView = findViewById<TextView>(R.id.agreement_txt)
            dialogTitle = findViewById<AppCompatTextView>(R.id.agreement_txt_title)
            mAgreeBtn = findViewById<AppCompatButton>(R.id.agreement_confirm)
            // Only the exact string "0" picks the bg_agreement_top and shape_corners23_a93d3d
            // look; any other value, including no value, falls to the blue branch.
            val s = MmkvUtil.getInstance().getString("theme")
            // The if-expression yields its last line, so btnColor is R.color.btn_login or
            // R.color.btn_login_blue, and both links below are tinted to match the button.
            btnColor = if (s == "0") {
                dialogTitle.setBackground(resources.getDrawable(R.drawable.bg_agreement_top, null))
                context.getColor(R.color.btn_login)
                mAgreeBtn.setBackgroundResource(R.drawable.shape_corners23_a93d3d)
                context.getColor(R.color.btn_login)
            } else {
                dialogTitle.setBackground(resources.getDrawable(R.drawable.bg_agreement_top_blue, null))
                context.getColor(R.color.btn_login_blue)
                mAgreeBtn.setBackgroundResource(R.drawable.shape_corners23_blue)
                context.getColor(R.color.btn_login_blue)
            }

            // The Builder itself handles clicks for both the confirm button and agreement_quite,
            // dispatching on view id in onClick.
            mAgreeBtn.setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.agreement_quite).setOnClickListener(this)
            // The span offsets below are character indices into this exact text, so they must be
            // recomputed if the wording changes.
            val builder = SpannableStringBuilder("您可以通过阅读完整版《服务协议》、《隐私政策》了解条款全部内容")
            val foregroundColorSpan = ForegroundColorSpan(btnColor)
            // Indices 10 to 16 (end exclusive) cover the six characters of 《服务协议》, brackets
            // included.
            builder?.setSpan(
                object : ClickableSpan() {
                    /**
                     * 在触发点击时执行, 需要实现 onClick方法
                     * @param widget 传入执行处理的的 TextView
                     */
                    override fun onClick(widget: View) {
                        if (mListener != null) {
                            mListener!!.agreementService()
                        }
                    }

                    /**
                     * 可选实现
                     * 可以使超链接的文字默认下划线不显示
                     * @param ds 传入 TextPaint对象
                     */
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                10,
                16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The color span shares the clickable span's range so the link text is tinted while
            // its underline stays off.
            builder?.setSpan(foregroundColorSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Indices 17 to 23 cover 《隐私政策》, skipping the 、 separator at index 16.
            builder?.setSpan(
                object : ClickableSpan() {

                    /**
                     * 在触发点击时执行, 需要实现 onClick方法
                     * @param widget 传入执行处理的的 TextView
                     */
                    override fun onClick(widget: View) {
                        if (mListener != null) {
                            mListener!!.agreementPrivacy()
                        }
                    }

                    /**
                     * 可选实现
                     * 可以使超链接的文字默认下划线不显示
                     * @param ds 传入 TextPaint对象
                     */
                    override fun updateDrawState(ds: TextPaint) {
                        ds.setUnderlineText(false)
                    }
                },
                17,
                23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder?.setSpan(ForegroundColorSpan(btnColor), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
            mMessageView?.setMovementMethod(LinkMovementMethod.getInstance())
            mMessageView?.setText(builder)
        }

        fun setListener(listener: OnListener?): Builder {
            mListener = listener
            return this
        }

        override fun create(): BaseDialog {
            return super.create()
        }

        @SingleClick
        override fun onClick(view: View) {
            // Ids other than the two registered views fall through to the empty branch.
            when (view.getId()) {
                R.id.agreement_confirm -> {
                    // Dismisses before notifying, so the listener is called after the dialog has
                    // been told to close.
                    dismiss()
                    if (mListener != null) {
                        mListener!!.onConfirm(dialog)
                    }
                }

                R.id.agreement_quite -> {
                    dismiss()
                    if (mListener != null) {
                        mListener!!.onCancel(dialog)
                    }
                }

                else -> {}
            }
        }
    }


    /**
     * Only onConfirm must be implemented; the link and cancel callbacks default to no-ops.
     */
    interface OnListener {
        fun agreementService() {}

        fun agreementPrivacy() {}

        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?) {}
    }
}
