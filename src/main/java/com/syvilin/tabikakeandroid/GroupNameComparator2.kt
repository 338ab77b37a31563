package com.syvilin.tabikakeandroid

/**
 * String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
 */
private class GroupNameComparator2 : Comparator<GroupRecord> {
    override fun compare(a: GroupRecord, b: GroupRecord): Int =
        a.name.compareTo(b.name)
}
