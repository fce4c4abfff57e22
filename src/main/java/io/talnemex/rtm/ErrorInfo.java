package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmErrorCode;

public class ErrorInfo {
    private final RtmErrorCode mErrorCode;
    private final String mErrorReason;
    private final String mOperation;

    public ErrorInfo(RtmErrorCode errorCode, String errorReason, String operation) {
        mErrorCode = errorCode;
        mErrorReason = errorReason;
        mOperation = operation;
    }

    public RtmErrorCode getErrorCode() { return mErrorCode; }

    public String getErrorReason() { return mErrorReason; }

    public String getOperation() { return mOperation; }

    @Override
    public String toString() {
        return mOperation + " failed: " + mErrorCode + " (" + mErrorReason + ")";
    }
}
