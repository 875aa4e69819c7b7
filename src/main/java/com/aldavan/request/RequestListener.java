package com.aldavan.request;

/**
 * 网络请求接口类，负责底层网络请求回调处理
 */
public interface RequestListener {
	
	/**
	 * 请求开始，可以在该方法处理请求进度框
	 * @param requestJob
	 */
	public void onStartRequest(final RequestJob requestJob);
	
	/**
	 * 请求成功,若需将网络数据进行解析，请通过RequestJob中提供的getBaseType方法获取特定的Model实例
	 * @param requestJob
	 */
	public void onSuccess(final RequestJob requestJob);
	
	/**
	 * 请求失败
	 * @param requestJob
	 */
	public void onFail(final RequestJob requestJob);
}
