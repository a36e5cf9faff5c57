/*
 * Room data-access interface for MessageTable: insert adds rows and getMessages lists one app's
 * rows.
 */
package com.zaldenia.sdk.common.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import db.MessageTable;

@Dao
public interface MessageDao {

    /**
     * Default conflict strategy ABORT, so inserting an existing primary key throws.
     */
    @Insert
    void insert(MessageTable... messages);

    /**
     * Messages of one app, newest first.
     */
    @Query("SELECT * FROM MessageTable WHERE appId = :appId ORDER BY id DESC")
    List<MessageTable> getMessages(String appId);
}
