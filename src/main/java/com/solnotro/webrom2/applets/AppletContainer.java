package com.solnotro.webrom2.applets;

import java.applet.Applet;
import java.util.Hashtable;

public class AppletContainer {

  static private Hashtable applets = new Hashtable(10);

  /**
   * Registers a named applet into the global applet container. This is thread
   * safe.
   */

  public static void register(String appletName, Applet applet) {
    applets.put(appletName, applet);
  }

  /**
   * Removes a named applet from the global applet container. This is thread
   * safe.
   */

  public static void remove(String appletName) {
    applets.remove(appletName);
  }

  /**
   * Returns a named applet from the global applet container. This is thread
   * safe.
   */

  public static Applet getApplet(String appletName) {
    return (Applet)applets.get(appletName);
  }
}
