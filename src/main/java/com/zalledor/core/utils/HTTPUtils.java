/*
 * Builds query strings piece by piece: addRequest makes the leading request=value part, and each
 * addParam makes an &key=value fragment to append after it. For example,
 * addRequest(5).append(addParam("id", 7)) gives request=5&id=7.
 */
package com.zalledor.core.utils;

import java.net.URLEncoder;

public final class HTTPUtils
{
  private static final String CEQUALS = "=";
  private static final String CAND = "&";

  public static final StringBuffer addParam(String _key, String _value)
  {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  public static final StringBuffer addParam(int _key, String _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  public static final StringBuffer addParam(int _key, int _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  /**
   * The only builder that percent-encodes, running URLEncoder over both key and value; the others
   * append values as they are, so a value holding & or = splits into extra parameters.
   */
  public static final StringBuffer addParamEn(String _key, String _value) {
    return new StringBuffer("&").append(encode(_key)).append("=").append(encode(_value));
  }

  public static final StringBuffer addParam(String _key, int _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  public static final StringBuffer addParam(String _key, double _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  public static final StringBuffer addParam(String _key, boolean _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  public static final StringBuffer addParam(String _key, long _value) {
    return new StringBuffer("&").append(_key).append("=").append(_value);
  }

  /**
   * Has no leading ampersand, so this fragment starts the string and the addParam fragments follow
   * it.
   */
  public static final StringBuffer addRequest(String _request)
  {
    return new StringBuffer().append("request").append("=").append(_request);
  }

  public static final StringBuffer addRequest(int _request)
  {
    return new StringBuffer().append("request").append("=").append(_request);
  }

  private static final String encode(String _value) {
    return URLEncoder.encode(_value);
  }
}
