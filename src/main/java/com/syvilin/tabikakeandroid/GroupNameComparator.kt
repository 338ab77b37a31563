/*
 * Orders group records by the natural ordering of their name values.
 */
package com.syvilin.tabikakeandroid

private class GroupNameComparator : Comparator<GroupRecord> {
    override fun compare(a: GroupRecord, b: GroupRecord): Int =
        a.name.compareTo(b.name)
}
