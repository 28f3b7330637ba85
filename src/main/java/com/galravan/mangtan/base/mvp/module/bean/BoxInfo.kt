/*
 * Holds one blind box's details, its prices kept as strings, the user's chosen quantity and
 * checked state, and its goods, and passes them between Android components as a Parcelable.
 * writeToParcel writes the fields in constructor order, and the Parcel constructor reads them back
 * in that same order. Any field that is added, removed or moved must be changed in both places.
 * The goods list is written as a count followed by each item, and the reader uses that count to
 * size and fill its list.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

//盲盒信息
data class BoxInfo(
    //盲盒ID
    var boxId: String = "",
    //盲盒名称
    var boxName: String = "",
    //盲盒图片
    var boxPic: String = "",
    //盲盒5连抽价格
    var boxPrice5: String = "",
    //3连抽价格
    var boxPrice3: String = "",
    //每次最大购买数量
    var maxBuyNum: Int = 0,
    //盲盒单次抽取价格
    var boxPrice: String = "",
    //盲盒10连抽价格
    var boxPrice10: String = "",
    //盲盒概率说明
    var probabilityInfo: String = "",
    //盲盒选购的数量
    var quantity: Int = 0,
    //是否选中
    var isChecked: Boolean = false,
    //商品图片
    var goodsPics: List<String> = ArrayList(),
    //商品列表
    var goodsList: List<GoodsItem> = ArrayList(),
) : Parcelable {
    /**
     * Each string read is asserted non-null with !!, so a parcel that holds a null string at any
     * of these positions throws NullPointerException while reading.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()!=0,
        parcel.createStringArrayList() as List<String>,
        kotlin.run {
            //先读数量，再逐个读取商品
            val size = parcel.readInt()
            val list = ArrayList<GoodsItem>(size)
            // A null item in the parcel throws here because of !!.
            repeat(size) { list.add(parcel.readParcelable(GoodsItem::class.java.classLoader)!!) }
            list
        },
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boxId)
        parcel.writeString(boxName)
        parcel.writeString(boxPic)
        parcel.writeString(boxPrice5)
        parcel.writeString(boxPrice3)
        parcel.writeInt(maxBuyNum)
        parcel.writeString(boxPrice)
        parcel.writeString(boxPrice10)
        parcel.writeString(probabilityInfo)
        parcel.writeInt(quantity)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isChecked) { 1 } else { 0 })
        parcel.writeStringList(goodsPics)
        parcel.writeInt(goodsList.size)
        for (item in goodsList) {
            parcel.writeParcelable(item, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BoxInfo> {
        override fun createFromParcel(parcel: Parcel): BoxInfo {
            return BoxInfo(parcel)
        }

        override fun newArray(size: Int): Array<BoxInfo?> {
            return arrayOfNulls(size)
        }
    }

}
