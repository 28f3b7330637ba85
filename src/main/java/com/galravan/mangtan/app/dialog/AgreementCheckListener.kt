/*
 * Saves each change of the purchase-agreement checkbox to SPUtils storage. On checking, it also
 * reports an AgreeRule pay event, but only while a separate log-event key is absent.
 */
package com.galravan.mangtan.app.dialog

import android.widget.CompoundButton

import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.blankj.utilcode.util.SPUtils

internal val AgreementCheckListener =
    CompoundButton.OnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
        SPUtils.getInstance().put("KEY_LAST_AGREEMENT_BUY_CHECKED", isChecked)
        if (isChecked && !SPUtils.getInstance().contains("KEY_LAST_AGREEMENT_BUY_CHECKED_LOG_EVENT"))
            StatisticsReporter.reportPayEvent(AppState.payEventReqId, "AgreeRule")
    }
