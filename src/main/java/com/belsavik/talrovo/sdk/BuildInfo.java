/*
 * Holds fixed version and name strings; the private constructor prevents instantiation.
 */
package com.belsavik.talrovo.sdk;

public final class BuildInfo {
  public static final String VERSION = "21.1.0";
  public static final String NAME = "SharedCode";

  private BuildInfo() {

  }
}
