package com.galriren.store.domain;

/**
 * The server's answer to a bind code request (thirdUser.do bindMsg): status "1" when the phone is
 * new, "2" when it already has an account (its nickName and userId come along, errMsg tells the
 * user), else errMsg says why no code was sent.
 */
public class GetCodeInfo {
    private String status;
    private String errMsg;
    /**
     * nickName and userId are only set when status is "2", and are null otherwise.
     */
    private String nickName;
    private String userId;

    public String getStatus() { return status; }
    public String getErrMsg() { return errMsg; }
    public String getNickName() { return nickName; }
    public String getUserId() { return userId; }
}
