package com.bratelio.sticker.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of one backend call: code 10000 is success (content holds the raw response body),
 * any other code is a failure with msg, and error naming the exception when one was thrown.
 */
public class Result {

  public static final int CODE_SUCCESS = 10000;

  private int code;
  private String msg;
  private String content;
  private String info;
  private String error;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public boolean isSuccess() {
    return code == CODE_SUCCESS;
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code).put("msg", msg).put("content", content).put("info", info).put("error", error);
    } catch (JSONException ignore) {
    }
    return json.toString();
  }

  @Override
  public String toString() {
    return "Result{code=" + code + ", msg=" + msg + ", info=" + info + ", error=" + error + "}";
  }
}
