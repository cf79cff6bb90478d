// Stand-in for the Fyber (Inneractive) SDK unit controller.
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError {}
}
