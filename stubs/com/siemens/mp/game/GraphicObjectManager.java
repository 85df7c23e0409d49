/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.GraphicObjectManager: paints its visible
 * objects into an ExtendedImage in the order they were added.
 */
package com.siemens.mp.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GraphicObjectManager {

    private final Vector objects = new Vector();

    public void addObject(GraphicObject object) {
        objects.addElement(object);
    }

    public void paint(ExtendedImage image, int x, int y) {
        Graphics g = image.getImage().getGraphics();
        for (int i = 0; i < objects.size(); i++) {
            GraphicObject object = (GraphicObject) objects.elementAt(i);
            if (object.getVisible()) {
                object.paint(g, x, y);
            }
        }
    }
}
