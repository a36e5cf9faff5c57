package com.zaldenia.sdk.common.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import db.MessageTable;

/**
 * SDK本地数据库 "sdk-db" (built in SPGameSdk.setApplication): the received push messages.
 */
@Database(entities = {MessageTable.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // A change to MessageTable needs a higher version and a migration for existing installs.
    public abstract MessageDao messageDao();
}
