/*
 * Holds one side-menu row as an int icon and a String title, both set and read through plain
 * accessors.
 */
package com.galriren.store.domain;

/** 侧滑栏的一行：图标和标题 */
public class LeftDrawerInfo {
    private int icon;
    private String title;

    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
