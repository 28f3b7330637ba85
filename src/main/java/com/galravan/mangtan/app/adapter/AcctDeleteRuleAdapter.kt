/*
 * Binds each account-deletion rule to a list row, with a check icon that shows whether the rule is
 * met, next to the rule's title and description.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.AcctDeleteRuleVO
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description 删除账户规则适配器
 */
class AcctDeleteRuleAdapter(data: MutableList<AcctDeleteRuleVO>) : BaseListAdapter<AcctDeleteRuleVO>(R.layout.item_del_acct_rule, data) {
    
    protected override fun convert(holder: BaseViewHolder, item: AcctDeleteRuleVO) {
        // isMatch is a string flag. Only the exact value "True" shows check_1, so any other value,
        // including "true" or null, shows check_0.
        holder.setImageResource(R.id.img_check, if (item.isMatch == "True") R.drawable.check_1 else R.drawable.check_0)
        holder.setText(R.id.text_rule_name, item.title)
        holder.setText(R.id.text_rule_desc, item.desc)
    }
}
