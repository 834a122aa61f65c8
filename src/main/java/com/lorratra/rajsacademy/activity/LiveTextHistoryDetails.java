package com.lorratra.rajsacademy.activity;

import com.lorratra.rajsacademy.webservice.URLs;

/**
 * The TextHistoryDetails screen for a live exam: only the address differs.
 */
public class LiveTextHistoryDetails extends TextHistoryDetails {
    /**
     * Only the request address changes; the layout and parsing come from TextHistoryDetails.
     */
    @Override
    protected String detailsUrl() {
        return URLs.URL_LIVE_EXAM_HISTORY_DETAILS;
    }
}
