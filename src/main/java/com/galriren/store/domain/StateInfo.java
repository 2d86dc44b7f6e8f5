package com.galriren.store.domain;

/** The server's plain answer: status "1" for success, else errMsg says why. */
public class StateInfo {
    private String status;
    private String errMsg;

    /**
     * Test with "1".equals(status), so that a null status counts as failure.
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
}
