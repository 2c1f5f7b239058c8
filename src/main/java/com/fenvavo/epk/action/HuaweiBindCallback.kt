/*
 * Listens for the Huawei bind dialog's buttons. Cancel dismisses the dialog held in the Ref. Ok
 * starts EquipHuaweiActivity through the fragment and leaves the dialog open.
 */
package com.fenvavo.epk.action

import android.content.Intent
import com.fenvavo.epk.my.EquipHuaweiActivity
import com.fenvavo.epk.viewCustom.dialog.BindHuaweiDialog
import kotlin.jvm.internal.Ref

class HuaweiBindCallback (
    private val dialogRef: Ref.ObjectRef<BindHuaweiDialog>,
    private val fragment: ActionFramgent
) : BindHuaweiDialog.OkCancelListener {

    override fun cancle() {
        dialogRef.element.dismiss()
    }

    override fun ok() {
        val intent = Intent(fragment.context, EquipHuaweiActivity::class.java)
        intent.putExtra("str", false)
        intent.putExtra("str2", "")
        // The activity is started through the fragment, so the result with request code 1006
        // returns to its onActivityResult.
        fragment.startActivityForResult(intent, 1006)
    }
}
