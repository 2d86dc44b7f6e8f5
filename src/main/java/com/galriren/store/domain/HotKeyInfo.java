package com.galriren.store.domain;

import java.util.List;

/** item.do?method=hotKeyword: the keywords searched most. */
public class HotKeyInfo {
    /**
     * Plain keyword strings, not beans. Null if the reply has no datas.
     */
    private List<String> datas;

    public List<String> getDatas() { return datas; }
}
