/* Stand-in for Alipay's EnvUtils: keeps the chosen environment (sandbox or online); nothing else reads it here. */
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum envEnum) {
        env = envEnum;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
