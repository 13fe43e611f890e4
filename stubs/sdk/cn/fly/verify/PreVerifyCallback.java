// Stand-in for the MobTech SecVerify SDK's PreVerifyCallback: the result of a pre-login.
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public abstract class PreVerifyCallback {

    public abstract void onComplete(Void result);

    public abstract void onFailure(VerifyException e);
}
