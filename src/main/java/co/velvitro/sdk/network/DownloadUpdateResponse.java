/*
 * Immutable holder for an assets-check reply: status flags and message, whether the caller's data
 * is already current, and, for each of clothing, price and tier, a version number with its data
 * string. Nothing here checks the fields against each other, so isSuccess and isUpToDate tell
 * whether the versions and data carry anything.
 */
package co.velvitro.sdk.network;

public class DownloadUpdateResponse {

    private final boolean success;
    private final boolean error;
    private final String message;
    /**
     * Taken from the reply's up_to_date key, and false in the fallback built after a failed call.
     */
    private final boolean upToDate;
    private final int clothingVersion;
    private final String clothingData;
    private final int priceVersion;
    private final String priceData;
    private final int tierVersion;
    private final String tierData;

    public DownloadUpdateResponse(boolean success, boolean error, String message, boolean upToDate,
                                  int clothingVersion, String clothingData, int priceVersion,
                                  String priceData, int tierVersion, String tierData) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.upToDate = upToDate;
        this.clothingVersion = clothingVersion;
        this.clothingData = clothingData;
        this.priceVersion = priceVersion;
        this.priceData = priceData;
        this.tierVersion = tierVersion;
        this.tierData = tierData;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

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

    public String getPriceData() {
        return priceData;
    }

    public int getPriceVersion() {
        return priceVersion;
    }

    public int getTierVersion() {
        return tierVersion;
    }

    public String getTierData() {
        return tierData;
    }
}
