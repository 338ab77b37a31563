/*
 * Orders category records by the natural ordering of their name values.
 */
package com.syvilin.tabikakeandroid

private class CategoryNameComparator : Comparator<CategoryRecord> {
    override fun compare(a: CategoryRecord, b: CategoryRecord): Int =
        a.name.compareTo(b.name)
}
