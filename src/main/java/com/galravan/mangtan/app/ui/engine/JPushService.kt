/*
 * Declares an empty subclass of the JPush SDK's JCommonService and adds no behavior of its own.
 */
package com.galravan.mangtan.app.ui.engine

import cn.jpush.android.service.JCommonService

class JPushService: JCommonService() {
}
