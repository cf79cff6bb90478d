// Stand-in for the Fyber (Inneractive) SDK error codes.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { UNSPECIFIED, NO_FILL }
