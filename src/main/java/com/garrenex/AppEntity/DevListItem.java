/*
 * Holds the state of one device list row: UUID, device id, IP address, display name, a full
 * preview and a thumbnail bitmap, and selected, checked and expanded flags for the list display.
 * Accessors cover the identifiers, the address and both bitmaps; the name and the flags are read
 * and written directly.
 */
package com.garrenex.AppEntity;

import android.graphics.Bitmap;

public class DevListItem {
    //UUID

    public String devUuid;
    public String deviceId;
    public String ipAddress;
    /**
     * Read and written through getThumbnail and setThumbnail.
     */
    public Bitmap previewThumbnail = null;
    public Bitmap preview = null;
    public String deviceName;
    public boolean selected = false;
    public boolean checked = false;
    public boolean expanded = false;


    public String getIpAddress()
    {
        return ipAddress;
    }

    public Bitmap getPreview()
    {
        return preview;
    }

    public Bitmap getThumbnail()
    {
        return previewThumbnail;
    }

    public String getDevUuid()
    {
        return devUuid;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setIpAddress( String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public void setPreview(Bitmap preview)
    {
        this.preview = preview;
    }

    public void setThumbnail( Bitmap thumbnail)
    {
        previewThumbnail = thumbnail;
    }

    public void setDevUuid(String uuid)
    {
        devUuid = uuid;
    }

    public void setDeviceId( String did)
    {
        deviceId = did;
    }
}
