/*
 * Builds the URL, headers and JSON body for one request. The base address comes from Settings
 * according to the target, with a built-in fallback for each. Client details are added to the
 * caller's params object.
 */
package net;

import android.content.Context;

import config.Settings;
import device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfo
{
  public int status;
  public Map<String, String> headers;
  public JSONObject params;
  public String url;
  
  public RequestInfo() {}
  
  public RequestInfo(Context context, int requestType, String target, String path, JSONObject params)
  {
    this.status = 1;
    Settings settings = new Settings(context);
    // "api" appends path directly to its base, so path must start with "/"; "file" inserts a "/"
    // between them. Any other target uses path as the full URL.
    if (target.equals("api"))
    {
      String base = settings.getValue("api", "http://open.bmob.cn");
      this.url = base + path;
    }
    else if (target.equals("file"))
    {
      String base = settings.getValue("file", "http://file.bmob.cn");
      this.url = base + "/" + path;
    }
    else
    {
      this.url = path;
    }
    this.headers = DeviceInfo.getHeaders(context);
    // Requests to the cloud endpoint carry an extra header
    if (settings.getValue("cloud", "http://cloud.codenow.cn/1/endpoint").equals(path)) {
      this.headers.put("a", DeviceInfo.getCloudHeader(context));
    }
    this.params = params;
    try
    {
      // This adds "client" with the caller and an "ex" object of package and uuid, plus "v", to
      // the params object passed in.
      JSONObject client = new JSONObject();
      client.put("caller", "Android");
      JSONObject extra = new JSONObject();
      extra.put("package", context.getPackageName());
      extra.put("uuid", DeviceInfo.getUuid(context));
      client.put("ex", extra);
      this.params.put("client", client);
      this.params.put("v", "v3.2.7");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns null for null text. An unsupported charset name becomes an IllegalStateException that
   * carries the name.
   */
  public static byte[] toBytes(String text, String charsetName)
  {
    try
    {
      return text == null ? null : text.getBytes(charsetName);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(charsetName + ": " + e);
    }
  }
}
