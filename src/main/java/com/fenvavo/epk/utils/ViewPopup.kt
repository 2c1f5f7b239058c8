/*
 * Adds Kotlin extensions for resizing numeric text and showing XPopup dialogs. setResizeText
 * shrinks everything from the first dot onward to 60% size. showCustom shows any popup with
 * default builder settings. showCustomInput and showCustomInput2 wrap CustomInputPop in a
 * validating listener, keep the popup open on invalid input, and forward valid text to the
 * caller's listener before dismissing; showCustomInput2 also accepts empty input. The JvmName
 * top-level functions offer context-first or popup-first call forms.
 */
package com.fenvavo.epk.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import com.fenvavo.epk.dialog.CustomInputPop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import toast.ToastUtils

fun TextView.setResizeText(text: String) {
    val spannableString = SpannableString(text)
    // Only the first dot counts: for "12.34", indexOf gives 2, so the span covers ".34" and "12"
    // keeps full size; text without a dot is set unchanged.
    if (text.contains(".")){
        spannableString.setSpan(RelativeSizeSpan(0.6f),
            text.indexOf("."),
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(spannableString)
}

fun BasePopupView.showCustom() : BasePopupView {
    return XPopup.Builder(context).asCustom(this).show()
}

/**
 * The popup stays open (autoDismiss false) until the input is between 2 and maxTextLength characters. Only
 * then is confirmListener called and the popup dismissed. Otherwise a toast is shown.
 */
fun Context.showCustomInput(
    maxTextLength: Int,
    title: String?,
    content: String?,
    inputContent: String?,
    hint: String?,
    confirmListener: OnInputConfirmListener
): BasePopupView {
    val csPop = CustomInputPop(this, maxTextLength)
    csPop.setTitleContent(title, content, hint)
    csPop.inputStr = inputContent
    // The caller's confirmListener is wrapped, so it never receives text shorter than 2 or longer
    // than maxTextLength characters.
    csPop.setListener(object : OnInputConfirmListener {
        override fun onConfirm(text: String) {
            text?.let {
                // Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
                // counts as 2.
                if (it.length < 2 ) {
                    ToastUtils.show("请输入至少2个文字！")
                    return
                }
                if (it.length > maxTextLength) {
                    ToastUtils.show("输入不能超过${maxTextLength}个文字！")
                    return
                }
                confirmListener.onConfirm(text)
                // Dismissal follows the callback, so the caller's listener runs while the popup is
                // still showing.
                csPop.dismiss()
            }
        }
    }, null)
    return XPopup.Builder(this)
        .autoDismiss(false)
        .asCustom(csPop)
        .show()
}

fun Context.showCustomInput2(
    maxTextLength: Int,
    title: String?,
    content: String?,
    inputContent: String?,
    hint: String?,
    confirmListener: OnInputConfirmListener
): BasePopupView {
    val csPop = CustomInputPop(this, maxTextLength)
    csPop.setTitleContent(title, content, hint)
    csPop.inputStr = inputContent
    csPop.setListener(object : OnInputConfirmListener {
        override fun onConfirm(text: String) {
            text?.let {
                // Unlike showCustomInput, "" passes both checks (length 0 fails isNotEmpty and is
                // not over the maximum), so it is forwarded and the popup closes; only a
                // 1-character input is rejected.
                if (it.length < 2 && it.isNotEmpty() ) {
                    ToastUtils.show("请输入至少2个文字！")
                    return
                }
                if (it.length > maxTextLength) {
                    ToastUtils.show("输入不能超过${maxTextLength}个文字！")
                    return
                }
                confirmListener.onConfirm(text)
                csPop.dismiss()
            }
        }
    }, null)
    return XPopup.Builder(this)
        .autoDismiss(false)
        .asCustom(csPop)
        .show()
}

/**
 * Shows popup with default XPopup settings (as popup.showCustom()), for callers that pass it in.
 */
@JvmName("showCustomPopup")
fun showCustom(popup: BasePopupView): BasePopupView = popup.showCustom()

/**
 * context.showCustomInput(...), for callers that pass the context first.
 */
@JvmName("showCustomInputIn")
fun showCustomInput(
    context: Context,
    maxTextLength: Int,
    title: String?,
    content: String?,
    inputContent: String?,
    hint: String?,
    confirmListener: OnInputConfirmListener
): BasePopupView = context.showCustomInput(maxTextLength, title, content, inputContent, hint, confirmListener)

/**
 * context.showCustomInput2(...), for callers that pass the context first.
 */
@JvmName("showCustomInput2In")
fun showCustomInput2(
    context: Context,
    maxTextLength: Int,
    title: String?,
    content: String?,
    inputContent: String?,
    hint: String?,
    confirmListener: OnInputConfirmListener
): BasePopupView = context.showCustomInput2(maxTextLength, title, content, inputContent, hint, confirmListener)
