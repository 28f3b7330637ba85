// Stand-in for SpannedGridLayoutManager's SpanSize (com.arasthel:spannedgridlayoutmanager 3.0.2, not served).
package com.arasthel.spannedgridlayoutmanager

/** An item's size in cells: width columns by height rows. */
data class SpanSize(val width: Int, val height: Int)
