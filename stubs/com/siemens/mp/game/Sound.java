/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.Sound: a tone writes one line to standard
 * output.
 */
package com.siemens.mp.game;

public class Sound {

    public static void playTone(int frequency, int time) {
        System.out.println("Sound: tone " + frequency + " Hz for " + time + " ms");
    }
}
