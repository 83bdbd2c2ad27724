package com.gartanix.wz.kingplatform.entity;

/**
 * One menu row of MyUserAdapter: icon, title, show = gap below the row, nums = end count (-1 none).
 */
public class UserItemBean {
    private int img;
    private String title;
    private boolean show;
    private int nums;

    public UserItemBean(int img, String title, boolean show, int nums) {
        this.img = img;
        this.title = title;
        this.show = show;
        this.nums = nums;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
