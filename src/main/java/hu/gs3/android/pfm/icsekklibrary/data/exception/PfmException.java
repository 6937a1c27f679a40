/*
 * Checked exception that carries a raw int error code along with the usual message and cause; each
 * constructor matches an Exception constructor and adds the code.
 */
package hu.gs3.android.pfm.icsekklibrary.data.exception;

public class PfmException extends Exception {

    private final int errorCode;

    public PfmException(int errorCode) {
        this.errorCode = errorCode;
    }

    public PfmException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public PfmException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public PfmException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Converts the stored int through ErrorCode.getError, so a code with no matching constant
     * reads as UNKNOWN.
     */
    public ErrorCode getErrorCodeEnum() {
        return ErrorCode.getError(errorCode);
    }
}
