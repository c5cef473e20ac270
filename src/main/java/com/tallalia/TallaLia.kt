package com.tallalia

import android.app.Application

/**
 * The app's Application class (manifest android:name). It only keeps itself reachable for code
 * that has no Context of its own, such as NetworkLogger.
 */
class TallaLia : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Set in onCreate, before any activity, service or receiver is created, so reading it
         * anywhere later is safe.
         */
        lateinit var instance: TallaLia
            private set
    }
}
