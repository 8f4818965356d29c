package com.solvotec.mth.inter;

import com.solvotec.mth.wedget.GridPasswordView;

/**
 * 密码控件相关的公用方法接口
 */
public interface PasswordView {

	/**
	 * 得到密码
	 * @return
     */
	String getPassWord();

	/**
	 * 监听密码改变事件
	 * @param listener
     */
	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

	/**
	 * 清除密码
     */
	public void clearPassword();

	/**
	 * 设置密码
	 * @param password
     */
	void setPassword(String password);

	/**
	 * 设置密码是否可见
	 * @param visible
     */
	public void setPasswordVisibility(boolean visible);

	/**
	 * 显示、隐藏密码
     */
	public void togglePasswordVisibility();

	/**
	 * 设置密码样式
	 * @param passwordType
     */
	void setPasswordType(PasswordType passwordType);

}
