/*
 * Labels each tab made by TabLayoutMediator with the name of the category at the same position. A
 * position past the list's end throws IndexOutOfBoundsException.
 */
package com.galravan.mangtan.app.ui.fragment

import com.galravan.mangtan.base.mvp.module.bean.TopicCategory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal class TabTextConfigurator(private val categories: List<TopicCategory>) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
       tab.setText(categories[position].name)
    }
}
