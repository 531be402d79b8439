package com.norrorix.lapoarekode.classes;

public class Constants
{
    // the web service; here the stand-in in stubs/service answers on this machine
    public static final String URL = "http://localhost:8765/lapoarekode/";
    public static final String APP_ID = "1";

    // the MLA chosen in MlaList, read by the MLA screens
    private static String mlaid;

    /**
     * A plain static field that is null until set and holds only the last id; it does not survive
     * a process restart.
     */
    public static void setMlaid(String id)
    {
        mlaid = id;
    }

    public static String getMlaid()
    {
        return mlaid;
    }
}
