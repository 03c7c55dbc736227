/*
 * Handles district results for a. A null or not-found result while a.b is true clears a.b, resends
 * by the result's city name and keeps that result in a.c. A successful answer then copies its city
 * code and centre point, resets both fields, and goes to a.d's onGetDistrictResult.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.d<DistrictResult> {
    final d a;

    e(d search) {
        this.a = search;
    }

    @Override
    public void a(DistrictResult result) {
        // nothing found on the first attempt: retry once by city name and remember this result
        if ((result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) && this.a.b) {
            this.a.b = false;
            String cityName = result != null ? result.getCityName() : null;
            if (cityName != null && !cityName.equals("")) {
                d.access$4900(this.a, cityName);
                this.a.c = result;
                return;
            }
        }

        // Runs only after a retry (a.b false) that succeeded, filling in values from the first,
        // not-found result.
        if (!this.a.b && this.a.c != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            result.setCityCode(this.a.c.getCityCode());
            result.setCenterPt(this.a.c.getCenterPt());
        }

        // Resets both fields so the next search again allows one retry and starts with nothing
        // saved.
        this.a.b = true;
        this.a.c = null;
        if (this.a.d != null) {
            this.a.d.onGetDistrictResult(result);
        }

    }
}
