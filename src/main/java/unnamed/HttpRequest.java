/*
 * Holds everything about one HTTP request: url, method, body, parameters, headers, a callback with
 * an integer code, a retry count and a free tag. Setting the body also chooses the method, so the
 * constructors give GET without a body and POST with one.
 */
package unnamed;

import java.util.Hashtable;

public class HttpRequest
{
  private AsyncCallback callback;
  private String method;
  private Hashtable params;
  private Hashtable headers;
  private String url;
  private boolean doOutput;
  private byte[] postData;
  private int code;
  private int retryCount;
  public String tag;

  /**
   * Leaves url, callback and body unset; method stays null until setPostData or setMethod runs.
   */
  public HttpRequest()
  {
    this.params = new Hashtable();
    this.headers = new Hashtable();
  }

  /**
   * The short constructors pass retry count 0 and doOutput false, even when a body is given.
   */
  public HttpRequest(String url, AsyncCallback callback, int code)
  {
    this(url, null, callback, code, 0, false);
  }

  public HttpRequest(String url, byte[] postData, AsyncCallback callback, int code)
  {
    this(url, postData, callback, code, 0, false);
  }

  /**
   * setPostData runs after setDoOutput and picks the method from the body; call setMethod
   * afterwards to override it.
   */
  public HttpRequest(String url, byte[] postData, AsyncCallback callback, int code, int retryCount, boolean doOutput)
  {
    this.url = url;
    setCallback(callback);
    setCode(code);
    setDoOutput(doOutput);
    setPostData(postData);
    setRetryCount(retryCount);
    this.params = new Hashtable();
    this.headers = new Hashtable();
  }

  /**
   * Hashtable throws NullPointerException on a null key or value, so a pair with either one null
   * is dropped instead; a repeated name replaces the earlier value.
   */
  public void addParam(String name, String value)
  {
    if ((name == null) || (value == null))
      return;
    this.params.put(name, value);
  }

  public void addParam(String name, int value)
  {
    addParam(name, String.valueOf(value));
  }

  /**
   * Returns the table itself, so a caller's changes show up in this request.
   */
  public Hashtable getParams()
  {
    return this.params;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setMethod(String method)
  {
    this.method = method;
  }

  public String getMethod()
  {
    return this.method;
  }

  public void setDoOutput(boolean doOutput)
  {
    this.doOutput = doOutput;
  }

  public boolean isDoOutput()
  {
    return this.doOutput;
  }

  // Also picks the HTTP method: GET without a body, POST with one
  public void setPostData(byte[] postData)
  {
    this.postData = postData;
    if (postData == null)
      setMethod("GET");
    else
      setMethod("POST");
  }

  public byte[] getPostData()
  {
    return this.postData;
  }

  public void setCallback(AsyncCallback callback)
  {
    this.callback = callback;
  }

  public AsyncCallback getCallback()
  {
    return this.callback;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return this.code;
  }

  public void setRetryCount(int retryCount)
  {
    this.retryCount = retryCount;
  }

  public int getRetryCount()
  {
    return this.retryCount;
  }
}
