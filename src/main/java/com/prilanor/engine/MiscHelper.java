package com.prilanor.engine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import android.content.Context;
import android.util.Xml;

/**
 * XML documents in the app's private files, as savePrilaNorNewsId and loadPrilaNorNewsId handle them.
 * The files are reached through GameActivity.listener, the activity, which is set before
 * super.onCreate. The parse helpers give 0, false or "" for a missing attribute.
 */
public class MiscHelper {

	static Context context() {
		return (Context) GameActivity.listener;
	}

	/**
	 * Returns null when the file is missing or is no XML document.
	 */
	public static xmlDoc openDoc(String fileName) {
		try {
			InputStream in = context().openFileInput(fileName);
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static xmlDoc openDoc(byte[] data) {
		try {
			return parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	static xmlDoc parse(InputStream in) throws Exception {
		xmlDoc doc = new xmlDoc();
		doc.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		return doc;
	}

	public static Element loadDoc(xmlDoc doc) {
		if (doc == null || doc.document == null)
			return null;
		return doc.document.getDocumentElement();
	}

	public static void closeOpenDoc(xmlDoc doc) {
		if (doc != null)
			doc.document = null;
	}

	/**
	 * Starts a document whose root element is rootName; attributes written next go to the root.
	 */
	public static xmlDocWriter startDoc(String fileName, String rootName) {
		xmlDocWriter doc = new xmlDocWriter();
		try {
			doc.serializer = Xml.newSerializer();
			doc.serializer.setOutput(doc.writer);
			doc.serializer.startDocument("UTF-8", true);
			doc.serializer.startTag("", rootName);
		} catch (Exception e) {
			return null;
		}
		return doc;
	}

	/**
	 * Adds an attribute to the element opened last; the serializer escapes the value.
	 */
	public static void writeAttribute(xmlDocWriter doc, String name, String value) {
		try {
			doc.serializer.attribute("", name, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void startElement(xmlDocWriter doc, String name) {
		try {
			doc.serializer.startTag("", name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void endElement(xmlDocWriter doc, String name) {
		try {
			doc.serializer.endTag("", name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the root and writes the whole text to the private file fileName. A failed write
	 * leaves the file as it was.
	 */
	public static void endDoc(xmlDocWriter doc, String fileName, String rootName) {
		try {
			doc.serializer.endTag("", rootName);
			doc.serializer.endDocument();
			OutputStream out = context().openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(doc.writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String value(NamedNodeMap attributes, String name) {
		Node item = attributes == null ? null : attributes.getNamedItem(name);
		return item == null ? "" : item.getNodeValue();
	}

	static int toInt(String s) {
		s = s.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Float.parseFloat(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseIntegerOfElementAttribute(Element element, String name) {
		return element == null ? 0 : toInt(element.getAttribute(name));
	}

	public static boolean parseBooleanOfElementAttribute(Element element, String name) {
		return element != null && Boolean.parseBoolean(element.getAttribute(name).trim());
	}

	public static float parseFloatOfElementAttribute(Element element, String name) {
		return element == null ? 0 : toFloat(element.getAttribute(name));
	}

	public static int parseIntegerOfNamedNodeMapItem(NamedNodeMap attributes, String name) {
		return toInt(value(attributes, name));
	}

	public static boolean parseBooleanOfNamedNodeMapItem(NamedNodeMap attributes, String name) {
		return Boolean.parseBoolean(value(attributes, name).trim());
	}

	public static float parseFloatOfNamedNodeMapItem(NamedNodeMap attributes, String name) {
		return toFloat(value(attributes, name));
	}

	public static String parseStringOfNamedNodeMapItem(NamedNodeMap attributes, String name) {
		return value(attributes, name);
	}

	public static int parseIntegerOfNodeAttribute(Node node, String name) {
		return toInt(parseStringOfNodeAttribute(node, name));
	}

	public static String parseStringOfNodeAttribute(Node node, String name) {
		return value(node == null ? null : node.getAttributes(), name);
	}

	/**
	 * dst becomes src with all four channels times alpha, a premultiplied fade.
	 */
	public static void getNewColorFromAlpha(Color src, Color dst, float alpha) {
		dst.setColor(src.r * alpha, src.g * alpha, src.b * alpha, src.a * alpha);
	}
}
