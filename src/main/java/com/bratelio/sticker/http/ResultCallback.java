package com.bratelio.sticker.http;

/**
 * {@link ResultCallback} 接口用于处理请求的结果，
 * 结果类型限定为 {@link Result}。
 */
public interface ResultCallback<T extends Result> {

  /**
   * 请求成功
   *
   * @param info 对应的结果
   */
  void onSuccess(T info);

  /**
   * 请求失败
   *
   * @param info 对应的结果
   */
  void onFailure(T info);
}
