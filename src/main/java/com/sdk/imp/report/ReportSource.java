package com.sdk.imp.report;

/** Marks a view whose ad events go to AdReporter. */
public interface ReportSource {
}
