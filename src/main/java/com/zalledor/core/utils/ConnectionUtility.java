/*
 * Opens HTTP POST connections to servlets under a shared server URL and reads integer replies from
 * them. setSERVERURL, setCOOKIE and init fill static state that every servlet call reads. The URL
 * must be set before getServletConnection or getServletConnectionData can build a request; without
 * it they return null. readResponseCode and readIntResponse wrap getServletConnection, read
 * leading ints from the reply body and close through closeHttpConnection. The private getStreamBy
 * helpers fetch a raw response stream by GET or POST, through HttpURLConnection or the Apache
 * HttpClient, and lookupHost resolves a name to a packed int address.
 */
package com.zalledor.core.utils;

import android.util.Log;

import com.zalledor.core.exception.ForbiddenException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionUtility
{
  private static final String TAG = "ConnectionUtility";
  /**
   * Base URL that servlet names are joined onto; null or empty makes the servlet calls return
   * null.
   */
  private static String SERVERURL = null;
  /**
   * Sent as the Cookie header on each servlet request while non-null.
   */
  private static String COOKIE = null;
  /**
   * Callback fired by getServletConnection when no server URL is set; stays null until init is
   * called.
   */
  private static IResetApplication m_reset = null;

  public static final void init(IResetApplication _restter)
  {
    m_reset = _restter;
  }

  /**
   * Opens a form POST to a full URL without the stored cookie and writes the request as UTF-8
   * after connecting; the caller reads and closes the returned connection.
   */
  public static final HttpURLConnection getConnection(String _url, String _req)
    throws IOException
  {
    URL urlWithParameters = new URL(_url);

    HttpURLConnection urlConn = (HttpURLConnection)urlWithParameters.openConnection();
    urlConn.setRequestMethod("POST");
    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    urlConn.setDoOutput(true);

    urlConn.connect();

    if (_req != null) {
      OutputStream out = urlConn.getOutputStream();
      out.write(_req.getBytes("UTF-8"));
    }

    Log.v("ConnectionUtility", "Established " + _url + " " + _req);

    return urlConn;
  }

  public static final HttpURLConnection getServletConnection(String _servlet, String _req)
    throws IOException
  {
    HttpURLConnection urlConn = null;
    String _url = SERVERURL;

    // A missing URL fires the reset callback, but the local copy is not read again, so this call
    // still takes the error branch and returns null.
    if ((_url == null) || (_url.length() == 0)) {
      if (m_reset != null)
        m_reset.resetApplication();
    }

    if ((_url != null) && (!(_url.equalsIgnoreCase(""))) && (_servlet != null) && (!(_servlet.equalsIgnoreCase(""))))
    {
      Log.d("ConnectionUtility", "getServletConnecton url " + _url + " servlet " + _servlet + " request " + _req);

      if (_servlet.startsWith("/"))
        _url = _url + _servlet;
      else {
        _url = _url + "/";
        _url = _url + _servlet;
      }

      URL urlWithParameters = null;
      try {
        urlWithParameters = new URL(_url);
      } catch (MalformedURLException e) {
        Log.w("ConnectionUtility", "Marlformed URL " + _url);
        // urlConn is still null here, so a malformed URL yields null rather than an exception.
        return urlConn;
      }

      urlConn = (HttpURLConnection)urlWithParameters.openConnection();
      urlConn.setRequestMethod("POST");
      urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      if (COOKIE != null) {
        urlConn.setRequestProperty("Cookie", COOKIE);
      }

      urlConn.setDoOutput(true);

      urlConn.connect();

      // The body has to be written before getResponseCode below, since reading the status sends
      // the request and ends the output phase.
      if (_req != null) {
        OutputStream out = urlConn.getOutputStream();
        out.write(_req.getBytes("UTF-8"));
      }

      Log.v("ConnectionUtility", "Established " + _url + " /req " + _req + " (" + urlConn.getResponseCode() + ")");
    }
    else {
      Log.e("ConnectionUtility", "Current server URL is null, needs dispatch");
    }

    return urlConn;
  }

  /**
   * Works like getServletConnection, but the body is binary: the UTF string uploadphoto, the user
   * id, the byte count, then the bytes, all through DataOutputStream. It does not fire the reset
   * callback when the URL is missing.
   */
  public static final HttpURLConnection getServletConnectionData(String _servlet, int _userid, byte[] _data)
    throws IOException
  {
    HttpURLConnection urlConn = null;
    String _url = SERVERURL;

    if ((_url != null) && (!(_url.equalsIgnoreCase(""))) && (_servlet != null) && (!(_servlet.equalsIgnoreCase(""))))
    {
      Log.d("ConnectionUtility", "getServletConnecton url " + _url + " servlet " + _servlet + " data " + _data);

      if (_servlet.startsWith("/"))
        _url = _url + _servlet;
      else
      {
        _url = _url + "/";
        _url = _url + _servlet;
      }

      URL urlWithParameters = null;
      try {
        urlWithParameters = new URL(_url);
      } catch (MalformedURLException e) {
        Log.w("ConnectionUtility", "Marlformed URL " + _url);
        return urlConn;
      }

      urlConn = (HttpURLConnection)urlWithParameters.openConnection();
      urlConn.setRequestMethod("POST");
      urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      if (COOKIE != null)
      {
        urlConn.setRequestProperty("Cookie", COOKIE);
      }

      urlConn.setDoOutput(true);

      urlConn.connect();

      if (_data != null) {
        OutputStream out = urlConn.getOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeUTF("uploadphoto");
        dos.writeInt(_userid);
        dos.writeInt(_data.length);
        dos.write(_data);
        // Pushes the bytes buffered in the DataOutputStream onto the connection before the status
        // is read.
        dos.flush();
      }

      Log.v("ConnectionUtility", "Established " + _url + " /data " + _data + " (" + urlConn.getResponseCode() + ")");
    }
    else {
      Log.e("ConnectionUtility", "Current server URL is null, needs dispatch");
    }

    return urlConn;
  }

  /**
   * Closes the stream first, then disconnects; any exception is swallowed, and one thrown by close
   * leaves disconnect unrun.
   */
  public static final void closeHttpConnection(InputStream _in, HttpURLConnection _hc)
  {
    try {
      if (_in != null)
        _in.close();

      if (_hc != null)
        _hc.disconnect(); 
    }
    catch (Exception ignore)
    {
    }
  }

  /**
   * Returns the first int of the reply body as the server's own result code, not the HTTP status.
   * It stays 500 when no connection is made or any IOException occurs, for example a body shorter
   * than four bytes.
   */
  public static final int readResponseCode(String _servlet, String _req)
  {
    HttpURLConnection hc = null;
    DataInputStream dis = null;
    int responseCode = 500;
    try {
      hc = getServletConnection(_servlet, _req);
      if (hc == null)
        return responseCode;
      dis = new DataInputStream(hc.getInputStream());
      responseCode = dis.readInt();
    } catch (IOException ioe) {
      Log.e("ConnectionUtility", "IOException : " + ioe.getMessage(), ioe);
    } finally {
      closeHttpConnection(dis, hc);
    }
    return responseCode;
  }

  /**
   * Reads a result code and, only when it is 200, a second int as the value. Returns 0 for any
   * other code or on failure, except 403, which throws ForbiddenException once the connection is
   * closed.
   */
  public static final int readIntResponse(String _servlet, String _req) throws ForbiddenException
  {
    HttpURLConnection hc = null;
    DataInputStream dis = null;
    int responseCode = 500;
    int result = 0;
    try {
      hc = getServletConnection(_servlet, _req);
      if (hc == null)
        return result;
      dis = new DataInputStream(hc.getInputStream());
      responseCode = dis.readInt();
      if (responseCode == 200) {
        result = dis.readInt();
      }
    } catch (IOException ioe) {
      Log.w("ConnectionUtility", "IOException on " + _servlet + " / " + _req + " " + ioe.getMessage(), ioe);
    } finally {
      closeHttpConnection(dis, hc);
    }
    // Checked after the finally block so the stream and connection are released before throwing.
    if (responseCode == 403) {
      throw new ForbiddenException("Response code contained FORBIDDEN.");
    }
    return result;
  }

  /**
   * GET with a 15 second connect and 10 second read timeout; returns the body stream, or null on
   * IOException, and the caller owns the stream.
   */
  private static final InputStream getStreamByGet(String _url) {
    InputStream is = null;
    try {
      URL url = new URL(_url);
      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      con.setReadTimeout(10000);
      con.setConnectTimeout(15000);

      con.setRequestMethod("GET");
      con.setDoInput(true);
      con.addRequestProperty("Referer", "http://www.google.com/");

      con.connect();

      is = con.getInputStream();
    }
    catch (IOException e) {
      Log.e("tag", e.getMessage());
    }
    return is;
  }

  /**
   * POSTs the fixed body name=SampleUser and returns the reply stream, or null on any exception.
   */
  private static final InputStream getStreamByPost(String _url) {
    InputStream is = null;
    StringBuilder sb = new StringBuilder();
    sb.append("name=SampleUser");
    try
    {
      URL url = new URL(_url);

      HttpURLConnection conn = (HttpURLConnection)url.openConnection();

      conn.setDoOutput(true);

      conn.setRequestMethod("POST");

      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
      wr.write(sb.toString());
      wr.flush();

      is = conn.getInputStream();

      wr.close();
    }
    catch (Exception e) {
      Log.e("tag", e.getMessage());
    }
    return is;
  }

  /**
   * The same GET through a new DefaultHttpClient, returning the entity content or null.
   */
  private static final InputStream getStreamByHttpClientGet(String _url) {
    InputStream is = null;
    try {
      HttpGet httpGet = new HttpGet(_url);

      HttpClient httpclient = new DefaultHttpClient();
      HttpResponse response = httpclient.execute(httpGet);

      HttpEntity entity = response.getEntity();
      is = entity.getContent();
    }
    catch (Exception e)
    {
      Log.e("tag", e.getMessage());
    }
    return is;
  }

  /**
   * Sends the same fixed name=SampleUser form as getStreamByPost, as a UrlEncodedFormEntity
   * through the Apache client.
   */
  private static final InputStream getStreamByHttpClientPost(String _url) {
    InputStream is = null;
    try
    {
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(_url);

      List nameValuePairs = new ArrayList(1);
      nameValuePairs.add(new BasicNameValuePair("name", "SampleUser"));

      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

      HttpResponse response = httpclient.execute(httpPost);

      HttpEntity entity = response.getEntity();
      is = entity.getContent();
    }
    catch (Exception e) {
      Log.e("tag", e.getMessage());
    }
    return is;
  }

  public static void setSERVERURL(String _serverurl) {
    SERVERURL = _serverurl;
  }

  public static void setCOOKIE(String _cookie)
  {
    COOKIE = _cookie;
  }

  public static String getSERVERURL() {
    return SERVERURL;
  }

  public static int lookupHost(String hostname)
  {
    int i = -1;
    InetAddress inetAddress;
    try {
      inetAddress = InetAddress.getByName(hostname);
    } catch (UnknownHostException e) {
      return i;
    }

    byte[] addrBytes = inetAddress.getAddress();
    i = (addrBytes[3] & 0xFF) << 24 | 
      (addrBytes[2] & 0xFF) << 16 | 
      (addrBytes[1] & 0xFF) << 8 | 
      addrBytes[0] & 0xFF;

    return i;
  }

  /**
   * Hook passed in through init so this class can ask the app to reset when no server URL is set.
   */
  public static abstract interface IResetApplication
  {
    public abstract void resetApplication();
  }
}
