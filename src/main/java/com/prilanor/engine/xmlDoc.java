package com.prilanor.engine;

import org.w3c.dom.Document;

/**
 * A parsed document, as MiscHelper.openDoc gives it.
 */
public class xmlDoc {
	public Document document;
}
