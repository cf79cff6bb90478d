// Stand-in for the parameters MAX hands an adapter.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterParameters {
    Bundle getServerParameters();
}
