package com.syvilin.tabikakeandroid

// Items have no explicit content type, so every lookup yields null.
object ItemsDefaultContentType : (Any?) -> Any? {
    /**
     * A null content type puts every item of the lazy list in the same type.
     */
    override fun invoke(value: Any?): Any? = null
}
