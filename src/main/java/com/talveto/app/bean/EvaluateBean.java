package com.talveto.app.bean;

import java.util.ArrayList;

/**
 * One order or product comment. score is a string, and img holds picture URLs; it is an ArrayList
 * because callers hand it on as one.
 */
public class EvaluateBean {
    private String remark;
    private String createDate;
    /**
     * score stays a string, so convert it before comparing or summing. As text, "10" sorts before
     * "9".
     */
    private String score;
    private ArrayList<String> img;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public void setImg(ArrayList<String> img) {
        this.img = img;
    }
}
