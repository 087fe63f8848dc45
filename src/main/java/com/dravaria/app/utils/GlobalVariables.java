/*
 * Shared, process-wide settings and flags kept as public static fields that any class may read or
 * overwrite. Apart from the final MyPREFERENCES, each one starts from the value written here
 * whenever the class loads and lasts only as long as the process.
 */
package com.dravaria.app.utils;

import java.util.ArrayList;

public class GlobalVariables {

	public static final String MyPREFERENCES = "MyPrefs";
	
	
	/**
	 * One list shared by all callers; nothing here guards or wraps it, so any code can add or
	 * remove ids directly.
	 */
	public static ArrayList<Integer> notification_id_list = new ArrayList<Integer>();
	public static boolean hold=true;

	public static String server = "voice.example";
	public static int port = 8050;
	public static String CONFIG_CLIENT_ID = "testid";
	public static boolean isconnectedtowifi=false;
	public static boolean isconnectedtodatanw=false;

	public static String balanceurl="";
	public static boolean isnwerror= true;
	
	public static boolean isinitinprogress= true;
	public static String regfailurereason ="Not Registered";
	
	public static String brandpin="54054";
	public static int loginretries=0;
	public static boolean comingfromsettingsnwerror = false;
	/**
	 * Starts as a single space, so isEmpty() on it is false until it is set.
	 */
	public static String inchatactivitydestination = " ";

	public static boolean chatactivityeventregistered = false;
	public static String wifisetting="Yes";
	public static String datasetting ="Yes";
	public static boolean isalreadysignedup = false;
	public static String region = "";

	public static int randomsnumber=0;
	public static String narik="narik";
	public static int streaminfodisplaycount = 20;
	public static int recentrecordcount=50;
	public static int recentrecordlogcount=50;
	
	public static boolean isinitdone = false;

	public static int requstedchanneltype = 17;
	
	public static String destinationnumbettocall ="";
	public static String numberfromcontacts = "";
	
	public static boolean ispeerconnectionclosed = true;

	public static int answeredcallcount =0;

	public static String lastcallid = "";

	public static int incallcount=0;

	public static boolean isgolive_live = false;
}
