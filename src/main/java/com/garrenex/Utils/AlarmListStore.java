/*
 * Saves and restores the alarm message list as XML: save hands the list to XmlWriter.writeEvents
 * over a UTF-8 writer, and load walks the file with a pull parser, building one message per Event
 * element. Both methods catch exceptions and return false or an empty list instead of throwing.
 */
package com.garrenex.Utils;

import android.util.Xml;

import com.garrenex.AppEntity.Mai329MessageInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm list file (AlarmList.xml): written by XmlWriter.writeEvents, read back here.
 * The file keeps ID, AlarmId, Name, Type, Message, Time and New of each message.
 */
public class AlarmListStore {

    /**
     * Writes the list to path; false when the file cannot be written.
     */
    public static boolean save(String path, List<Mai329MessageInfo> list) {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            // The writer's result is returned only after the flush; a failed flush lands in the
            // catch and gives false.
            boolean ok = XmlWriter.writeEvents(list, writer);
            writer.flush();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The messages stored at path, in file order; an empty list when the file is missing or
     * cannot be read.
     */
    public static List<Mai329MessageInfo> load(String path) {
        List<Mai329MessageInfo> list = new ArrayList<>();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Mai329MessageInfo info = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Tags outside an Event (info is null), such as the root, are skipped;
                    // nextText reads the field's text and moves to its end tag.
                    if ("Event".equals(tag)) {
                        info = new Mai329MessageInfo();
                    } else if (info != null) {
                        readField(info, tag, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "Event".equals(parser.getName()) && info != null) {
                    // The message joins the list only at its Event end tag; clearing info makes
                    // stray tags after it ignored.
                    list.add(info);
                    info = null;
                }
            }
        } catch (Exception e) {
            // A parse error partway through discards every message already read, not only the bad
            // one.
            return new ArrayList<>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }

    private static void readField(Mai329MessageInfo info, String tag, String text) {
        // XmlWriter writes a null field as the text "null".
        String value = "null".equals(text) ? null : text;
        switch (tag) {
            case "ID":
                info.setId(value);
                break;
            case "AlarmId":
                info.setAlarmId(toInt(value));
                break;
            case "Name":
                info.setName(value);
                break;
            case "Type":
                info.setType(toInt(value));
                break;
            case "Message":
                info.setMessage(value);
                break;
            case "Time":
                info.setTime(value);
                break;
            case "New":
                info.setNew(Boolean.parseBoolean(value));
                break;
            // Unknown tags are ignored, so extra fields in the file do not stop loading.
            default:
                break;
        }
    }

    private static int toInt(String value) {
        try {
            // " 12 " gives 12; null, empty or "abc" gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
