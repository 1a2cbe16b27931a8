/*
 * Each start, startActivity and navigate overload passes its pairs to launch(). The ForResult
 * overloads call startActivityForResult directly. Both paths build the Intent in intentOf(), which
 * adds the pairs as extras in order. A later pair with the same key replaces an earlier one.
 */
package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts activities with extras given as `key to value` pairs, either spread or in one array.
 */
object ActivityNavigator {

    fun start(context: Context, cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
        launch(context, cls, params)

    @JvmName("startWithArray")
    fun start(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        launch(context, cls, params)

    fun startActivity(context: Context, cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
        launch(context, cls, params)

    @JvmName("startActivityWithArray")
    fun startActivity(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        launch(context, cls, params)

    fun navigate(context: Context, cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
        launch(context, cls, params)

    @JvmName("navigateWithArray")
    fun navigate(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        launch(context, cls, params)

    /**
     * Requires an Activity because the result is delivered to that activity's onActivityResult
     * with this requestCode; no NEW_TASK flag is added here.
     */
    fun navigateForResult(activity: Activity, cls: Class<out Activity>, requestCode: Int,
                          vararg params: Pair<String, Any?>) =
        activity.startActivityForResult(intentOf(activity, cls, params), requestCode)

    fun startForResult(activity: Activity, cls: Class<out Activity>, requestCode: Int,
                       vararg params: Pair<String, Any?>) =
        activity.startActivityForResult(intentOf(activity, cls, params), requestCode)

    @JvmName("startForResultWithArray")
    fun startForResult(activity: Activity, cls: Class<out Activity>, requestCode: Int,
                       params: Array<out Pair<String, Any?>>) =
        activity.startActivityForResult(intentOf(activity, cls, params), requestCode)

    private fun launch(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = intentOf(context, cls, params)
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is needed. From an Activity the new screen joins the caller's task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun intentOf(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, cls)
        for ((key, value) in params) {
            // Branches are tried in order and the first match wins. A value that is both
            // Parcelable and Serializable goes in as Parcelable, and a Bundle goes in as a Bundle.
            // An object of none of the listed types throws IllegalArgumentException, which names
            // the key and the class.
            when (value) {
                // A null value is stored as a null Serializable extra, so the key is present but
                // reads back as null.
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
