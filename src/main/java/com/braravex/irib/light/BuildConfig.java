package com.braravex.irib.light;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
