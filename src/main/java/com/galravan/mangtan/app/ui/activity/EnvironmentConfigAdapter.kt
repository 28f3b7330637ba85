/*
 * Renders environment configuration entries as list rows: each row shows its URL, its copy icon is
 * a child click target for the host, and rows flagged isFirst also get an environment label.
 */
package com.galravan.mangtan.app.ui.activity

import com.galravan.mangtan.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EnvironmentConfigAdapter : BaseQuickAdapter<EnvironmentConfigurationBean, BaseViewHolder>(R.layout.item_environment_config) {

    init {
        addChildClickViewIds(R.id.iv_copy)
    }

    override fun convert(holder: BaseViewHolder, item: EnvironmentConfigurationBean) {
        holder.setText(R.id.tv_domain, item.url)

        if (item.isFirst) {
            holder.setVisible(R.id.tv_version, true)

            // Type 1 is labelled production, 2 development, and any other value test.
            when (item.type) {
                1 -> {
                    holder.setText(R.id.tv_version, "生产环境")
                }
                2 -> {
                    holder.setText(R.id.tv_version, "开发环境")
                }
                else -> {
                    holder.setText(R.id.tv_version, "测试环境")
                }
            }
        } else {
            // Recycled rows need the label hidden explicitly.
            holder.setGone(R.id.tv_version, true)
        }
    }
}
