package com.garritra.autoanswer.sms;

/**
 * singleton pattern.
 */
public class SmsSessionState
{
    /* singleton member */
    private static SmsSessionState instance = null;

    /* member variables */
    private boolean enabled = false;

    /**
     * Starts as null, and enabled starts as false, until a caller sets them.
     */
    private String pendingNumber = null;

    /** constructor */
    private SmsSessionState()
    {
        // nothing
    }

    /** singleton instance */
    public static SmsSessionState getInstance()
    {
        // Lazily creates one shared instance per process. Every getter and setter acts on that
        // instance.
        if (null == instance)
            instance = new SmsSessionState();
        return instance;
    }
    /**
     * enabled 얻기
     * @return Returns the enabled.
     */
    public boolean getEnabled()
    {
        return enabled;
    }

    /**
     * enabled 설정
     * @param enabled The enabled to set.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * pendingNumber 얻기
     * @return Returns the pendingNumber.
     */
    public String getPendingNumber()
    {
        return pendingNumber;
    }

    /**
     * pendingNumber 설정
     * @param pendingNumber The pendingNumber to set.
     */
    public void setPendingNumber(String pendingNumber)
    {
        this.pendingNumber = pendingNumber;
    }

}
