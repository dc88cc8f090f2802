package com.tornetia.education;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tornetia.education";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "3.55";
  public static final String API_KEY = "&&apiKey=YOUR_API_KEY";
  public static final String Link_Header_WebService = "https://api-host.example/api/";
}
