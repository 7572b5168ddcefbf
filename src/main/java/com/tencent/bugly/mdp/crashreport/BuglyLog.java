/*
 * Static logging helpers for verbose, debug, info, warning and error levels. Each level method
 * replaces null arguments, writes to the Android log only while DebugSwitch.enabled is true, and
 * then always passes a one-letter level code, the tag and the message to LogRecorder.record.
 * setCache passes a size to the same recorder.
 */
package com.tencent.bugly.mdp.crashreport;

import android.util.Log;

import com.tencent.bugly.mdp.DebugSwitch;
import com.tencent.bugly.mdp.proguard.LogRecorder;

public class BuglyLog
{
  public static void d(String tag, String content)
  {
    String logTag = tag;
    // A null tag becomes the empty string and null content becomes the literal text "null", so
    // neither the Android log nor the recorder receives null.
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.d(logTag, message);
    }
    LogRecorder.record("D", logTag, message);
  }
  
  public static void e(String tag, String content)
  {
    String logTag = tag;
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.e(logTag, message);
    }
    LogRecorder.record("E", logTag, message);
  }
  
  public static void e(String tag, String content, Throwable e)
  {
    String logTag = tag;
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.e(logTag, message, e);
    }
    // Unlike the two-argument e, this passes the throwable to the recorder instead of the message,
    // so the content text reaches only the Android log, and only when debugging is enabled.
    LogRecorder.record("E", logTag, e);
  }
  
  public static void i(String tag, String content)
  {
    String logTag = tag;
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.i(logTag, message);
    }
    LogRecorder.record("I", logTag, message);
  }
  
  public static void setCache(int size)
  {
    // The size is passed on unchecked; this method applies no range rule.
    LogRecorder.setCache(size);
  }
  
  public static void v(String tag, String content)
  {
    String logTag = tag;
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.v(logTag, message);
    }
    LogRecorder.record("V", logTag, message);
  }
  
  public static void w(String tag, String content)
  {
    String logTag = tag;
    if (tag == null) {
      logTag = "";
    }
    String message = content;
    if (content == null) {
      message = "null";
    }
    if (DebugSwitch.enabled) {
      Log.w(logTag, message);
    }
    LogRecorder.record("W", logTag, message);
  }
}
