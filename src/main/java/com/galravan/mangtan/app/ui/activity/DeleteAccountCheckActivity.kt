/*
 * Shows the account-deletion eligibility screen. initData styles the agreement link and asks the
 * AccountPresenter for a check. The result arrives through showDeleteCheck, which fills the rule
 * list, stores the result and enables the apply button only when no rule fails. Tapping apply
 * requires the agreement checkbox and passes the stored result as a Parcelable to
 * DeleteAccountAuthActivity, so the result must have arrived before that tap.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.AcctDeleteRuleAdapter
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks
import ext.recycler.view.widget.item.decoration.spacing.SpaceItemDecoration

class DeleteAccountCheckActivity : BaseActivity<AccountPresenter>(), MineView {

    /**
     * Set only in showDeleteCheck and read by the apply click handler, which throws if it runs
     * before any result has been stored.
     */
    private lateinit var mDeleteCheckResult: DeleteCheckResult

    private fun createAgreementLinks(): List<Link> {
        return listOf(
            Link("《芒品账号注销协议》").apply {
                setBold(false)
                setUnderlined(false)
                setTextColor(Color.parseColor("#DD5DDD"))
                setOnClickListener {
                    BrowserActivity.start(
                        ActivityUtils.getTopActivity(),
                        "芒品账号注销协议",
                        "https://www.agreement.example/deleteRule.html"
                    )
                }
            }
        )
    }

    override fun getLayoutId() = R.layout.com_fragment_delete_account_check

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        setTitle("账号注销")
        findViewById<TextView>(R.id.tv_check_agreement).applyLinks(createAgreementLinks())
        presenter.checkDeleteAccount()
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.delete_apply_action).setOnThrottledClick {
            // The checkbox gate runs before the stored result is read, so an unchecked box only
            // shows a toast and starts nothing.
            if (!findViewById<CheckBox>(R.id.check_agreement).isChecked) {
                showToast("请先同意《芒品账号注销协议》")
                return@setOnThrottledClick
            }

            val bundle = Bundle().apply {
                putParcelable(IntentParamKey.BEAN.name, mDeleteCheckResult)
            }
            ActivityUtils.startActivity(bundle, DeleteAccountAuthActivity::class.java)
        }
    }

    override fun initPresenter() {
        presenter = AccountPresenter()
    }

    override fun showDeleteCheck(result: DeleteCheckResult) {
        this.mDeleteCheckResult = result
        findViewById<RecyclerView>(R.id.check_result_recycler).run {
            addItemDecoration(SpaceItemDecoration(SizeUtils.dp2px(36f)))
            adapter = AcctDeleteRuleAdapter(result.ruleVOS)
        }
        findViewById<TextView>(R.id.delete_apply_action).run {
            // Applying is only possible when no rule is unmatched
            val unmatch = result.ruleVOS.find {
                it.isMatch == "False"
            }
            isEnabled = unmatch == null
        }
    }
}
