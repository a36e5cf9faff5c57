/*
 * Read-only data holder whose snake_case field names match the reply's keys; both it and its
 * nested friend entries are Serializable.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of invited friends, from commission/friend-list. friend_list stays null when absent.
 */
public class PointsInviterDetailBean implements Serializable {

    private List<FriendListBean> friend_list;

    public List<FriendListBean> getFriend_list() {
        return friend_list;
    }

    public static class FriendListBean implements Serializable {

        private String friend_id;
        /**
         * created_at stays the raw string from the reply, and nothing here parses it.
         */
        private String created_at;

        public String getFriend_id() {
            return friend_id;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
