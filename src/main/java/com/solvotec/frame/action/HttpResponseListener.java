package com.solvotec.frame.action;

/**
 * Callbacks for one request; connectionId echoes the id given to AsyncHttpClient, -1 when none was
 * given.
 */
public interface HttpResponseListener {
	/**
	 * 数据加载失败 进行提示
	 * @param errorCode 自定义错误码
	 * @param type
	 * @param error
	 */
	public void loadError(int errorCode, int type, Object error);

	/**
	 * 开始load数据 显示加载状态
	 */
	public void loadStart();

	/**
	 *  设置不同标志来区分
	 * @param type
	 * @param connectionId 请求数据标识
	 * @param statusCode
	 * @param data
	 */
	public void loadSuccess(int type, int connectionId, int statusCode,
			Object data);

}
