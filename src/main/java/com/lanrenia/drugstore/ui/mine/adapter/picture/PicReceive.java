package com.lanrenia.drugstore.ui.mine.adapter.picture;

//图片上传列表项
public class PicReceive {
    private boolean type;//true 图片, false 添加按钮
    private String fullUrl;
    private int isLoading = 1;//0 上传中, 1 已上传, 2 失败; the add slot stays 1 so it never holds up a submit

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public int getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }
}
