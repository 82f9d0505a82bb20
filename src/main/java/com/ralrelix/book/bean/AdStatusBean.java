package com.ralrelix.book.bean;

import java.util.List;

/**
 * Ad switches from the server; a status of 0 means on.
 */
public class AdStatusBean {

    private int platStatus;
    private List<PosStatusBean> posStatus;

    public int getPlatStatus() {
        return platStatus;
    }

    public List<PosStatusBean> getPosStatus() {
        return posStatus;
    }

    public static class PosStatusBean {
        /** 广告位 tag，如 splash、native、full、reward */
        private String positionKey;
        private int status;

        public String getPositionKey() {
            return positionKey;
        }

        public int getStatus() {
            return status;
        }
    }
}
