package com.norrorix.lapoarekode.classes;

public class Constants
{
    // the web service; here the stand-in in stubs/service answers on this machine
    public static final String URL = "http://localhost:8765/lapoarekode/";
    public static final String APP_ID = "1";

    // the MLA chosen in MlaList, read by the MLA screens
    private static String mailid;

    public static void setMailid(String id)
    {
        mailid = id;
    }

    public static String getMailid()
    {
        return mailid;
    }
}
