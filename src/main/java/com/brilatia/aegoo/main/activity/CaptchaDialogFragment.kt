/*
 * Shows a captcha prompt as a dialog fragment, built by newInstance with a mode string in its
 * arguments. onCreateDialog builds an AlertDialog around an inflated layout, loads an SVG captcha
 * image into it and wires the input field and buttons in verifyCaptcha. Each edit of the input is
 * trimmed and written to the shared HttpHelper.captchaCode, which the OK button then checks. The
 * hosting activity must implement DialogListener, because onAttach casts the context to it, and it
 * receives the OK and Cancel outcomes.
 */
package com.brilatia.aegoo.main.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.brilatia.aegoo.R
import app.glide.ImageLoader
import app.network.ApiClient
import app.api.HttpHelper
import app.user.login.TextWatcherAdapter

class CaptchaDialogFragment : DialogFragment() {

  interface DialogListener {
    fun onDialogPositiveClick(dialog: DialogFragment): Unit
    fun onDialogNegativeClick(dialog: DialogFragment): Unit
  }


  /**
   * Set in onAttach; stays null if the fragment is never attached, and the safe calls then skip
   * the callbacks.
   */
  var mListener: DialogListener? = null

  /**
   * True only for DIALOG_OK_CANCEL; null arguments, DIALOG_OK and ERROR all hide the cancel
   * button.
   */
  private val isShowNegativeBtn: Boolean
    get() {
      val args = arguments
      val key = args?.getString(PARAM_KEY)

      if (key == DIALOG_OK) {
        return false
      } else if (key == DIALOG_OK_CANCEL) {
        return true
      }
      return false
    }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    try {
      // A context that does not implement DialogListener fails this cast and is rethrown with a
      // message naming the activity.
      mListener = context as DialogListener?
    } catch (e: ClassCastException) {
      throw ClassCastException(activity.toString() + " must implement NoticeDialogListener")
    }

  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(requireActivity())

    val inflater = requireActivity().layoutInflater
    val view = inflater.inflate(R.layout.captcha_withdraw_dialog_layout, null)

    builder.setTitle(R.string.complete_captcha)
      .setMessage(R.string.captcha_dialog_desc)
      .setPositiveButton(R.string.ok, null)

    if (isShowNegativeBtn) {
      builder.setNegativeButton(R.string.cancel_text, DialogInterface.OnClickListener { dialog, _ ->
        dialog?.dismiss()
        mListener?.onDialogNegativeClick(this@CaptchaDialogFragment)
      })
    }


    val dialog = builder.setView(view).create()
    loadCaptchaImg(view)
    verifyCaptcha(view, dialog)
    return dialog
  }

  private fun loadCaptchaImg(view: View) {
    val key = ApiClient.buildKey("captcha")
    val captchaImg = view.findViewById<AppCompatImageButton>(R.id.captcha_img)!!
    // Appending the current time makes each request string differ, so every load and every tap on
    // the image asks for a new captcha.
    ImageLoader.loadSvg(requireActivity(), key + System.currentTimeMillis(), captchaImg)
    captchaImg.setOnClickListener {
      ImageLoader.loadSvg(requireActivity(), key + System.currentTimeMillis(), captchaImg)
    }
  }


  private fun verifyCaptcha(view: View, dialog: AlertDialog) {
    if (!isAdded) {
      return
    }

    val txtError = view.findViewById<AppCompatTextView>(R.id.captcha_error_tip)!!

    val args = arguments

    // The ERROR mode opens the dialog with the wrong-code tip already visible.
    if (TextUtils.equals(args?.getString(PARAM_KEY), ERROR)) {
      txtError.visibility = View.VISIBLE
      txtError.text = getString(R.string.captcha_code_error)
    } else {
      txtError.visibility = View.GONE
    }

    val edtCaptchaCode = view.findViewById<AppCompatEditText>(R.id.edt_captcha_code)!!
    edtCaptchaCode.addTextChangedListener(object : TextWatcherAdapter() {
      override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        // Only non-empty text hides the tip; clearing the field leaves its current visibility
        // unchanged.
        if (!TextUtils.isEmpty(editable)) {
          txtError.visibility = View.GONE
        }

        val inputCaptchaText = edtCaptchaCode.text.toString().trim()
        HttpHelper.captchaCode = inputCaptchaText
      }
    })

    // Dialog buttons exist only after show, so the positive button's click handler is replaced
    // here. This keeps the dialog open when the code is empty instead of letting it close
    // automatically.
    dialog.setOnShowListener { dialogInterface ->
      val ok = (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
      ok.setOnClickListener(View.OnClickListener {

        // Reads the shared value written by the text watcher rather than the field itself.
        if (TextUtils.isEmpty(HttpHelper.captchaCode)) {
          txtError.text = getString(R.string.captcha_dialog_desc)
          txtError.visibility = View.VISIBLE
          return@OnClickListener
        }
        dialogInterface.dismiss()
        mListener?.onDialogPositiveClick(this@CaptchaDialogFragment)
      })

    }
  }

  companion object {
    @JvmStatic
    val DIALOG_OK = "dialog-ok"
    @JvmStatic
    val DIALOG_OK_CANCEL = "dialog-ok-cancel"

    @JvmStatic
    val PARAM_KEY = "param_key"
    @JvmStatic
    val ERROR = "error"

    @JvmStatic
    fun newInstance(param: String): CaptchaDialogFragment {
      val args = Bundle()
      args.putString(PARAM_KEY, param)

      val dialog = CaptchaDialogFragment()
      dialog.arguments = args

      return dialog
    }
  }
}
