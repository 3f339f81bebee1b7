/*
 * Static fields shared by every screen: one connector, the login session timer, the notification
 * large icon, and the row tables with their counts that the server's sections fill.
 */
package com.pelterel.wtaiz;

import android.graphics.Bitmap;
import android.os.CountDownTimer;

/**
 * What the screens share while the app runs: the connection to the company's server, the login
 * session and the rows that the server's replies leave behind.
 */
public class AppData {
    public static ServerConnector serverConnector = new ServerConnector();
    /**
     * Made by LoginActivity and started by MainActivity; when it runs out the agent is back at
     * the login screen.
     */
    public static CountDownTimer session;
    /**
     * Decoded once from the logo mipmap in LoginActivity.onCreate.
     */
    public static Bitmap largeIcon;
    /**
     * Each table starts with no rows, and the screens that read a table loop up to its count, not
     * to the array length.
     */
    public static String[][] alertRows = new String[0][6];
    public static int alertCount;
    public static String[][] noticeRows = new String[0][13];
    public static String noticeText;
    public static String[][] summaryRows = new String[0][2];
    public static int summaryCount;
    public static String[][] detailRows = new String[0][30];
    public static int detailCount;
}
