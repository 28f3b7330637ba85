/*
 * Builds a list of server addresses in three groups, shows it in a vertical RecyclerView and lets
 * the user pick one from a row's copy icon or type one into a text field. addUrls turns each
 * address into a bean, flags the first of each group and skips addresses already listed. Any
 * chosen address that starts with "http" goes to saveServerUrl, which clears the user info, stores
 * the address under KEY_LAST_SAVED_URL and relaunches the app.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnItemChildClickThrottled
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.AppUtils

/**
 * 环境切换页面
 */
class EnvironmentConfigurationActivity : BaseActivity<DefaultPresenter>() {

    private val adapter by lazy { EnvironmentConfigAdapter() }

    private val beans = ArrayList<EnvironmentConfigurationBean>()

    private val defaultUrls by lazy {
        arrayListOf(
            "https://api.backend.example/",
        )
    }

    private val devUrls by lazy {
        arrayListOf(
            "http://tunnel.example:9205/",
            "http://192.168.96.237:7777/",
        )
    }

    private val exampleUrls by lazy {
        arrayListOf(
            "test1 例子，自己修改",
            "test2 例子，自己修改",
            "test3 例子，自己修改"
        )
    }

    /**
     * i counts within this one list only, so isFirst marks the head of each group; after the three
     * calls in initData, the first default, first dev and first example rows are all flagged.
     */
    private fun addUrls(list: List<String>, type: Int) {
        list.forEachIndexed { i, item ->
            val bean = EnvironmentConfigurationBean()
            if (i == 0) {
                bean.isFirst = true
            }

            bean.type = type
            bean.url = item

            // contains relies on bean equality by url alone, so an address that an earlier group
            // already added keeps that earlier type and is not listed twice.
            if (!beans.contains(bean)) {
                beans.add(bean)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_environment_configuration

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)

        setTitle("环境切换")

        // Emptying the list first makes each initData rebuild the groups in the fixed order 1, 2,
        // 3.
        beans.clear()

        //添加正常地址
        addUrls(defaultUrls, 1)

        //添加内网穿透地址
        addUrls(devUrls, 2)

        // 添加 例子
        addUrls(exampleUrls, 3)

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )

        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        adapter.setList(beans)
    }

    override fun initListeners() {
        super.initListeners()

        adapter.setOnItemChildClickThrottled { _, view, position ->
            when (view.id) {
                R.id.iv_copy -> {
                    val item = adapter.getItem(position)

                    // The example rows hold plain text that does not start with "http", so tapping
                    // their copy icon only shows the toast.
                    if (item.url.startsWith("http")) {
                        saveServerUrl(item.url)
                    } else {
                        showToast("不是正常的ip地址，请查看并修改~！")
                    }
                }
            }
        }

        findViewById<Button>(R.id.btn).setOnThrottledClick {
            //手动输入地址
            val url = findViewById<EditText>(R.id.etUrl).text.toString()

            // Input that does not start with "http", including an empty field, is ignored with no
            // message.
            if (url.isNotEmpty() && url.startsWith("http")) {
                saveServerUrl(url)
            }
        }
    }

    override fun initPresenter() {
    }


    private fun saveServerUrl(url: String) {
        //清空用户信息
        UserManager.clearUserInfo()
        //缓存到本地
        SPUtils.getInstance().put("KEY_LAST_SAVED_URL", url, true)
        // SPUtils' third argument asks for a synchronous commit, so the address is written before
        // relaunchApp restarts the process.
        AppUtils.relaunchApp(true)
    }
}
