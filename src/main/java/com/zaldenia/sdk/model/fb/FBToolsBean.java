/*
 * Holds one Facebook task: its id, page id, type, status and url. The fields are filled only
 * through setters, and the class itself offers no getters.
 */
package com.zaldenia.sdk.model.fb;

/**
 * One Facebook task as FBTools hands it to IFBReslut.reslutFBData.
 */
public class FBToolsBean {
    private int id;
    private String pageId;
    private String type;
    private int status;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
