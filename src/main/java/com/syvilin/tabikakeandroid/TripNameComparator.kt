/*
 * Compares two trips only by name via compareValues, so equal names compare as zero.
 */
package com.syvilin.tabikakeandroid

import kotlin.comparisons.compareValues

// Orders trips by name.
class TripNameComparator : Comparator<TripRecord> {
    override fun compare(a: TripRecord, b: TripRecord): Int = compareValues(a.name, b.name)
}
