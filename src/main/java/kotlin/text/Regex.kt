package kotlin.text

import java.io.Serializable
import java.util.regex.Pattern

/**
 * Represents an immutable regular expression. It can be used to match pattern in char sequences.
 */
public class Regex : Serializable {
    /**
     * Exposed as a plain field so the callback class can reach the compiled pattern directly.
     */
    @JvmField
    val nativePattern: Pattern

    /**
     * Creates a regular expression from the specified [pattern] string, with the specified [option].
     *
     * @param pattern A regular expression string.
     * @param option An option that is used to modify the specified regular expression.
     *   For example, using [RegexOption.IGNORE_CASE] enables case-insensitive matching.
     */
    public constructor(pattern: String, option: RegexOption) {
        val value = option.value
        // Case-insensitive matching also folds Unicode case
        nativePattern = Pattern.compile(pattern,
                if ((value and Pattern.CASE_INSENSITIVE) != 0) value or Pattern.UNICODE_CASE else value)
    }

    /**
     * Creates a regular expression from the specified [pattern] string, with default options.
     *
     * @param pattern A regular expression string.
     */
    public constructor(pattern: String) {
        // Compiled with no flags, so matching is case-sensitive by default.
        nativePattern = Pattern.compile(pattern)
    }

    /**
     * Attempts to match the specified input [sequence] against this regular expression.
     *
     * This method returns as soon as it finds a match.
     * If there is no match, null is returned.
     */
    public fun find(sequence: CharSequence, startIndex: Int = 0): MatchResult? =
            nativePattern.matcher(sequence).findNext(startIndex, sequence)

    /**
     * Returns a sequence of all occurrences of a regular expression within the given character sequence,
     * beginning at its start.
     *
     * The sequence is lazy, which means its elements are calculated one by one as you iterate it.
     * Iteration can be stopped at any point, which means that some regular expression matches remain undiscovered.
     */
    public fun findAll(sequence: CharSequence): Sequence<MatchResult> {
        if (sequence.length < 0) throw IndexOutOfBoundsException("Start index out of bounds: 0, input length: ${sequence.length}")
        // The seed lambda creates a fresh matcher only when iteration starts, and the sequence
        // ends once next returns null.
        return generateSequence({ nativePattern.matcher(sequence).findNext(0, sequence) }, MatchResult::next)
    }

    /**
     * Checks if this regular expression matches [sequence]
     * or any portion of [sequence].
     */
    public fun containsMatchIn(sequence: CharSequence): Boolean = nativePattern.matcher(sequence).find()

    /**
     * Checks if this regular expression matches the [sequence] in its entirety.
     */
    public fun matches(sequence: CharSequence): Boolean = nativePattern.matcher(sequence).matches()

    /**
     * Replaces all occurrences of this regular expression in the specified [input] string
     * with specified replacement expression [replacement].
     * 
     * The replacement expression can consist of literal characters and substitutions
     * obtained from the original string: the match of the whole regular expression or its captured groups.
     *
     * @param replacement A replacement expression that can include substitutions.
     *   See [Matcher.replaceAll] for the description of replacement expression syntax.
     */
    public fun replace(input: String, replacement: String): String = nativePattern.matcher(input).replaceAll(replacement)

    /**
     * Replaces all occurrences of this regular expression in the specified [input].
     * Each occurrence is replaced by the result of evaluating [transform] on the corresponding [MatchResult]
     * of this regular expression. For non-matching parts of the input the result is considered to be the [CharSequence]
     * of that part.
     */
    public fun replace(input: String, transform: (MatchResult) -> CharSequence): String =
            find(input)?.let { match ->
                val length = input.length
                // The input length is only a starting capacity; the builder grows if replacements
                // are longer.
                StringBuilder(length).apply {
                    var lastStart = 0
                    var nextMatch: MatchResult? = match
                    do {
                        // The first pass uses the non-null match, and the loop condition
                        // guarantees non-null afterwards.
                        nextMatch!!
                        append(input, lastStart, nextMatch.range.start)
                        append(transform(nextMatch))
                        // An empty match has endInclusive one below start, so lastStart stays at
                        // start; a match over 3..5 gives lastStart 6.
                        lastStart = nextMatch.range.endInclusive + 1
                        nextMatch = nextMatch.next()
                    }
                    // Stops early once the whole input is consumed, even if more matches remain.
                    while (lastStart < length && nextMatch != null)
                    // Copies the unmatched tail; for "abXcd" with match at 2, this appends "cd".
                    if (lastStart < length) {
                        append(input, lastStart, length)
                    }
                }.toString()
            } ?: input.toString()

    /**
     * Removes the first substring of the specified [input] string matching
     * this regular expression.
     */
    public fun replaceFirst(input: String): String =
            nativePattern.matcher(input).replaceFirst("")

    /**
     * Splits the specified [input] CharSequence to a list of strings around occurrences of this regular expression.
     *
     * Empty parts, including trailing ones, are kept.
     */
    public fun split(input: CharSequence): List<String> {
        val matcher = nativePattern.matcher(input)
        // With no match the whole input is the single part, so an empty input yields [""].
        if (!matcher.find()) return listOf(input.toString())
        val result = ArrayList<String>(10)
        var lastStart = 0
        do {
            // A match at index 0 yields a leading empty part, so ",a" splits to ["", "a"].
            result.add(input.subSequence(lastStart, matcher.start()).toString())
            // end() is exclusive, so the next part starts right after the separator.
            lastStart = matcher.end()
        } while (matcher.find())
        // The trailing part is always added, even when empty: "a,b," gives ["a", "b", ""].
        result.add(input.subSequence(lastStart, input.length).toString())
        return result
    }

    /**
     * Returns the string representation of this regular expression.
     */
    override fun toString(): String = nativePattern.toString()

}
