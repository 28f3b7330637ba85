package com.galravan.mangtan.app.utils

import java.util.LinkedList

/**
 * A list that holds at most limit entries, newest first, each once (by equals): addFirst puts an
 * entry in front (moving it there if it is already held) and add puts one at the end (unless it is
 * already held). Beyond limit, the entries at the end, the oldest, are dropped.
 */
class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {

    override fun add(element: E): Boolean {
        if (contains(element)) return false
        super.add(element)
        trim()
        return contains(element)
    }

    override fun addFirst(element: E) {
        remove(element)
        super.addFirst(element)
        trim()
    }

    private fun trim() {
        while (size > limit) removeLast()
    }
}
