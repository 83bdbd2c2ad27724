package com.gartanix.wz.kingplatform.entity;

import java.util.List;

/**
 * Shared selection state handed to adapters: a list of selected/expanded indexes and one position
 * (as a String, "-1" = none).
 */
public class State {
    private List<Integer> list;
    private String postion;

    public State(List<Integer> list, String postion) {
        this.list = list;
        this.postion = postion;
    }

    public List<Integer> getList() {
        return list;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }
}
