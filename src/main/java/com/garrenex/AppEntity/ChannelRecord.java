/*
 * Mutable record of one channel entry, holding a title, subtitle, integer kind and index, and an
 * extra string, each with a plain getter and setter.
 */
package com.garrenex.AppEntity;

public class ChannelRecord {
    String title = "";
    String subtitle = "";
    int kind;
    int index;
    String extra;

    /**
     * Arguments come in the order title, kind, subtitle, index, extra, which is not the field
     * order; passing null here replaces the empty-string defaults with null.
     */
    public ChannelRecord(String title, int kind, String subtitle, int index, String extra) {
        this.title = title;
        this.kind = kind;
        this.subtitle = subtitle;
        this.index = index;
        this.extra = extra;
    }
    public String getSubtitle()
    {
        return subtitle;
    }
    public int getIndex()
    {
        return index;
    }
    public int getKind()
    {
        return kind;
    }
    public String getTitle()
    {
        return title;
    }
    public String getExtra()
    {
        return extra;
    }
    public void setSubtitle( String subtitle)
    {
        this.subtitle = subtitle;
    }
    public void setIndex( int idx)
    {
        index = idx;
    }
    public void setKind(int kind)
    {
        this.kind = kind;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    /**
     * Leaves subtitle as the empty string, index at 0 and extra null.
     */
    public ChannelRecord(String title, int kind) {
        this.title = title;
        this.kind = kind;
    }
}
