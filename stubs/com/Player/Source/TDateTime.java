// Stand-in for the vendor SDK's date/time entity (playback ranges in VideoCanvasView / PlayerConfig.playRecords).
package com.Player.Source;

import java.util.Locale;

public class TDateTime {
    public int iYear;
    public int iMonth;
    public int iDay;
    public int iHour;
    public int iMinute;
    public int iSecond;

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", iYear, iMonth, iDay, iHour, iMinute, iSecond);
    }
}
