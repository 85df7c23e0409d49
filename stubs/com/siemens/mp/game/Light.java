/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.Light: switching the back light writes one
 * line to standard output.
 */
package com.siemens.mp.game;

public class Light {

    public static void setLightOn() {
        System.out.println("Light: on");
    }

    public static void setLightOff() {
        System.out.println("Light: off");
    }
}
