package com.syvilin.tabikakeandroid

import kotlin.comparisons.compareValues

// Orders trips by name.
class TripNameComparator<T> : Comparator<T> {
    /**
     * Casts both arguments, so any non-TripRecord element throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as TripRecord).name, (b as TripRecord).name)
}
