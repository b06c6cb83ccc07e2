package com.evveza.adreader.bean.app;

import java.util.List;

/**
 * App-wide configuration from the server; only the cash-raffle part is read here.
 */
public class AppBasicInfo {
    /**
     * Cash raffle: after activation, each draw needs a reading goal. condType 1 counts minutes and
     * 2 chapters; condList holds the goal of each draw, picked by drawnCnt.
     */
    public static class CashRaffleCfgBean {
        private List<CondListBean> condList;
        private String lastDrawTime;
        private String activateTime;
        private int drawnCnt;
        private int condType;

        public List<CondListBean> getCondList() {
            return condList;
        }

        public String getLastDrawTime() {
            return lastDrawTime;
        }

        public String getActivateTime() {
            return activateTime;
        }

        public int getDrawnCnt() {
            return drawnCnt;
        }

        public int getCondType() {
            return condType;
        }

        public static class CondListBean {
            private int am;

            public int getAm() {
                return am;
            }
        }
    }
}
