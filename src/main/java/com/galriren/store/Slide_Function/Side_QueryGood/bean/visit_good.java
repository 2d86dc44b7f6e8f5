package com.galriren.store.Slide_Function.Side_QueryGood.bean;

import java.util.List;

/** item.do?method=getHis: the goods the user (or this device) has viewed, the latest first. */
public class visit_good {
    /**
     * Gson fills these fields by name from the JSON, so renaming one stops it being read; a reply
     * without datas leaves the list null.
     */
    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() { return datas; }

    /** One viewed good and when it was last viewed. */
    public static class DatasEntity {
        private String itId;
        private String itemName;
        private String itemPic;
        private int itemPrice;
        private String connTime;

        public String getItId() { return itId; }
        public String getItemName() { return itemName; }
        public String getItemPic() { return itemPic; }
        public int getItemPrice() { return itemPrice; }
        public String getConnTime() { return connTime; }
    }
}
