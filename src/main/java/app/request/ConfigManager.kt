package app.request

import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity

/**
 * Keeps the server settings that ConfigRequester stores (teachGrade, serviceTel) fresh. The
 * screen in front registers itself; its requester is reused for every refresh until it
 * unregisters, and a refresh only asks the server again once the last load is older than
 * REFRESH_INTERVAL.
 */
class ConfigManager private constructor() {

    private var host: AppCompatActivity? = null
    private var requester: ConfigRequester? = null
    private var loadedAt = 0L

    /** Loads both settings now through the given screen. */
    fun loadConfig(activity: AppCompatActivity) {
        loadedAt = SystemClock.elapsedRealtime()
        val configRequester = requesterFor(activity)
        configRequester.requestProType("teachGrade")
        configRequester.requestPhone("serviceTel")
    }

    /** Loads again only when nothing was loaded yet or the last load is stale. */
    fun refresh(activity: AppCompatActivity) {
        if (loadedAt == 0L || SystemClock.elapsedRealtime() - loadedAt >= REFRESH_INTERVAL) {
            loadConfig(activity)
        }
    }

    /** The screen comes to the front: it becomes the host, and stale settings are reloaded. */
    fun register(activity: AppCompatActivity) {
        requesterFor(activity)
        refresh(activity)
    }

    /** The screen leaves the front: its requester is dropped, so it is not kept alive here. */
    fun unregister(activity: AppCompatActivity) {
        if (host === activity) {
            host = null
            requester = null
        }
    }

    private fun requesterFor(activity: AppCompatActivity): ConfigRequester {
        val current = requester
        if (current != null && host === activity) {
            return current
        }
        host = activity
        val created = ConfigRequester(activity)
        requester = created
        return created
    }

    companion object {
        /** Ten minutes. */
        private const val REFRESH_INTERVAL = 10 * 60 * 1000L

        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager {
            return instance
        }
    }
}
