package com.prilanor.engine;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * A document being written by MiscHelper; writer holds its whole text, also after endDoc.
 */
public class xmlDocWriter {
	public StringWriter writer = new StringWriter();
	XmlSerializer serializer;
}
