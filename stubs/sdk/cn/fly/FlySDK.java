// Stand-in for the MobTech SecVerify SDK's FlySDK entry point: keeps the privacy grant the app submits.
package cn.fly;

public class FlySDK {

    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
