package com.dorreza.youtaicustmer2android.bean;

/**
 * The latest left-hand reading; same fields as heightData.
 */
public class leftData extends heightData {
}
