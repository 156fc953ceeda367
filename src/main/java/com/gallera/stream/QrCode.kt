/*
 * Turns a string into a QR symbol matrix. encode picks the smallest version whose byte-mode
 * capacity at level M holds the UTF-8 bytes, raises the level if the data still fits, and hands
 * both to a fresh Builder. build works in a fixed order: pack the bit stream into codewords, draw
 * the function patterns so isFunction marks what later steps must skip, add Reed–Solomon codewords
 * and interleave the blocks, place the bits, then try all eight masks. The two tables are indexed
 * [level][version], so column 0 is never read.
 */
package com.gallera.stream

// QR-Code-Erzeugung (Byte-Modus, Versionen 1–40, Maske nach Strafpunkten) für die Kopplung mit dem Handy.
object QrCode {
    // Fehlerkorrektur-Stufen in der Reihenfolge L, M, Q, H; FORMAT_BITS sind ihre Formatbits.
    private val FORMAT_BITS = intArrayOf(1, 0, 3, 2)
    /**
     * Reed–Solomon codewords per block for each level (rows in FORMAT_BITS order) and version;
     * together with NUM_BLOCKS this fixes how many codewords are left for data.
     */
    private val ECC_PER_BLOCK = arrayOf(
        intArrayOf(-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30),
        intArrayOf(-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28),
        intArrayOf(-1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24, 28, 26, 24, 20, 30, 24, 28, 28, 26, 30, 28, 30, 30, 30, 30, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30),
        intArrayOf(-1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28, 24, 28, 22, 24, 24, 30, 28, 28, 26, 28, 30, 24, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30),
    )
    /**
     * Error-correction blocks per level and version; addEccAndInterleave splits the data codewords
     * over them.
     */
    private val NUM_BLOCKS = arrayOf(
        intArrayOf(-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8, 8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25),
        intArrayOf(-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49),
        intArrayOf(-1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8, 8, 10, 12, 16, 12, 17, 16, 18, 21, 20, 23, 23, 25, 27, 29, 34, 34, 35, 38, 40, 43, 45, 48, 51, 53, 56, 59, 62, 65, 68),
        intArrayOf(-1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8, 11, 11, 16, 16, 18, 16, 19, 21, 25, 25, 25, 34, 30, 32, 35, 37, 40, 42, 45, 48, 51, 54, 57, 60, 63, 66, 70, 74, 77, 81),
    )

    /**
     * The modules of the smallest code that holds [text] as UTF-8 at level M or better (the level
     * is raised while the version stays the same); true = dark. Null when the text is too long.
     */
    fun encode(text: String): Array<BooleanArray>? {
        val data = text.toByteArray(Charsets.UTF_8)
        var ecl = 1
        var version = 1
        while (true) {
            // Version 40 is the largest, so a text that does not fit there returns null.
            if (version > 40) return null
            val cap = dataCodewords(version, ecl) * 8
            // Example: 20 bytes need 4 + 8 + 160 = 172 bits; version 1 at M holds 16 codewords
            // (128 bits), version 2 holds 28 (224 bits), so the loop stops at 2.
            if (dataBits(data.size, version) <= cap) break
            version++
        }
        // Stronger correction for free when the data still fits.
        for (e in intArrayOf(2, 3)) if (dataBits(data.size, version) <= dataCodewords(version, e) * 8) ecl = e
        // Continuing the example: at Q, version 2 leaves 44 − 22 = 22 codewords (176 bits ≥ 172),
        // so ecl becomes 2; at H only 16 remain, so it stays 2.
        return Builder(version, ecl).build(data)
    }

    private fun countBits(version: Int) = if (version < 10) 8 else 16
    /**
     * Mode indicator + count field + data bytes. A length the count field cannot hold (256 or more
     * below version 10) gives Int.MAX_VALUE, so that version never fits.
     */
    private fun dataBits(len: Int, version: Int): Int =
        if (len >= (1 shl countBits(version))) Int.MAX_VALUE else 4 + countBits(version) + len * 8

    /**
     * Modules left for data and error correction after all function patterns. Version 1 gives 208
     * (26 codewords); version 2 gives 384 − 25 = 359, whose 7 leftover bits integer division
     * drops.
     */
    private fun rawModules(ver: Int): Int {
        var r = (16 * ver + 128) * ver + 64
        if (ver >= 2) {
            val na = ver / 7 + 2
            r -= (25 * na - 10) * na - 55
            if (ver >= 7) r -= 36
        }
        return r
    }

    /**
     * Total codewords minus all ECC codewords; version 2 at M: 44 − 16 × 1 = 28.
     */
    private fun dataCodewords(ver: Int, ecl: Int): Int =
        rawModules(ver) / 8 - ECC_PER_BLOCK[ecl][ver] * NUM_BLOCKS[ecl][ver]

