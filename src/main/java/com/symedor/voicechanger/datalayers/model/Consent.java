package com.symedor.voicechanger.datalayers.model;

/**
 * The consent server's answer to getConsent: the privacy policy URL and whether the request
 * counts as coming from the EEA.
 */
public class Consent {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Account account;
        private boolean isEea;

        public Account getAccount() {
            return account;
        }

        public boolean isEea() {
            return isEea;
        }
    }

    public static class Account {
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
