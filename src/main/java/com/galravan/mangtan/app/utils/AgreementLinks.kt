/*
 * Builds the two clickable agreement links, terms and privacy, for the link builder library in a
 * light and a dark style. Each link opens BrowserActivity on the current top activity with a title
 * and a fixed page. The light set is bold with #FFFFFF text and the dark set is not bold with
 * #DD5DDD text. Click handling is done by private singleton function objects.
 */
package com.galravan.mangtan.app.utils

import android.graphics.Color
import com.blankj.utilcode.util.ActivityUtils
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.klinker.android.link_builder.Link

object AgreementLinks {

    fun buildLightLinks(): List<Link> {
        // Link matches this exact text, brackets included, so the displayed string must contain it
        // verbatim for the link to apply.
        val termsLink = Link("《用户协议》")
        termsLink.setBold(true)
        termsLink.setUnderlined(false)
        termsLink.setTextColor(Color.parseColor("#FFFFFF"))
        termsLink.setOnClickListener(TermsLinkLightAction)

        val privacyLink = Link("《隐私政策》")
        privacyLink.setBold(true)
        privacyLink.setUnderlined(false)
        privacyLink.setTextColor(Color.parseColor("#FFFFFF"))
        privacyLink.setOnClickListener(PrivacyLinkLightAction)
        // A new list and new Link objects are built on each call, so one caller's list is not
        // shared with another's.
        return mutableListOf(termsLink, privacyLink)
    }

    /**
     * This differs from the light set only in colour and the bold flag. The click targets are the
     * same.
     */
    fun buildDarkLinks(): List<Link> {
        val termsLink = Link("《用户协议》")
        termsLink.setBold(false)
        termsLink.setUnderlined(false)
        termsLink.setTextColor(Color.parseColor("#DD5DDD"))
        termsLink.setOnClickListener(TermsLinkDarkAction)

        val privacyLink = Link("《隐私政策》")
        privacyLink.setBold(false)
        privacyLink.setUnderlined(false)
        privacyLink.setTextColor(Color.parseColor("#DD5DDD"))
        privacyLink.setOnClickListener(PrivacyLinkDarkAction)
        return mutableListOf(termsLink, privacyLink)
    }

    private object TermsLinkLightAction : (String) -> Unit {
        /**
         * The clicked text in str is ignored; the page opens on whatever activity is on top when
         * the tap happens, not necessarily the one that built the link.
         */
        override fun invoke(str: String) {
            BrowserActivity.start(ActivityUtils.getTopActivity(), "用户协议", "https://www.app-legal.example/terms.html")
        }
    }

    private object PrivacyLinkLightAction : (String) -> Unit {
        override fun invoke(str: String) {
            BrowserActivity.start(ActivityUtils.getTopActivity(), "隐私政策", "https://www.app-legal.example/privacy.html")
        }
    }

    private object TermsLinkDarkAction : (String) -> Unit {
        override fun invoke(str: String) {
            BrowserActivity.start(ActivityUtils.getTopActivity(), "用户协议", "https://www.app-legal.example/terms.html")
        }
    }

    private object PrivacyLinkDarkAction : (String) -> Unit {
        override fun invoke(str: String) {
            BrowserActivity.start(ActivityUtils.getTopActivity(), "隐私政策", "https://www.app-legal.example/privacy.html")
        }
    }
}
