/*
 * Lets the user enter a receiving address, starting blank when the operation is "Add" and
 * prefilled from the passed ReceiveAddress when it is "Update", and sends it through
 * AddressPresenter. Tapping the region panel asks the presenter for the area tree. That tree comes
 * back in showSelectAreas and opens a three-level picker, whose choice is kept in selectedArea and
 * shown in the region field. On submit, validateForm checks the fields in order and stops at the
 * first failure with a toast. Only after all checks pass is an UpdateAddressForm built from the
 * fields and selectedArea and passed to saveAddress.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AddressPresenter
import com.galravan.mangtan.app.view.AddressListView
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.SelectArea
import com.galravan.mangtan.base.mvp.module.bean.UpdateAddressForm
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.widget.NoTouchEditText
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.RegexUtils
import java.util.regex.Pattern
import org.jetbrains.anko.backgroundResource

class CreateAddressActivity : BaseActivity<AddressPresenter>(), AddressListView {
    /**
     * A missing extra becomes "", which matches neither "Add" nor "Update", so the screen gets the
     * edit title and no prefill.
     */
    private val operateType: String by lazy { intent.getStringExtra(IntentParamKey.OPERATE.name) ?: "" }
    private val addressBean: ReceiveAddress? by lazy {
        intent.getParcelableExtra(IntentParamKey.BEAN.name)
    }
    /**
     * Once filled by the picker or the prefill it holds exactly province, city and district, in
     * that order; submission reads indexes 0, 1 and 2.
     */
    private var selectedArea: MutableList<String> = ArrayList()

    override fun showSelectAreas(areas: List<SelectArea>) {
        // The three lists are parallel: cities[i] are the names under provinces[i], and
        // districts[i][j] are the names under cities[i][j], so the picker's indexes address all
        // three directly.
        val provinces = areas.map { it.areaName }
        val cities = areas.map { it.list.map { it.areaName } }
        val districts = areas.map { it.list.map { it.list.map { it.areaName } } }

        DialogHelper.showOptionsPicker(mContext, provinces, cities, districts, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?) {
                // Clearing first makes each new pick replace the previous three entries instead of
                // appending after them.
                selectedArea.clear()
                
                // For example, picker indexes (1, 0, 2) give provinces[1], cities[1][0] and
                // districts[1][0][2].
                selectedArea.add(provinces[options1])
                
                selectedArea.add(cities[options1][options2])
                
                selectedArea.add(districts[options1][options2][options3])

                // Joined with single spaces, so ["A", "B", "C"] is shown as "A B C".
                findViewById<NoTouchEditText>(R.id.input_city).setText(selectedArea.joinToString(" "))
            }
        })
    }

    override fun onDataLoaded(data: RootListData<ReceiveAddress>, ex: Exception?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        mActionBarHost.statusBar.backgroundResource = R.color.page_background
        mActionBarHost.topBar.backgroundResource = R.color.page_background
        // The Chinese titles read "Add address" and "Edit address".
        title = if (operateType == "Add") {
            "添加地址"
        } else {
            "编辑地址"
        }
        // Prefill needs both a passed bean and the "Update" operation; an "Add" screen ignores any
        // bean.
        if (addressBean != null && operateType == "Update") {
            addressBean?.apply {
                findViewById<EditText>(R.id.input_receiver).setText(receiver)
                findViewById<EditText>(R.id.input_phone_num).setText(mobile)
                selectedArea.clear()
                selectedArea.add(province)
                selectedArea.add(city)
                selectedArea.add(district)
                findViewById<NoTouchEditText>(R.id.input_city).setText(selectedArea.joinToString(" "))
                findViewById<EditText>(R.id.input_detail_address).setText(address)
                // The default flag is the string "True", the same form written back on submit.
                findViewById<ImageView>(R.id.switch_default_address).isSelected = isDefault == "True"
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_action_pickup).setOnThrottledClick {
            finish()
        }
        findViewById<ImageView>(R.id.switch_default_address).setOnThrottledClick {
            // The image's selected state is the switch value itself; submit reads it to produce
            // "True" or "False".
            it.isSelected = !it.isSelected
        }
        findViewById<LinearLayout>(R.id.input_city_panel).setOnThrottledClick {
            presenter.loadAddressAreas()
        }
        findViewById<TextView>(R.id.tv_action_pickup).setOnThrottledClick {
            if (validateForm()) {
                // For an add there is usually no bean, so the address id is null.
                val form = UpdateAddressForm(operateType, addressBean?.addressId)
                form.apply {
                    receiver = findViewById<EditText>(R.id.input_receiver).text.toString()
                    mobile = findViewById<EditText>(R.id.input_phone_num).text.toString()
                    province = selectedArea[0]
                    city = selectedArea[1]
                    district = selectedArea[2]
                    address = findViewById<EditText>(R.id.input_detail_address).text.toString()
                    isDefault = if (findViewById<ImageView>(R.id.switch_default_address).isSelected) "True" else "False"
                }
                this.presenter.saveAddress(form)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_address
    }

    override fun initPresenter() {
        this.presenter = AddressPresenter()
    }

    private fun validateForm(): Boolean {
        // The checks run from top to bottom, and the first failing one shows its toast and returns
        // false.
        if (findViewById<EditText>(R.id.input_receiver).text.isNullOrBlank()) {
            showToast("请输入姓名")
            return false
        }
        // The length counts UTF-16 chars and the range is inclusive: 1 char fails, 2 and 20 pass,
        // and 21 fails.
        if (findViewById<EditText>(R.id.input_receiver).text.length !in 2..20 || findViewById<EditText>(R.id.input_receiver).text.toString()
                .containSpecialCharacter()
        ) {
            showToast("收货人只能在2-20字符之间,不能包含特殊字符")
            return false
        }
        if (findViewById<EditText>(R.id.input_phone_num).text.isNullOrBlank()) {
            showToast("请输入手机号")
            return false
        }
        // Non-blank text must also pass RegexUtils' exact mobile-number pattern.
        if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.input_phone_num).text.toString())) {
            showToast("手机号格式不正确")
            return false
        }
        // Only the region text is checked. It is set by the same code that fills selectedArea, so
        // a non-blank value means selectedArea has its three entries.
        if (findViewById<NoTouchEditText>(R.id.input_city).text.isNullOrBlank()) {
            showToast("请输入所在地区")
            return false
        }
        if (findViewById<EditText>(R.id.input_detail_address).text.isNullOrBlank()) {
            showToast("请输入详细地址")
            return false
        }
        // Inclusive range: a 4-char address fails, while 5 and 100 pass.
        if (findViewById<EditText>(R.id.input_detail_address).text.length !in 5..100) {
            showToast("详细地址只能在5-100字符之间")
            return false
        }
        return true
    }

    // True if the text holds any ASCII or full-width punctuation character.
    private fun String.containSpecialCharacter(): Boolean {
        // The pattern is compiled on each call, and find() returns true on the first match
        // anywhere, so "a.b" counts because of the "." in the class.
        return Pattern.compile("[`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c'\u3002\uff0c\u3001\uff1f]")
            .matcher(this).find()
    }
}
