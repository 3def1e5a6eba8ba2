/*
 * Holds the outcome of a list request: either an error code and message, or a success with the
 * list and a total count for the whole list.
 */
package com.zalledor.core.utils;

import android.app.LauncherActivity;

import java.util.List;

public final class ListRes
{
  /**
   * isSuccess looks only at this field, which the list constructor sets to 200; the separate
   * status code starts at -1 and changes only through setStatusCode.
   */
  private int m_responseCode = -1;

  private int m_statusCode = -1;
  private String m_errorMessage = "";

  private List<LauncherActivity.ListItem> m_list = null;
  private int m_overallCnt = 0;

  /**
   * Error form: the list stays null and the overall count stays 0.
   */
  public ListRes(int _servererrorcode, String _servererrormsg) {
    this.m_responseCode = _servererrorcode;
    this.m_errorMessage = _servererrormsg;
  }

  public ListRes(int _overalllistresponsecount, List<LauncherActivity.ListItem> _list) {
    this.m_responseCode = 200;
    this.m_overallCnt = _overalllistresponsecount;
    this.m_list = _list;
  }

  /**
   * Also overwrites the message set by the constructor.
   */
  public final void setStatusCode(int _status, String _msg)
  {
    this.m_statusCode = _status;
    this.m_errorMessage = _msg;
  }

  public final int getStatusCode() {
    return this.m_statusCode;
  }

  public final String getStatusMsg() {
    return this.m_errorMessage;
  }

  public final boolean isSuccess() {
    return this.m_responseCode == 200;
  }

  public final int getOverallCount() {
    return this.m_overallCnt;
  }

  public final List<LauncherActivity.ListItem> getList() {
    return this.m_list;
  }
}
