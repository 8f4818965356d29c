/*
 * State of one row of the sort dialog: content is shown, selected marks the current choice, and id
 * is only set, never read through this class.
 */
package com.solvotec.mth.bean.other;

/**
 * One choice of the sort list dialog.
 */
public class SortListItem {
    private int id;
    private String content;
    private boolean selected;

    public SortListItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting one item selected does not clear the others; the caller must reset them to keep a
     * single choice.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
