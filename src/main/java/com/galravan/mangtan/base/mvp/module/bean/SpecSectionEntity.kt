package com.galravan.mangtan.base.mvp.module.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * The defaults make a new instance a header, because specName starts empty.
 */
data class SpecSectionEntity(
    var specName: String = "",
    var groupName: String = "",
    var isSelected: Boolean = false,
    var isEnabled: Boolean = true
) : SectionEntity {
    // An entry without a spec name is a group header
    override val isHeader: Boolean get() {
        return specName.isEmpty()
    }
}
