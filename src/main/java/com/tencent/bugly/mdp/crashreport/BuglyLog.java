package com.tencent.bugly.mdp.crashreport;

import android.util.Log;

import com.tencent.bugly.mdp.DebugSwitch;
import com.tencent.bugly.mdp.proguard.LogRecorder;

/**
 * Static logging facade: each call prints to Logcat only when DebugSwitch.enabled is set, but
 * always hands the entry to LogRecorder regardless of that switch.
 */
public class BuglyLog
{
  public static void d(String tag, String content)
  {
    String s = tag;
    // A null tag becomes an empty string and null content becomes the text "null", so Log and the
    // recorder never receive null.
    if (tag == null) {
      s = "";
    }
    String s2 = content;
    if (content == null) {
      s2 = "null";
    }
    if (DebugSwitch.enabled) {
      Log.d(s, s2);
    }
    LogRecorder.record("D", s, s2);
  }
  
  public static void e(String tag, String content)
  {
    String s = tag;
    if (tag == null) {
      s = "";
    }
    String s2 = content;
    if (content == null) {
      s2 = "null";
    }
    if (DebugSwitch.enabled) {
      Log.e(s, s2);
    }
    LogRecorder.record("E", s, s2);
  }
  
  public static void e(String tag, String content, Throwable e)
  {
    String s = tag;
    if (tag == null) {
      s = "";
    }
    tag = content;
    if (content == null) {
      tag = "null";
    }
    if (DebugSwitch.enabled) {
      Log.e(s, tag, e);
    }
    // Unlike the other levels, the recorder receives the Throwable here rather than the content
    // text, so the message is only seen in Logcat.
    LogRecorder.record("E", s, e);
  }
  
  public static void i(String tag, String content)
  {
    String s = tag;
    if (tag == null) {
      s = "";
    }
    String s2 = content;
    if (content == null) {
      s2 = "null";
    }
    if (DebugSwitch.enabled) {
      Log.i(s, s2);
    }
    LogRecorder.record("I", s, s2);
  }
  
  public static void setCache(int size)
  {
    LogRecorder.setCache(size);
  }
  
  public static void v(String tag, String content)
  {
    String s = tag;
    if (tag == null) {
      s = "";
    }
    String s2 = content;
    if (content == null) {
      s2 = "null";
    }
    if (DebugSwitch.enabled) {
      Log.v(s, s2);
    }
    LogRecorder.record("V", s, s2);
  }
  
  public static void w(String tag, String content)
  {
    String s = tag;
    if (tag == null) {
      s = "";
    }
    String s2 = content;
    if (content == null) {
      s2 = "null";
    }
    if (DebugSwitch.enabled) {
      Log.w(s, s2);
    }
    LogRecorder.record("W", s, s2);
  }
}
