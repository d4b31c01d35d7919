// Stand-in for the HMS SDK (no registry serves it): the answer to a token request; the token itself
// comes later as a broadcast.
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Status;

public class TokenResult {
    private final Status status;

    public TokenResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
