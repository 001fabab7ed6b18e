/*
 * Callbacks for a layout object: create it for an activity, load it from XML DOM nodes,
 * initialise, draw and dispose it.
 */
package com.prilanor.engine;

import org.w3c.dom.Node;

public interface CLayOutObjListener {
	CLayoutObj getNewInstance(GameActivity activity);
	void onLoadElement(String nodeName, CLayoutObj obj, Node node);
	void onInitElement(CLayoutObj obj);
	void onDrawElement(CLayoutObj obj, Color color);
	void onAfterDrawElement(CLayoutObj obj, Color color);
	void dispose(CLayoutObj obj);
}
