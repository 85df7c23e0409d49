/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.MelodyComposer: collects notes into a
 * Melody.
 */
package com.siemens.mp.game;

public class MelodyComposer {

    private int notes;
    private int bpm = 120;

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    public void appendNote(int note, int length) {
        notes++;
    }

    public Melody getMelody() {
        return new Melody(notes, bpm);
    }
}
