/*
 * Lets the user edit their nickname and send it to AccountPresenter. initData makes the keyboard's
 * Done action close the keyboard. initListeners wires the save and clear buttons and a text
 * watcher that keeps the length counter, the clear icon and the save button in step with the
 * field. It then loads the current nickname into the field, which fires the watcher so the
 * controls start in the right state.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_update_nickname.*

class UpdateNicknameActivity : BaseActivity<AccountPresenter>(), MineView {

    override fun getLayoutId(): Int {
        return R.layout.activity_update_nickname
    }

    override fun initPresenter() {
        mPresenter = AccountPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        setTitle("编辑昵称")

        input_nickname_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done hides the keyboard and consumes the event. Other actions return false, so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(input_nickname_content)
                    return true
                } else {
                    return false
                }
            }
        })
    }

    override fun initListeners() {
        super.initListeners()

        tv_save_action.setOnThrottledClick {
            // Empty text is ignored here as well, though the watcher already disables the button
            // then.
            if (input_nickname_content.text.isNotEmpty()) {
                mPresenter.updateNickname(input_nickname_content.text.toString())
            }
        }

        iv_clear_content.setOnThrottledClick {
            input_nickname_content.setText("")
        }

        input_nickname_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 10, for example "4/10"; this only displays the
                // count and does not limit input.
                input_limit_num.text = "${input_nickname_content.text.length}/10"
                iv_clear_content.visibility = if (input_nickname_content.text.isNotEmpty()) View.VISIBLE else View.GONE
                tv_save_action.isEnabled = input_nickname_content.text.isNotEmpty()
            }

        })

        // Must run after addTextChangedListener so the watcher sets the counter, icon and button
        // for the starting text.
        input_nickname_content.setText(UserManager.currentUser.nickname)
    }
}
