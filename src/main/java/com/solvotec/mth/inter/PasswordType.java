/*
 * Four display styles used by the password views.
 */
package com.solvotec.mth.inter;

public enum PasswordType {
    /**
     * 数字
     */
    NUMBER,
    /**
     * 文本密码
     */
    TEXT,
    /**
     * 文本密码可见
     */
    TEXTVISIBLE,
    /**
     * 文本密码网页
     */
    TEXTWEB
}
