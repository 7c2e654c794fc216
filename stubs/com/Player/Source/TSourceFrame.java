// Stand-in for the vendor SDK's source frame entity: one encoded frame handed to VideoRecorder.writeFrame.
package com.Player.Source;

public class TSourceFrame {
    /** 1 = video key frame (VideoRecorder sets/reads it), other values = other frame kinds. */
    public int Framekind;
    public int EncodeType;
    public int iLen;
    public int iVideoFrameRate;
    public byte[] iData;
    public long iPTS;
}
