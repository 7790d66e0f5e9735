// Stand-in for the Alipay SDK's EnvUtils: keeps the environment that payments go to.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum s_env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        s_env = env;
    }

    public static boolean isSandBox() {
        return s_env == EnvEnum.SANDBOX;
    }
}
