/*
 * Calls a done callback and a trailer-language callback in one of two orders, chosen by the
 * constructor that built the object.
 */
package com.gallera.stream

class UltraUiLambda14 private constructor(
    private val capturedValue: Int,
    private val trailerLang: ((Boolean?) -> Unit)?,
    private val onDone: () -> Unit,
) : () -> Unit {

    /**
     * The two constructors differ only in parameter order, which selects branch 0 or 1.
     */
    constructor(
        trailerLang: ((Boolean?) -> Unit)?,
        onDone: () -> Unit,
    ) : this(
        capturedValue = 0,
        trailerLang = trailerLang,
        onDone = onDone,
    )

    constructor(
        onDone: () -> Unit,
        trailerLang: ((Boolean?) -> Unit)?,
    ) : this(
        capturedValue = 1,
        trailerLang = trailerLang,
        onDone = onDone,
    )

    override fun invoke() {
        when (capturedValue) {
            // trailerLang may be null here; when present it gets null before onDone runs.
            0 -> {
                trailerLang?.invoke(null)
                onDone.invoke()
            }
            else -> {
                // onDone runs first, then trailerLang gets false. If trailerLang is null, !!
                // throws after onDone has already run.
                onDone.invoke()
                trailerLang!!.invoke(false)
            }
        }
    }
}
