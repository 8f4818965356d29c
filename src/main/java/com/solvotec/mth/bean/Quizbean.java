/*
 * Holds one survey question: its text and a string flag saying whether a picture should be
 * uploaded with the answer.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class Quizbean implements Serializable{//问卷调查
    private String conten;//问题
    private String poto;//要不要上传图片

    public void setConten(String conten) {
        this.conten = conten;
    }

    public String getConten() {
        return conten;
    }

    public void setPoto(String poto) {
        this.poto = poto;
    }

    public String getPoto() {
        return poto;
    }
}
