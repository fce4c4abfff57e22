/*
 * Immutable failure description handed to ResultCallback.onFailure: the error code, a readable
 * reason, and the name of the operation that failed.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmErrorCode;

public class ErrorInfo {
    public final RtmErrorCode errorCode;
    public final String errorReason;
    public final String operation;

    public ErrorInfo(RtmErrorCode errorCode, String errorReason, String operation) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.operation = operation;
    }
}