    /**
     * Grids are indexed [y][x] with size 4 × version + 17 (21 for version 1); isFunction marks
     * modules that data placement and masking leave alone.
     */
    private class Builder(val version: Int, val ecl: Int) {
        val size = version * 4 + 17
        val modules = Array(size) { BooleanArray(size) }
        val isFunction = Array(size) { BooleanArray(size) }

        fun build(data: ByteArray): Array<BooleanArray> {
            // Bitstrom: Modus Byte (0100), Länge, Daten, Terminator, Füllbytes.
            val bits = ArrayList<Boolean>()
            fun put(v: Int, n: Int) { for (i in n - 1 downTo 0) bits.add((v ushr i) and 1 != 0) }
            put(4, 4)
            put(data.size, countBits(version))
            for (b in data) put(b.toInt() and 0xFF, 8)
            val capBits = dataCodewords(version, ecl) * 8
            // Up to four zero terminator bits, cut short when the capacity is nearly reached.
            put(0, minOf(4, capBits - bits.size))
            put(0, (8 - bits.size % 8) % 8)
            var pad = 0xEC
            // XOR with 0xEC xor 0x11 flips pad between 0xEC and 0x11, so the filler bytes
            // alternate.
            while (bits.size < capBits) { put(pad, 8); pad = pad xor 0xEC xor 0x11 }
            val codewords = ByteArray(bits.size / 8)
            // Bit i goes into byte i / 8 at position 7 − i % 8, most significant first.
            for (i in bits.indices) if (bits[i]) codewords[i ushr 3] = (codewords[i ushr 3].toInt() or (1 shl (7 - (i and 7)))).toByte()

            drawFunctionPatterns()
            drawCodewords(addEccAndInterleave(codewords))
            // Maske mit den wenigsten Strafpunkten.
            var best = 0
            var bestPenalty = Int.MAX_VALUE
            for (m in 0 until 8) {
                // applyMask is an XOR, so the second call undoes the trial. The format bits are
                // drawn before scoring because they are part of the scored symbol. Strict < keeps
                // the lower mask on ties.
                applyMask(m); drawFormatBits(m)
                val p = penalty()
                if (p < bestPenalty) { best = m; bestPenalty = p }
                applyMask(m)
            }
            applyMask(best); drawFormatBits(best)
            return modules
        }

        fun setFunction(x: Int, y: Int, dark: Boolean) { modules[y][x] = dark; isFunction[y][x] = true }

        fun drawFunctionPatterns() {
            // The finders drawn next overwrite the ends of these timing lines.
            for (i in 0 until size) { setFunction(6, i, i % 2 == 0); setFunction(i, 6, i % 2 == 0) }
            finder(3, 3); finder(size - 4, 3); finder(3, size - 4)
            val pos = alignmentPositions()
            val n = pos.size
            for (i in 0 until n) for (j in 0 until n) {
                // These three corners would overlap the finders.
                if ((i == 0 && j == 0) || (i == 0 && j == n - 1) || (i == n - 1 && j == 0)) continue
                // Chebyshev distance 0 or 2 is dark and distance 1 is light, which gives a 5 × 5
                // ring pattern.
                for (dy in -2..2) for (dx in -2..2) setFunction(pos[i] + dx, pos[j] + dy, maxOf(Math.abs(dx), Math.abs(dy)) != 1)
            }
            // Mask 0 here only reserves the format areas in isFunction; build draws the real bits
            // later.
            drawFormatBits(0)
            drawVersion()
        }

        /**
         * Covers a 9 × 9 area clipped at the edges: distances 0–1 and 3 are dark, 2 is light, and
         * 4 is the light separator.
         */
        fun finder(x: Int, y: Int) {
            for (dy in -4..4) for (dx in -4..4) {
                val d = maxOf(Math.abs(dx), Math.abs(dy))
                val xx = x + dx; val yy = y + dy
                if (xx in 0 until size && yy in 0 until size) setFunction(xx, yy, d != 2 && d != 4)
            }
        }

        fun alignmentPositions(): IntArray {
            if (version == 1) return IntArray(0)
            val num = version / 7 + 2
            // Example for version 7: num = 3, size = 45, step = (28 + 6 + 1) / 4 × 2 = 16, which
            // gives positions 6, 22, 38. Positions are filled downward from size − 7, and version
            // 32 uses step 26.
            val step = if (version == 32) 26 else (version * 4 + num * 2 + 1) / (num * 2 - 2) * 2
            val out = IntArray(num)
            out[0] = 6
            var pos = size - 7
            for (i in num - 1 downTo 1) { out[i] = pos; pos -= step }
            return out
        }

