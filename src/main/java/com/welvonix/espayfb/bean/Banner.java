/*
 * Pairs a URL string with an int resource value, both fixed at construction and read only through
 * getters.
 */
package com.welvonix.espayfb.bean;

/**
 * banner 的bean 文件
 */
public class Banner {
    String url;
    int res;

    public Banner(String url, int res) {
        this.url = url;
        this.res = res;
    }

    public int getRes() {
        return res;
    }

    public String getUrl() {
        return url;
    }
}
