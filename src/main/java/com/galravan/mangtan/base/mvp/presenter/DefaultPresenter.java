/*
 * Concrete raw-typed BasePresenter that adds nothing to its base.
 */
package com.galravan.mangtan.base.mvp.presenter;

public class DefaultPresenter extends BasePresenter {
}
