/*
 * Callback with no arguments, invoked to ask the listener to refresh.
 */
package com.symedor.voicechanger.listeners;

public interface RefreshListener {
    void onRefresh();
}
