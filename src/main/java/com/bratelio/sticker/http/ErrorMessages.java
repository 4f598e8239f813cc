/*
 * Maps a numeric server error code to a localized string resolved through the application context.
 * Codes are grouped as common, client auth, SMS verification, register, login and upload. A code
 * with no case, for example 99999, falls through the default branch and keeps the initial UNKOWN
 * string. getMessage(30003) returns the LOGIN_USER_ERROR_PASSWORD string. Every call looks up the
 * resource again, so the result follows the context's current locale.
 */
package com.bratelio.sticker.http;

import com.telegramsticker.tgsticker.R;

import core.AppContext;

public class ErrorMessages {

  public static String getMessage(int errorCode) {
    String msg = getString(R.string.UNKOWN);
    switch (errorCode) {

      //common error
      case Result.CODE_SUCCESS:
        msg = getString(R.string.SUCCESS);
        break;
      case 10001:
        msg = getString(R.string.SYSTEM_ERROR);
        break;
      case 10002:
        msg = getString(R.string.MUST_POST);
        break;
      case 10003:
        msg = getString(R.string.MISS_PARAMS);
        break;
      case 10004:
        msg = getString(R.string.ILL_PARAMS);
        break;
      case 10005:
        msg = getString(R.string.UPLOAD_RECEIVE_ERROR);
        break;
      case 10006:
        msg = getString(R.string.MUST_FILE);
        break;

      //client auth error
      case 20001:
        msg = getString(R.string.AUTH_FAILED);
        break;
      case 20002:
        msg = getString(R.string.UNRECOGNISE_CLIENT_TYPE);
        break;
      case 20003:
        msg = getString(R.string.UNRECOGNISE_PHONE_NO);
        break;

      //sms verification error
      case 11001:
        msg = getString(R.string.VAL_CODE_SEND_FAILED);
        break;
      case 11002:
        msg = getString(R.string.VAL_CODE_VALIDATE_FAILED);
        break;

      //register
      case 30001:
        msg = getString(R.string.USER_EXISTED);
        break;

      //login
      case 30002:
        msg = getString(R.string.LOGIN_USER_UNEXISTS);
        break;
      case 30003:
        msg = getString(R.string.LOGIN_USER_ERROR_PASSWORD);
        break;

      //upload file
      case 20004:
        msg = getString(R.string.UNSUPPORT_FILE_TYPE);
        break;
      case 20005:
        msg = getString(R.string.UNSUPPORT_FILE_SIZE);
        break;
      case 20006:
        msg = getString(R.string.UPLOAD_FILE_SAVE_FAILD);
        break;
      default:
        break;
    }
    return msg;
  }

  private static String getString(int resId) {
    return AppContext.get().getString(resId);
  }
}
