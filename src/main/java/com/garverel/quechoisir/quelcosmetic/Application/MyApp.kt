/*
 * Publishes the running Application through a companion property set in onCreate; reading it
 * earlier throws, because it is lateinit.
 */
package com.garverel.quechoisir.quelcosmetic.Application

import android.app.Application

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: MyApp
            private set
    }
}