        fun drawFormatBits(mask: Int) {
            val data = FORMAT_BITS[ecl] shl 3 or mask
            var rem = data
            // Ten shifts, XORing in 0x537 whenever bit 10 is reached; this leaves the 10-bit
            // remainder of data × 2^10 divided by 0x537.
            for (i in 0 until 10) rem = (rem shl 1) xor ((rem ushr 9) * 0x537)
            val bits = (data shl 10 or rem) xor 0x5412
            fun bit(i: Int) = (bits ushr i) and 1 != 0
            // The first copy runs down column 8 (skipping timing row 6), then across row 8 from
            // column 7 to column 0.
            for (i in 0..5) setFunction(8, i, bit(i))
            setFunction(8, 7, bit(6)); setFunction(8, 8, bit(7)); setFunction(7, 8, bit(8))
            for (i in 9 until 15) setFunction(14 - i, 8, bit(i))
            // The second copy is split between row 8 at the right edge (bits 0–7) and column 8 at
            // the bottom (bits 8–14).
            for (i in 0 until 8) setFunction(size - 1 - i, 8, bit(i))
            for (i in 8 until 15) setFunction(8, size - 15 + i, bit(i))
            setFunction(8, size - 8, true)
        }

        fun drawVersion() {
            if (version < 7) return
            var rem = version
            // Same division as for the format bits, with 0x1F25 and a 12-bit remainder, giving an
            // 18-bit word.
            for (i in 0 until 12) rem = (rem shl 1) xor ((rem ushr 11) * 0x1F25)
            val bits = version shl 12 or rem
            for (i in 0 until 18) {
                val bit = (bits ushr i) and 1 != 0
                // Each bit is drawn in a 3 × 6 block beside the top-right finder at (a, b) and
                // transposed beside the bottom-left finder at (b, a).
                val a = size - 11 + i % 3; val b = i / 3
                setFunction(a, b, bit); setFunction(b, a, bit)
            }
        }

        fun addEccAndInterleave(data: ByteArray): ByteArray {
            val numBlocks = NUM_BLOCKS[ecl][version]
            val eccLen = ECC_PER_BLOCK[ecl][version]
            val raw = rawModules(version) / 8
            // Example for version 5 at Q: 134 codewords over 4 blocks give shortLen = 33 and
            // numShort = 2. The data lengths are 15, 15, 16 and 16, each followed by 18 ECC
            // codewords.
            val numShort = numBlocks - raw % numBlocks
            val shortLen = raw / numBlocks
            val div = rsDivisor(eccLen)
            val blocks = ArrayList<ByteArray>()
            var k = 0
            for (i in 0 until numBlocks) {
                val len = shortLen - eccLen + if (i < numShort) 0 else 1
                val dat = data.copyOfRange(k, k + len)
                k += len
                val ecc = rsRemainder(dat, div)
                // Kurze Blöcke bekommen eine Lücke, damit alle Blöcke gleich lang sind.
                val block = ByteArray(shortLen + 1)
                dat.copyInto(block, 0)
                ecc.copyInto(block, block.size - eccLen)
                blocks.add(block)
            }
            val out = ByteArray(raw)
            var o = 0
            for (i in 0 until shortLen + 1) for (j in 0 until numBlocks) {
                // Reads across blocks column by column. Index shortLen − eccLen is the gap in
                // short blocks and is skipped, so exactly raw bytes come out.
                if (i != shortLen - eccLen || j >= numShort) out[o++] = blocks[j][i]
            }
            return out
        }

        /**
         * Bits go in two-column strips from the right edge, right column first, with the direction
         * alternating per strip. A strip at column 6 moves to 5 so it skips the timing line.
         * Modules left after the data stay light.
         */
        fun drawCodewords(data: ByteArray) {
            var i = 0
            var right = size - 1
            while (right >= 1) {
                if (right == 6) right = 5
                for (vert in 0 until size) for (j in 0..1) {
                    val x = right - j
                    // With right = 20 (version 1), (21 and 2) = 0, so the first strip runs upward;
                    // the strip at right = 18 runs downward.
                    val upward = ((right + 1) and 2) == 0
                    val y = if (upward) size - 1 - vert else vert
                    if (!isFunction[y][x] && i < data.size * 8) {
                        modules[y][x] = (data[i ushr 3].toInt() ushr (7 - (i and 7))) and 1 != 0
                        i++
                    }
                }
                right -= 2
            }
        }

        fun applyMask(mask: Int) {
            for (y in 0 until size) for (x in 0 until size) {
                val invert = when (mask) {
                    0 -> (x + y) % 2 == 0
                    1 -> y % 2 == 0
                    2 -> x % 3 == 0
                    3 -> (x + y) % 3 == 0
                    4 -> (x / 3 + y / 2) % 2 == 0
                    5 -> x * y % 2 + x * y % 3 == 0
                    6 -> (x * y % 2 + x * y % 3) % 2 == 0
                    else -> ((x + y) % 2 + x * y % 3) % 2 == 0
                }
                if (invert && !isFunction[y][x]) modules[y][x] = !modules[y][x]
            }
        }

