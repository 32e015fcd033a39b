/*
 * A Room database whose single access point is productDao.
 */
package com.garverel.quechoisir.quelcosmetic.Database;

import androidx.room.RoomDatabase;

public abstract class MyDatabase extends RoomDatabase {
    public abstract ProductDao productDao();
}
