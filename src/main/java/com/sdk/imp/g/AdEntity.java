package com.sdk.imp.g;

/** Marks an object that carries one ad of the SDK. */
public interface AdEntity {
}
