// Stand-in for the Fyber (Inneractive) SDK ad spot.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    void destroy();

    void addUnitController(InneractiveUnitController controller);

    RequestListener getRequestListener();

    void setRequestListener(RequestListener listener);

    void requestAd(InneractiveAdRequest request);

    boolean isReady();

    InneractiveUnitController getSelectedUnitController();
}
