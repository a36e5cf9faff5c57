/*
 * Holds a page count and a list of ScoreListBean rows; each row pairs an int status with four
 * String values.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class PointsDetailBean implements Serializable{

    /**
     * Reads 0 when never set; nothing here ties it to the size of score_list.
     */
    private int totalPage;
    /**
     * Null until set. The setter stores the caller's list itself, so changes made to that list
     * afterwards show through getScore_list.
     */
    private List<ScoreListBean> score_list;

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ScoreListBean> score_list) {
        this.score_list = score_list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class ScoreListBean implements Serializable {

        private int status;
        /**
         * The score amounts are Strings here, unlike the int score in PointsInfoBean, so any
         * arithmetic needs parsing by the caller.
         */
        private String remain_score;
        private String score;
        private String date;
        private String event_name;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemain_score() {
            return remain_score;
        }

        public void setRemain_score(String remain_score) {
            this.remain_score = remain_score;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }
    }
}
