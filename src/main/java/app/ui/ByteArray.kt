/*
 * Formats byte arrays as text for inspection. toHexDump prints rows of up to numberOfColumns
 * bytes, each as four aligned lines: index, hex, unsigned decimal and printable character.
 * toByteArrayString lists each byte inline as hex, with optional decimal and character.
 */
package app.ui

fun ByteArray.toHexDump(numberOfColumns: Int = 16): String {
    val result = StringBuffer("[\n")

    for (i in indices step numberOfColumns) {
        // The last row may be short: with 20 bytes and 16 columns, the second row covers indices
        // 16 to 19.
        val lastColumnIndex = Math.min(size, i + numberOfColumns) - 1

        for (j in i..lastColumnIndex) {
            result.append(String.format("  %4d  ", j))
        }

        result.appendLine()

        for (j in i..lastColumnIndex) {
            result.append(String.format("  0x%02x  ", this[j].toInt() and 0xff))
        }

        result.appendLine()

        for (j in i..lastColumnIndex) {
            result.append(String.format("  %4d  ", this[j].toInt() and 0xff))
        }

        result.appendLine()

        for (j in i..lastColumnIndex) {
            val byteVal = this[j].toInt() and 0xff
            // Only printable ASCII 32..126 is shown; any other byte becomes a space so the columns
            // stay aligned.
            val displayChar = if (byteVal in 32 until 127) Character.valueOf(byteVal.toChar()) else ' '
            result.append(String.format("  %4c  ", displayChar))
        }

        result.appendLine()
        result.appendLine()
    }

    result.append("]")

    return result.toString()
}

fun ByteArray.toByteArrayString(includeDecimal : Boolean = true, includeCharacter : Boolean = false): String {
    val stringBuilder = StringBuilder()

    stringBuilder.append("[")

    // Empty for the first byte and a comma after it, so no separator comes before the first entry
    // or after the last.
    var separator = ""

    forEach {
        stringBuilder.append(separator)
        val byteValue = it.toInt() and 0xFF

        stringBuilder.append(" 0x%02x".format(byteValue))

        if (includeDecimal) {
            stringBuilder.append(" = ")
            stringBuilder.append(byteValue.toString())
        }

        if (includeCharacter && byteValue in 32 until 127) {
            stringBuilder.append(" '")
            stringBuilder.append(byteValue.toChar())
            stringBuilder.append("'")
        }

        separator = ","
    }

    stringBuilder.append(" ]")

    return stringBuilder.toString()
}
