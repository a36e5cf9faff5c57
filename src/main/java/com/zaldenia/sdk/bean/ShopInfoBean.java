package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods of the points mall, from commission/shop-info.
 */
public class ShopInfoBean implements Serializable {

    /**
     * Null when the reply has no goods_list.
     */
    private List<GoodsListBean> goods_list;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * The int fields read 0 when absent, so a missing gift_num with show_num 1 shows as sold out.
     */
    public static class GoodsListBean implements Serializable {

        private String gift_id;
        private int gift_num;
        /**
         * 1 shows the remaining count, and a count of 0 then means sold out.
         */
        private int show_num;
        private int need_score;
        private String title;
        private String picture_link;
        /**
         * Row of the list the goods are shown in; set by the adapter, not sent by the server.
         */
        private int positionId;

        public String getGift_id() {
            return gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getShow_num() {
            return show_num;
        }

        public int getNeed_score() {
            return need_score;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture_link() {
            return picture_link;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }
    }
}
