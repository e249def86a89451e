/*
 * Callback with no arguments, invoked to signal that an operation finished.
 */
package com.symedor.voicechanger.listeners;

public interface DoneListener {
    void onDone();
}
