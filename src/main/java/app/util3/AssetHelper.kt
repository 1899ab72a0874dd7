package app.util3

import android.content.Context
import app.R
import java.io.IOException
import org.json.JSONObject

/**
 * Asset helpers, such as for reading the Git source of the build.
 */
object AssetHelper {
    /**
     * @param context the context in which the git-source asset is accessed
     * @param assetFileName the name of an asset file containing Git source info
     * @return a pair of strings for the branch and commit strings, or of `unknown` label values
     */
    fun loadGitSource(context: Context, assetFileName: String): Pair<String, String> = try {
        // A missing asset, malformed JSON or an absent "branch" or "commit" key all throw and end
        // in the catch below.
        val json = JSONObject(readAsset(context, assetFileName))
        Pair(json.getString("branch"), json.getString("commit"))
    } catch (t: Throwable) {
        LogUtil.logErrorWithThrowable(
            "AssetHelper",
            "Unable to get Git source ",
            t
        )
        // Both halves get the same localized label, so callers always receive a displayable pair.
        val unknownLabel = context.getString(R.string.mobileappkit_Unknown)
        Pair(unknownLabel, unknownLabel)
    }

    /**
     * @param context the app context
     * @param assetFileName the name of a file that contains Git information;
     * see [loadGitSource]
     * @return a string for the Git source label with format `<Git branch> / <Git commit>`
     */
    fun getGitLabel(context: Context, assetFileName: String): String {
        val (branch, commit) = loadGitSource(context, assetFileName)
        return "$branch / $commit"
    }

    /**
     * @param context a [Context] to access the assets
     * @param fileName an asset filename to read
     * @return the contents of the asset file decoded as UTF-8
     */
    @Throws(IOException::class)
    fun readAsset(context: Context, fileName: String): String =
        context.assets.open(fileName).use { stream ->
            stream.readBytes().toString(Charsets.UTF_8)
        }
}
