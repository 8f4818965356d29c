/*
 * Response bean that adds a responseBody payload of three string fields to the status and error
 * fields inherited from BaseBean.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

public class AppToken extends BaseBean implements Serializable {

	/**
	 * Named responseBody, whereas the other beans here call their payload data; it is null until
	 * set.
	 */
	private DataBean responseBody;

	public DataBean getResponseBody()
	{
		return responseBody;
	}

	public void setResponseBody(DataBean responseBody)
	{
		this.responseBody = responseBody;
	}

	/**
	 * Serializable like the outer class, so an AppToken together with its payload can be
	 * serialized as a whole.
	 */
	public static class DataBean implements Serializable
	{
		private String appToken;
		private String securityCode;
		private String login_code; //登录验证码

		public String getLogin_code()
		{
			return login_code;
		}

		public void setLogin_code(String login_code)
		{
			this.login_code = login_code;
		}

		public String getAppToken()
		{
			return appToken;
		}

		public void setAppToken(String appToken)
		{
			this.appToken = appToken;
		}

		public String getSecurityCode()
		{
			return securityCode;
		}

		public void setSecurityCode(String securityCode)
		{
			this.securityCode = securityCode;
		}
	}
}
