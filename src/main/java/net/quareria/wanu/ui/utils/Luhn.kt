/*
 * Checks digit sequences against the Luhn checksum.
 */
package net.quareria.wanu.ui.utils

fun String.toDigitList() = this.map { char -> char.digitToInt() }

fun luhnCheck(digits: List<Int>): Boolean {
    val size = digits.size
    val sum = digits.indices.fold(0) { acc, i ->
        val originalDigit = digits[size - i - 1]
        // Index i counts from the rightmost digit, so every second digit from the right is
        // doubled; 7 becomes 14, which counts as 5.
        val newDigit = if (i % 2 == 1) originalDigit * 2 else originalDigit
        acc + if (newDigit > 9) newDigit - 9 else newDigit
    }
    return sum % 10 == 0
}
