// Stand-in for the Fyber (Inneractive) SDK spot manager: a spot's request succeeds and selects its unit
// controller, or fails with NO_FILL for a spot id containing "nofill".
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new Spot();
    }

    private static final class Spot implements InneractiveAdSpot {
        private UnitController controller;
        private RequestListener requestListener;
        private boolean ready;

        @Override
        public void addUnitController(InneractiveUnitController unitController) {
            controller = (UnitController) unitController;
            controller.spot = this;
        }

        @Override
        public RequestListener getRequestListener() {
            return requestListener;
        }

        @Override
        public void setRequestListener(RequestListener listener) {
            requestListener = listener;
        }

        @Override
        public void requestAd(InneractiveAdRequest request) {
            // The request listener is called at once, inside requestAd, where the real SDK answers
            // later, after a network reply.
            Log.d("Stub", "InneractiveAdSpot.requestAd " + request.getSpotId());
            controller.spotId = request.getSpotId();
            ready = !request.getSpotId().contains("nofill");
            if (ready) {
                requestListener.onInneractiveSuccessfulAdRequest(this);
            } else {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            }
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        void consume() {
            ready = false;
        }

        @Override
        public InneractiveUnitController getSelectedUnitController() {
            return ready ? controller : null;
        }

        @Override
        public void destroy() {
            Log.d("Stub", "InneractiveAdSpot.destroy");
            ready = false;
        }
    }

    /** What both unit controllers share: the spot they were added to and its id. */
    abstract static class UnitController implements InneractiveUnitController {
        InneractiveAdSpot spot;
        String spotId;

        void consume() {
            ((Spot) spot).consume();
        }
    }
}
