/*
 * Holds one custom push message as a type code and its content text.
 */
package com.galriren.store.domain;

/** 自定义推送消息；type "0" 给我的评论，"1" 给我的回复 */
public class JPushInfo {
    private String type;
    private String content;

    public String getType() { return type; }
    public String getContent() { return content; }
}
