package com.dorreza.youtaicustmer2android.bean;

/**
 * The latest right-hand reading; same fields as heightData.
 */
public class rightData extends heightData {
}
