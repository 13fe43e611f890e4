// Stand-in for the WeChat OpenSDK's BaseResp: the WeChat client's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public static class ErrCode {
        /**
         * The OpenSDK also defines ERR_COMM, ERR_AUTH_DENIED and other codes.
         */
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
