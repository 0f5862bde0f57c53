/*
 * Shows a full-screen yes/no prompt: the no button calls onCancelClick and then cancels the
 * dialog, while the yes button calls onLoginClick and then dismisses it.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltalia.vuit.R

fun showFavoriteDialog(mContext: Context, loginPromptListener: LoginPromptListener) {
    val dialog = Dialog(mContext, R.style.ThemeDialog)
    dialog.setContentView(R.layout.dialog_popup)
    val btnYes = dialog.findViewById<TextView>(R.id.btn_yes)
    val btnNo = dialog.findViewById<TextView>(R.id.btn_no)
    btnNo.setOnClickListener {
        onNoClicked(loginPromptListener, dialog, it)
    }
    btnYes.setOnClickListener {
        onYesClicked(loginPromptListener, dialog, it)
    }
    dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    // Back presses and outside taps are ignored, so the two buttons are the only way to close the
    // dialog.
    dialog.setCancelable(false)
    dialog.show()
}

private fun onNoClicked(listener: LoginPromptListener, dialog: Dialog, view: View) {
    listener.onCancelClick()
    dialog.cancel()
}

private fun onYesClicked(listener: LoginPromptListener, dialog: Dialog, view: View) {
    listener.onLoginClick()
    dialog.dismiss()
}
