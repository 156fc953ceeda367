package com.gallera.stream

import org.junit.Assert.assertEquals
import org.junit.Test

// XMLTV start/stop times with their UTC offsets become the right epoch seconds; broken ones are dropped.
class XmltvTimeTest {
    @Test
    fun offsetsLeapDaysAndBrokenTimes() {
        assertEquals(1704099600L, xmltvTime("20240101100000 +0100"))   // 09:00 UTC
        assertEquals(1704108600L, xmltvTime("20240101100000 -0130"))   // 11:30 UTC
        assertEquals(1709251200L, xmltvTime("20240229235960"))         // no offset = UTC; leap day, leap second
        assertEquals(null, xmltvTime("20241301000000 +0000"))
        assertEquals(null, xmltvTime("2024010110"))
    }
}
