/*
 * Carries a set of independent settings as plain fields with getters and setters, plus a nested
 * LoginWayBean that groups five int values under login_way. Text values are Strings that stay null
 * until set, and numeric values are ints that stay 0. The only field with its own starting value
 * is default_pay, which begins at 1. Both the outer and the nested class implement Serializable,
 * so a whole instance, including a non-null login_way, can be written with Java object
 * serialization. No accessor validates or converts anything; each setter simply replaces the
 * stored value.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

public class InitBean implements Serializable {
    /**
     * Fixed version id for Java serialization. Keeping it unchanged lets streams written before a
     * compatible field change still be read; changing it makes every older stream fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -323124163162950972L;

    /**
     * String fields have no initialiser, so each reads back as null until its setter runs; a
     * caller that tests for text must allow for null as well as empty.
     */
    private String services_url;
    private String services_account;
    /**
     * This and the other int fields read 0 when unset, so an unset value cannot be told apart from
     * an explicit 0.
     */
    private int open;
    private String notice;
    private String notice_content;
    private String notice_url;
    private String defray_key;
    private String access_token;
    private String facebook_app_id;
    private String log_on;
    private int force_update;
    private String game_naver_client_id;
    private String game_naver_client_secret;
    private String game_version;
    private String download_link;
    private String naver_cafe_id;
    private String cafe_url;
    private String notice_tab;
    private String notice_sub_url;
    private int state;
    private int version_pay;
    /**
     * Starts at 1 on construction, so a bean built with new and never given a value reports 1, not
     * 0. Java deserialization does not run this initialiser, so an InitBean read from a stream
     * holds whatever was written, or 0 if the stream carries no such field.
     */
    private int default_pay = 1;
    private int score_app_status;
    private String score_app_url;
    private int fb_open;
    private String google_key;
    private String naver_client_id;
    private String naver_client_secret;
    private String kakao_key;
    private String appsflyer_key;
    private String firebase_id;
    /**
     * Returns null until setLogin_way is called, so check for null before reading any value
     * through the nested bean.
     */
    public LoginWayBean getLogin_way() {
        return login_way;
    }

    /**
     * Stores the given LoginWayBean itself, not a copy, so later changes to that object show
     * through getLogin_way.
     */
    public void setLogin_way(LoginWayBean login_way) {
        this.login_way = login_way;
    }

    private LoginWayBean login_way;
    private String uid;
    private int status;
    private int flush_num;
    private int flush_time;
    private int pop_times;
    private int event_status;
    private int active_notice_status;
    private String active_notice_url;

    /**
     * From here on, each accessor is a plain read or write of one field, with no effect on any
     * other field.
     */
    public int getActive_notice_status() {
        return active_notice_status;
    }

    public void setActive_notice_status(int active_notice_status) {
        this.active_notice_status = active_notice_status;
    }

    public String getActive_notice_url() {
        return active_notice_url;
    }

    public void setActive_notice_url(String active_notice_url) {
        this.active_notice_url = active_notice_url;
    }

    public int getEvent_status() {
        return event_status;
    }

    public void setEvent_status(int event_status) {
        this.event_status = event_status;
    }

    public int getPop_times() {
        return pop_times;
    }

    public void setPop_times(int pop_times) {
        this.pop_times = pop_times;
    }

    public int getFlush_num() {
        return flush_num;
    }

    public void setFlush_num(int flush_num) {
        this.flush_num = flush_num;
    }

    public int getFlush_time() {
        return flush_time;
    }

    public void setFlush_time(int flush_time) {
        this.flush_time = flush_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGoogle_key() {
        return google_key;
    }

    public void setGoogle_key(String google_key) {
        this.google_key = google_key;
    }

    public String getNaver_client_id() {
        return naver_client_id;
    }

    public void setNaver_client_id(String naver_client_id) {
        this.naver_client_id = naver_client_id;
    }

    public String getNaver_client_secret() {
        return naver_client_secret;
    }

    public void setNaver_client_secret(String naver_client_secret) {
        this.naver_client_secret = naver_client_secret;
    }

    public String getKakao_key() {
        return kakao_key;
    }

    public void setKakao_key(String kakao_key) {
        this.kakao_key = kakao_key;
    }

    public String getAppsflyer_key() {
        return appsflyer_key;
    }

    public void setAppsflyer_key(String appsflyer_key) {
        this.appsflyer_key = appsflyer_key;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public int getFb_open() {
        return fb_open;
    }

    public void setFb_open(int fb_open) {
        this.fb_open = fb_open;
    }

    public int getScore_app_status() {
        return score_app_status;
    }

    public void setScore_app_status(int score_app_status) {
        this.score_app_status = score_app_status;
    }

    public String getScore_app_url() {
        return score_app_url;
    }

    public void setScore_app_url(String score_app_url) {
        this.score_app_url = score_app_url;
    }


    public String getServices_url() {
        return services_url;
    }

    public void setServices_url(String services_url) {
        this.services_url = services_url;
    }

    public String getServices_account() {
        return services_account;
    }

    public void setServices_account(String services_account) {
        this.services_account = services_account;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getDefray_key() {
        return defray_key;
    }

    public void setDefray_key(String defray_key) {
        this.defray_key = defray_key;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getFacebook_app_id() {
        return facebook_app_id;
    }

    public void setFacebook_app_id(String facebook_app_id) {
        this.facebook_app_id = facebook_app_id;
    }

    public String getLog_on() {
        return log_on;
    }

    public void setLog_on(String log_on) {
        this.log_on = log_on;
    }

    /**
     * Returns the raw int; no mapping to a meaning happens here, so each caller decides what a
     * number stands for.
     */
    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getGame_naver_client_id() {
        return game_naver_client_id;
    }

    public void setGame_naver_client_id(String game_naver_client_id) {
        this.game_naver_client_id = game_naver_client_id;
    }

    public String getGame_naver_client_secret() {
        return game_naver_client_secret;
    }

    public void setGame_naver_client_secret(String game_naver_client_secret) {
        this.game_naver_client_secret = game_naver_client_secret;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getNaver_cafe_id() {
        return naver_cafe_id;
    }

    public void setNaver_cafe_id(String naver_cafe_id) {
        this.naver_cafe_id = naver_cafe_id;
    }

    public String getCafe_url() {
        return cafe_url;
    }

    public void setCafe_url(String cafe_url) {
        this.cafe_url = cafe_url;
    }

    public String getNotice_tab() {
        return notice_tab;
    }

    public void setNotice_tab(String notice_tab) {
        this.notice_tab = notice_tab;
    }

    public String getNotice_sub_url() {
        return notice_sub_url;
    }

    public void setNotice_sub_url(String notice_sub_url) {
        this.notice_sub_url = notice_sub_url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVersion_pay() {
        return version_pay;
    }

    public void setVersion_pay(int version_pay) {
        this.version_pay = version_pay;
    }

    public int getDefault_pay() {
        return default_pay;
    }

    public void setDefault_pay(int default_pay) {
        this.default_pay = default_pay;
    }

    /**
     * Its field is declared at the end of the class, after the accessors; like the other ints, it
     * reads 0 until set.
     */
    public int getUser_level_status() {
        return user_level_status;
    }

    public void setUser_level_status(int user_level_status) {
        this.user_level_status = user_level_status;
    }

    private int user_level_status;

    /**
     * This nested class is static, so it holds no reference to an InitBean and can be created
     * alone. It must stay Serializable, because serializing an InitBean whose login_way is
     * non-null would otherwise throw NotSerializableException. It declares no serialVersionUID, so
     * Java derives one from the class shape. Adding or removing a member therefore makes streams
     * written with the old shape unreadable.
     */
    public static class LoginWayBean implements Serializable{
        /**
         * Five int values with no initialiser and no range check; each reads 0 until its setter
         * runs, and any int, negative included, is accepted.
         */
        private int facebook;
        private int google;
        private int kakao;
        private int naver;
        private int tourist;

        public int getFacebook() {
            return facebook;
        }

        public void setFacebook(int facebook) {
            this.facebook = facebook;
        }

        public int getGoogle() {
            return google;
        }

        public void setGoogle(int google) {
            this.google = google;
        }

        public int getKakao() {
            return kakao;
        }

        public void setKakao(int kakao) {
            this.kakao = kakao;
        }

        public int getNaver() {
            return naver;
        }

        public void setNaver(int naver) {
            this.naver = naver;
        }

        public int getTourist() {
            return tourist;
        }

        public void setTourist(int tourist) {
            this.tourist = tourist;
        }
    }
}
