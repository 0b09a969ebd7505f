// Stand-in for the WeChat SDK's constants (the WeChat SDK is not served).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
