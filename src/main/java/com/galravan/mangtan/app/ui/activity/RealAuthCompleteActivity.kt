/*
 * Shows the current user's real name and ID number, both read from UserManager when the screen
 * initializes, under the title 实名认证, using DefaultPresenter.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import com.galravan.mangtan.R
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.galravan.mangtan.base.utils.UserManager
import kotlinx.android.synthetic.main.activity_real_auth_content_layout.*

class RealAuthCompleteActivity : BaseActivity<DefaultPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("实名认证")
        // UserManager.getCurrentUser() is called once for each field.
        tv_name.text = UserManager.getCurrentUser().realName
        tv_id_card.text = UserManager.getCurrentUser().idNumber
    }


    override fun initPresenter() {
        presenter = DefaultPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_auth_content_layout
    }
}
