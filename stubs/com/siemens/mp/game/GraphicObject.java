/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.GraphicObject: an object a
 * GraphicObjectManager paints, shown or hidden.
 */
package com.siemens.mp.game;

public abstract class GraphicObject {

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /** Draws the object onto g with the manager's offset. */
    abstract void paint(javax.microedition.lcdui.Graphics g, int x, int y);
}
