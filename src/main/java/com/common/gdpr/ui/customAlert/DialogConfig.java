/*
 * Holds the theme colour as a mutable static string, read as each consent button or link is built.
 */
package com.common.gdpr.ui.customAlert;

/**
 * The consent pages' look, as the online GDPR_Control config sets it.
 */
public class DialogConfig {
    public static String themeColor = "#4159EB";
}
