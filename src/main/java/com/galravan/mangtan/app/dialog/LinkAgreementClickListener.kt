/*
 * Opens the user agreement in BrowserActivity from the current top activity and ignores the
 * clicked link text.
 */
package com.galravan.mangtan.app.dialog

import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.blankj.utilcode.util.ActivityUtils

internal val LinkAgreementClickListener = { _: String -> BrowserActivity.start(ActivityUtils.getTopActivity(), "用户协议", " https://www.agreement.example/terms.html")}
