/*
 * Callback that runs after the notice popup's OK button has closed it.
 */
package com.belnenex.notice;

public interface NoticeListener
{
    /**
     * Abstract method to notify listener on close
     */
    public void onClose();
}
