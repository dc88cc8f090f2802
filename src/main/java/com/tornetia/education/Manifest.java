/*
 * Holds one custom permission name constant scoped to this package.
 */
package com.tornetia.education;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tornetia.education.permission.C2D_MESSAGE";
  }
}
