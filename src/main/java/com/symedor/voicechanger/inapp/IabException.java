/*
 * Exception carrying an IabResult that callers read back through getResult. Every constructor
 * funnels into the one taking a result and an optional cause, which uses the result's message as
 * the exception message.
 */
package com.symedor.voicechanger.inapp;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() { return mResult; }
}
