/*
 * Declares a class with no fields, constructor parameters or members.
 */
package com.galravan.mangtan.base.mvp.module.bean

class EmptyForm
