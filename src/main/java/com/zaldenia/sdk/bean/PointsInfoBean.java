/*
 * Holds three int values and two String codes as plain fields with getters and setters; unset ints
 * read 0 and unset codes read null.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

public class PointsInfoBean implements Serializable{

    /**
     * score is an int here, while PointsDetailBean keeps scores as Strings, so values moving
     * between the two need converting.
     */
    private int score;
    private int state;
    private String self_code;
    private String bind_code;
    private int friend;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSelf_code() {
        return self_code;
    }

    public void setSelf_code(String self_code) {
        this.self_code = self_code;
    }

    public String getBind_code() {
        return bind_code;
    }

    public void setBind_code(String bind_code) {
        this.bind_code = bind_code;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }
}
