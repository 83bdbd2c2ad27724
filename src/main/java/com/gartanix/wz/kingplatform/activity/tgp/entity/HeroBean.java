/*
 * Holds a result code, three counters and a list of BattleListBean records, all reached only
 * through plain getters and setters that do no checks. Nothing here ties the counters to the list,
 * so total_num, list_num and total_win_num keep whatever values they were given, even when
 * battle_list holds a different number of records.
 */
package com.gartanix.wz.kingplatform.activity.tgp.entity;

import java.util.List;

public class HeroBean {

    private int result;
    private int total_num;
    private int list_num;
    private int total_win_num;
    /**
     * Starts null until set. getBattle_list returns this same list object, so any change a caller
     * makes to it also shows up in the bean.
     */
    private List<BattleListBean> battle_list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getList_num() {
        return list_num;
    }

    public void setList_num(int list_num) {
        this.list_num = list_num;
    }

    public int getTotal_win_num() {
        return total_win_num;
    }

    public void setTotal_win_num(int total_win_num) {
        this.total_win_num = total_win_num;
    }

    public List<BattleListBean> getBattle_list() {
        return battle_list;
    }

    public void setBattle_list(List<BattleListBean> battle_list) {
        this.battle_list = battle_list;
    }

    /**
     * Prints each field. battle_list prints as null when unset, and its elements print with the
     * default Object text because BattleListBean does not override toString.
     */
    @Override
    public String toString() {
        return "HeroBean{" +
                "result=" + result +
                ", total_num=" + total_num +
                ", list_num=" + list_num +
                ", total_win_num=" + total_win_num +
                ", battle_list=" + battle_list +
                '}';
    }

    /**
     * One battle entry. Every field stays zero or null until a setter, or whatever fills the
     * object, assigns it.
     */
    public static class BattleListBean {

        /**
         * Kept as a long, unlike the int fields below, so identifiers beyond the int range fit.
         */
        private long game_id;
        /**
         * Stored as raw text; nothing here parses it as a time.
         */
        private String battle_time;
        private int battle_map;
        private int game_type;
        private int game_mode;
        private int champion_id;
        private int win;
        private int flag;
        private int ext_flag;

        public long getGame_id() {
            return game_id;
        }

        public void setGame_id(long game_id) {
            this.game_id = game_id;
        }

        public String getBattle_time() {
            return battle_time;
        }

        public void setBattle_time(String battle_time) {
            this.battle_time = battle_time;
        }

        public int getBattle_map() {
            return battle_map;
        }

        public void setBattle_map(int battle_map) {
            this.battle_map = battle_map;
        }

        public int getGame_type() {
            return game_type;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public int getGame_mode() {
            return game_mode;
        }

        public void setGame_mode(int game_mode) {
            this.game_mode = game_mode;
        }

        public int getChampion_id() {
            return champion_id;
        }

        public void setChampion_id(int champion_id) {
            this.champion_id = champion_id;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getExt_flag() {
            return ext_flag;
        }

        public void setExt_flag(int ext_flag) {
            this.ext_flag = ext_flag;
        }
    }
}
