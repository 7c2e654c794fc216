/*
 * Serialises data to XML through Android's XmlSerializer onto a writer the caller supplies and
 * keeps open. writeEvents emits an Events root with one Event child per message, and
 * writeLocalConfig emits a LocalConfig root holding one ptzStep value.
 */
package com.garrenex.Utils;

import android.util.Xml;

import com.garrenex.AppEntity.Mai329MessageInfo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {

	/**
	 * Returns true once the whole document is written; any exception, including one from a null
	 * list, is caught and turns into false, which may leave a partial document on the writer. An
	 * empty list gives an Events element with no children.
	 */
	public static boolean writeEvents(List<Mai329MessageInfo> eventList, OutputStreamWriter outputStreamWriter) throws IllegalArgumentException, IllegalStateException, IOException
    {
              
        try{
            XmlSerializer serializer = Xml.newSerializer();
            
            serializer.setOutput(outputStreamWriter);

            // Writes an XML declaration with UTF-8 encoding and standalone set to yes; the
            // encoding name only labels the output, while the writer's own charset decides the
            // bytes.
            serializer.startDocument("UTF-8", Boolean.TRUE);
            
            serializer.startTag(null, "Events");


            for(Mai329MessageInfo event : eventList)
            {
                serializer.startTag(null, "Event");

                serializer.startTag("", "ID");
                // String.valueOf turns each getter's value into element text, so numbers and flags
                // appear in their decimal or true/false form.
                serializer.text(String.valueOf(event.getId()));
                serializer.endTag("", "ID");

                serializer.startTag("", "AlarmId");
                serializer.text(String.valueOf(event.getAlarmId()));
                serializer.endTag("", "AlarmId");

                serializer.startTag("", "Name");
                serializer.text(String.valueOf(event.getName()));
                serializer.endTag("", "Name");

                serializer.startTag("", "Type");
                serializer.text(String.valueOf(event.getType()));
                serializer.endTag("", "Type");

                serializer.startTag("", "Message");
                serializer.text(String.valueOf(event.getMessage()));
                serializer.endTag("", "Message");

                serializer.startTag("", "Time");
                serializer.text(String.valueOf(event.getTime()));
                serializer.endTag("", "Time");

                serializer.startTag("", "New");
                // New holds the isNew() flag written as "true" or "false".
                serializer.text(String.valueOf(event.isNew()));
                serializer.endTag("", "New");
                
                
                serializer.endTag(null, "Event");
            }
            
            serializer.endTag(null, "Events");

            serializer.endDocument();

            return true;
        } catch(Exception e){
            return false;
        }   
    }


    /**
     * Unlike writeEvents, nothing is caught here, so serializer errors reach the caller as
     * exceptions.
     */
    public static void writeLocalConfig(int ptzStep , OutputStreamWriter outputStreamWriter) throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(outputStreamWriter);
        serializer.startDocument("UTF-8", Boolean.TRUE);
        serializer.startTag(null, "LocalConfig");
        serializer.startTag("", "ptzStep");
        serializer.text(String.valueOf(ptzStep));
        serializer.endTag("", "ptzStep");
        serializer.endTag(null, "LocalConfig");
        serializer.endDocument();
    }
	
}
