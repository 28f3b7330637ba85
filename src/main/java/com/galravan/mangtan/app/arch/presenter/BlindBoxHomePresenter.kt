package com.galravan.mangtan.app.arch.presenter

import com.galravan.mangtan.app.presenter.BlindBoxPresenter3

/**
 * The blind box home presenter under the name NewUserWelfareDialog uses; it is
 * BlindBoxPresenter3 itself, not a copy.
 */
typealias BlindBoxHomePresenter = BlindBoxPresenter3
