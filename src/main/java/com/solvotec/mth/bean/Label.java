/*
 * A mutable tag model whose isSelected starts false.
 */
package com.solvotec.mth.bean;

/**
 * A tag on the label screen and whether it is chosen.
 */
public class Label {
    public int id;
    public String content;
    public boolean isSelected;

    public Label() {
    }
}
