/*
 * Holds one Facebook activity entry as the share, like and invite screens receive it. Those
 * screens sort entries by type, show them in a pager, and on a button tap read the type, status,
 * links and id to choose a Facebook action or a reward claim. Only plain getters and setters sit
 * here, so any field that is never set stays null or 0.
 */
package com.zaldenia.sdk.model.fb;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so adding, removing or renaming
 * fields changes the derived version of the class.
 */
public class ActivityBean implements Serializable {
    //"type": "1", 1 share 2 follow like 3 invite follow
    private String type;
    private String activity_title;
    /**
     * The main screen shows no badge for an entry whose point is 0; the entry still appears in its
     * tab.
     */
    private int point;
    private String activity_content;
    /**
     * Passed only to the like action, alongside share_url.
     */
    private String fb_link;
    /**
     * Passed to each of the three Facebook actions: share, like and invite.
     */
    private String share_url;
    private String finish;
    private String invite_content;
    /**
     * Sent with each Facebook action and with the reward claim to name this entry.
     */
    private int id;
    private String img_url;
    private String state;
    /**
     * 0 means the action is still open, so a tap runs it; any other value makes a tap claim the
     * reward instead. The main screen also shows no badge for status 1 or 2.
     */
    private int status;
    private String invitedStr;
    private String target;
    private String app_id;

    public String getActivity_content() {
        return activity_content;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getFb_link() {
        return fb_link;
    }

    public String getFinish() {
        return finish;
    }

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getInvite_content() {
        return invite_content;
    }

    public String getInvitedStr() {
        return invitedStr;
    }

    public int getPoint() {
        return point;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public void setActivity_content(String activity_content) {
        this.activity_content = activity_content;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setFb_link(String fb_link) {
        this.fb_link = fb_link;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInvite_content(String invite_content) {
        this.invite_content = invite_content;
    }

    public void setInvitedStr(String invitedStr) {
        this.invitedStr = invitedStr;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(String type) {
        this.type = type;
    }
}
