package com.galriren.store.domain;

/** One saved search: what was searched (content) and for what (flag: "商品" or "设计师"). */
public class HistoryInfo {
    private String content;
    /**
     * flag holds one of the two labels as text. Compare it with the exact same characters.
     */
    private String flag;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
}
