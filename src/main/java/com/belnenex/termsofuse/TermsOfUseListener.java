/*
 * Callback through which the terms of use report their result.
 */
package com.belnenex.termsofuse;

public interface TermsOfUseListener
{
    /**
     * Called when the terms of use close, with the SMS permission chosen ("1" or "0")
     */
    public void onClose(String sms_permission);
}
