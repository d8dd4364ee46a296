package com.talveto.app.bean;

/**
 * One initial letter of the index bar together with the list position of the first entry under
 * that letter. Built by hand, not read from JSON.
 */
public class LetterBean {

    private String letter;
    /**
     * Index into the shown list where entries under letter begin. It is 0 until set.
     */
    private int position;

    public LetterBean() {
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
