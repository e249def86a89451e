/*
 * Callback reporting, as a boolean, whether an ad load succeeded.
 */
package com.symedor.voicechanger.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
