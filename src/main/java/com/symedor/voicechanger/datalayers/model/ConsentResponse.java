package com.symedor.voicechanger.datalayers.model;

/**
 * The consent server's answer to postSelection: the choice it stored.
 */
public class ConsentResponse {
    private String consent;

    public String getConsent() {
        return consent;
    }
}
