/*
 * Holds the result of a design upload: success and error flags, the server message, and the tee id
 * and design strings, which are null when the call failed before any reply was parsed.
 */
package co.velvitro.sdk.network;

public class SendDesignResponse {

    private String teeId;
    private String design;
    private boolean success;
    private String message;
    private boolean error;

    public SendDesignResponse(boolean success, boolean error, String message, String teeId, String design) {
        this.teeId = teeId;
        this.design = design;
        this.success = success;
        this.message = message;
        this.error = error;
    }

    public String getTeeId() {
        return teeId;
    }

    public String getDesign() {
        return design;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }
}
