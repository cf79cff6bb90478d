// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final int IVREWARD_TYPE_CLOSEMODE = 1;
}
