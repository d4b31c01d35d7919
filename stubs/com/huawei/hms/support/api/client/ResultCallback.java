// Stand-in for the HMS SDK (no registry serves it): receives the result of a request.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
