// Stand-in for the Midtrans payment SDK's colour theme (see MidtransSDK).
package com.midtrans.sdk.corekit.core.themes;

public class CustomColorTheme {
    public CustomColorTheme(String primary, String primaryDark, String secondary) {
    }
}
