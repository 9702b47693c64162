/*
 * Immutable result of an assets update request. It holds the server's success, error and
 * up_to_date flags, its message, and the clothing version with its data. A failed request produces
 * success false, the message "Error in loading data", version 0 and null clothing data.
 */
package co.velvitro.sdk.network;

public class AssetsUpdateResponse {

    private final boolean success;
    private final boolean error;
    private final String message;
    private final boolean upToDate;
    private final int clothingVersion;
    /**
     * This is "" when a reply arrived without the key, and null only on the failure path.
     */
    private final String clothingData;

    public AssetsUpdateResponse(boolean success, boolean error, String message, boolean upToDate,
                                int clothingVersion, String clothingData) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.upToDate = upToDate;
        this.clothingVersion = clothingVersion;
        this.clothingData = clothingData;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() { return error; }

    public String getMessage() {
        return message;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public int getClothingVersion() {
        return clothingVersion;
    }

    public String getClothingData() {
        return clothingData;
    }
}
