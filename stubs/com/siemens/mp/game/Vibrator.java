/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.Vibrator: a vibration writes one line to
 * standard output.
 */
package com.siemens.mp.game;

public class Vibrator {

    public static void triggerVibrator(int duration) {
        System.out.println("Vibrator: " + duration + " ms");
    }
}
