package com.syvilin.tabikakeandroid

// Items have no explicit key, so every lookup yields null.
object ItemsDefaultContentType : (Any?) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(value: Any?): Any? = null
}