        fun penalty(): Int {
            var result = 0
            // Reihen und Spalten: Läufe gleicher Farbe und finderähnliche Muster.
            for (pass in 0..1) for (a in 0 until size) {
                var runColor = false
                var run = 0
                val hist = IntArray(7)
                for (b in 0 until size) {
                    val c = if (pass == 0) modules[a][b] else modules[b][a]
                    if (c == runColor) {
                        // A run of 5 scores 3 and each further module adds 1, so 7 in a row scores
                        // 5.
                        run++
                        if (run == 5) result += 3 else if (run > 5) result++
                    } else {
                        addHistory(run, hist)
                        // hist holds the last seven run lengths, newest first; each time a light
                        // run ends, a finder-like pattern scores 40.
                        if (!runColor) result += finderCount(hist) * 40
                        runColor = c
                        run = 1
                    }
                }
                result += terminate(runColor, run, hist) * 40
            }
            for (y in 0 until size - 1) for (x in 0 until size - 1) {
                val c = modules[y][x]
                // Each 2 × 2 single-colour square scores 3, and overlapping squares count
                // separately.
                if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) result += 3
            }
            var dark = 0
            for (row in modules) for (c in row) if (c) dark++
            val total = size * size
            // Integer form of ceil(|dark% − 50| / 5) − 1. Example with 441 modules and 250 dark:
            // |5000 − 4410| = 590 and (590 + 440) / 441 = 2, so k = 1 and the penalty is 10. With
            // 200 dark, k = 0.
            val k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1
            result += k * 10
            return result
        }

        fun addHistory(run: Int, hist: IntArray) {
            var r = run
            // The first run of a line is lengthened by size, so the space beyond the edge counts
            // as light.
            if (hist[0] == 0) r += size
            System.arraycopy(hist, 0, hist, 1, hist.size - 1)
            hist[0] = r
        }

        fun finderCount(h: IntArray): Int {
            val n = h[1]
            // The middle runs must be n, n, 3n, n, n. A light run of at least 4n on one side and
            // at least n on the other scores, so one pattern can count twice.
            val core = n > 0 && h[2] == n && h[3] == n * 3 && h[4] == n && h[5] == n
            return (if (core && h[0] >= n * 4 && h[6] >= n) 1 else 0) + (if (core && h[6] >= n * 4 && h[0] >= n) 1 else 0)
        }

        fun terminate(color: Boolean, run: Int, hist: IntArray): Int {
            var r = run
            // A final dark run is pushed first; the edge then counts as a light run of size plus
            // any final light run.
            if (color) { addHistory(r, hist); r = 0 }
            r += size
            addHistory(r, hist)
            return finderCount(hist)
        }

        fun rsDivisor(degree: Int): ByteArray {
            val result = ByteArray(degree)
            // Begins with the polynomial 1, highest coefficient first and the leading 1 implicit.
            // Each round multiplies by (x − 2^i), giving a generator with roots 2^0 … 2^(degree −
            // 1).
            result[degree - 1] = 1
            var root = 1
            for (i in 0 until degree) {
                for (j in result.indices) {
                    result[j] = gfMul(result[j].toInt() and 0xFF, root).toByte()
                    if (j + 1 < result.size) result[j] = (result[j].toInt() xor result[j + 1].toInt()).toByte()
                }
                root = gfMul(root, 0x02)
            }
            return result
        }

        fun rsRemainder(data: ByteArray, div: ByteArray): ByteArray {
            val result = ByteArray(div.size)
            for (b in data) {
                // Long division as a shift register: the shifted-out coefficient, as factor, is
                // cancelled with factor × divisor, and the remainder left is the ECC.
                val factor = (b.toInt() xor result[0].toInt()) and 0xFF
                System.arraycopy(result, 1, result, 0, result.size - 1)
                result[result.size - 1] = 0
                for (i in result.indices) result[i] = (result[i].toInt() xor gfMul(div[i].toInt() and 0xFF, factor)).toByte()
            }
            return result
        }

        /**
         * Carry-less multiplication over y's bits from the top, reducing by 0x11D whenever bit 8
         * is set; x and y must be 0–255.
         */
        fun gfMul(x: Int, y: Int): Int {
            var z = 0
            for (i in 7 downTo 0) {
                z = (z shl 1) xor ((z ushr 7) * 0x11D)
                z = z xor (((y ushr i) and 1) * x)
            }
            return z
        }
    }
}
