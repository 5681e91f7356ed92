/*
 * Keeps mutable static state for the whole process, so a value set by one activity or test
 * persists into the next unless it is reset. ps is the zero-based current slide.
 */
package com.selmetia.f;

/**
 * Static settings shared by the activities. The ad-config URLs point at the stand-in server
 * (stubs/AdServer.java) on this machine; the package name is appended to them.
 */
public class Var {
	public static int ps = 0;
	public static int max;
	public static int ibtnVisitable = 150;
	public static String[] adinfo;
	public static String[] AdArray;
	public static String AD_Code;
	public static String Url_AD = "http://localhost:8181/";
	public static String bak_url_ad = "http://localhost:8182/";
	// network code:id:flag:notification title:notification text
	public static String Default_AD_Code = "7:admob-banner-id:0:Slideshow:More slides inside";
	/**
	 * Separates whole ad codes in a server reply. The fields within each code are split on ":".
	 */
	public static String AdArraySplit = ";";
	public static String Title = "Slideshow";
	public static String marketdeveloper = "Selmetia";
	public static String sdcardDir = "/slideshow/";
}
