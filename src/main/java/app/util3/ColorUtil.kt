package app.util3

/**
 * Helpers for working with colors.
 */
object ColorUtil {

    /**
     * Converts the specified color (ARGB) to its RGB equivalent by removing the alpha.
     *
     * @param argb an ARGB integer
     * @return an RGB integer
     */
    fun stripAlpha(argb: Int): Int = (argb and 0xffffff)

    /**
     * Converts the specified color (ARGB) to its RGB equivalent by removing the alpha.
     *
     * @param argb an ARGB integer
     * @return an RGB integer
     */
    fun stripAlphaBoxed(argb: Int?): Int? = argb?.let { it and 0xffffff }

    /**
     * Converts the specified color (RGB) to an ARGB equivalent with the desired
     * alpha float value in `[0.0, 1.0]` (inclusive).
     *
     * @param argb an RGB integer
     * @param alphaFraction a float between zero and one, inclusive of both limits
     */
    fun withAlphaFraction(argb: Int, alphaFraction: Float): Int =
        (argb and 0xffffff) or (((alphaFraction * 255.0f).toInt() shl 24) and 0xffffff.inv())

    /**
     * Converts the specified color (RGB) to its ARGB equivalent by adding full alpha.
     *
     * @param argb an RGB integer
     * @return an ARGB integer
     */
    fun withOpaqueAlpha(argb: Int): Int = argb or (0xff shl 24)

    /**
     * A nullable variant of [withOpaqueAlpha].
     */
    fun withOpaqueAlphaBoxed(argb: Int?) = argb?.let { withOpaqueAlpha(it) }
}
