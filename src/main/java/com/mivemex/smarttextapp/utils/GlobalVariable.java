/*
 * Holds one app-wide static flag, false until some code sets it.
 */
package com.mivemex.smarttextapp.utils;

public class GlobalVariable {
 public static boolean isCatEditable;
}
