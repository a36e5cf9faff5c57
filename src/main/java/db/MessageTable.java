/*
 * Room entity for one stored push message: title, body, creation time kept as text, and the
 * receiving app's id, with an int key that Room fills in.
 */
package db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 推送消息记录: one push message as stored when it arrived, keyed to the app that received it.
 */
@Entity
public class MessageTable {

    /**
     * With autoGenerate, inserting an id of 0 lets Room assign the next key; a non-zero id
     * addresses that exact row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String body;
    private String createTime;
    private String appId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
