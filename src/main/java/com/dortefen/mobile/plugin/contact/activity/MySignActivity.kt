/*
 * Lets the user edit their signature text and save it through ContactCenter, then returns the
 * saved text to the caller. onCreate wires the views, registers the activity as the editor's
 * TextWatcher and then loads the starting text from the intent. afterTextChanged compares the
 * editor with that starting text to enable the save button and refresh the length counter. Tapping
 * save sends the text with the IM user's id and oaName; on success the activity puts the text
 * under the same extra key it was opened with, sets RESULT_OK and finishes.
 */
package com.dortefen.mobile.plugin.contact.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.contact.request.ContactCenter
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.view.dialog.LoadingDialog
import com.dortefen.mobile.router_base.im.IIMUserService
import io.github.rockerhieu.emojicon.EmojiconEditText
import java.util.HashMap

class MySignActivity : BaseActivity(), TextWatcher {
    private var iIMUserService: IIMUserService? = null
    /**
     * Starting signature read from the intent extra, or null when the extra is absent.
     */
    private var content: String? = null
    private var iRequestUICallBack: IRequestUICallBack? = null
    companion object {
        val TAG: String = MySignActivity::class.java.simpleName
    }

    /**
     * Caps the cursor at the editor's real length, so setSelection never gets an index past the
     * end. For example, content of 30 characters in an editor holding 20 gives 20.
     */
    private fun getSelectionPosition(): Int {
        val length: Int = content?.length ?: 0
        return if (length > findViewById<EmojiconEditText>(R.id.edit_text_my_sign).length()) {
            findViewById<EmojiconEditText>(R.id.edit_text_my_sign).length()
        } else length
    }

    private fun saveSign(signContent: String) {
        val dialog = LoadingDialog.Builder(this).create()
        dialog.show()
        iRequestUICallBack = object : IRequestUICallBack() {
            override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
                // The reply can arrive after the screen is closing or gone, and in that case the
                // dialog and toast are skipped.
                if (!isDestroyed && !isFinishing) {
                    dialog.dismiss()
                    Toast.makeText(this@MySignActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
                if (!isDestroyed && !isFinishing) {
                    dialog.dismiss()
                    // An empty save hands back the default signature string rather than an empty
                    // one.
                    val sign = if (TextUtils.isEmpty(signContent)) {
                        getString(R.string.contact_default_sign)
                    }else{
                        signContent
                    }
                    val intent = Intent()
                    intent.putExtra("contact_my_signature", sign)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        // Without an IM user the request still goes out, with a null id and name.
        iIMUserService?.imUser?.apply {
            ContactCenter.getInstance().saveMySignature("checkHonourAuth",
                    TAG, this.id, this.oaName, signContent, iRequestUICallBack)
        }?: run {
            ContactCenter.getInstance().saveMySignature("checkHonourAuth",
                    TAG, null, null, signContent, iRequestUICallBack)
        }

    }

    private fun setInitContent(intent: Intent?){
        content = intent?.getStringExtra("contact_my_signature")
        // When the caller passes the default signature placeholder, the editor is left empty so
        // the user starts typing from scratch.
        if (content.equals(getString(R.string.contact_default_sign))) {
            return
        }
        findViewById<EmojiconEditText>(R.id.edit_text_my_sign).setText(content)
        findViewById<EmojiconEditText>(R.id.edit_text_my_sign).setSelection(getSelectionPosition())
    }

    override fun afterTextChanged(s: Editable?) {
        val k: Int? = findViewById<EmojiconEditText>(R.id.edit_text_my_sign).text?.length
        // Save is enabled only while the editor text differs from the starting content, compared
        // character by character.
        findViewById<TextView>(R.id.text_contact_sign_title_save).isEnabled = !TextUtils.equals(content,findViewById<EmojiconEditText>(R.id.edit_text_my_sign).text)
        findViewById<TextView?>(R.id.text_my_sign_total_word).text = String.format(resources.getString(R.string.contact_sign_content_length), k)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail_my_sign)
        iIMUserService = Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext()) as IIMUserService?
        findViewById<ImageButton>(R.id.btn_contact_title_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txt_contact_sign_title_title).text = "编辑自我介绍"
        findViewById<TextView>(R.id.text_contact_sign_title_save).setOnClickListener {
            saveSign(findViewById<EmojiconEditText>(R.id.edit_text_my_sign).text.toString())
        }
        // The listener is attached before setInitContent so that its setText fires
        // afterTextChanged. That call disables save for the unchanged text and fills in the
        // counter.
        findViewById<EmojiconEditText>(R.id.edit_text_my_sign).addTextChangedListener(this)
        setInitContent(intent)
    }
}
