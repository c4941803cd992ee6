// Stand-in for the maker's license library: the license record handed to LicenseChecker.
package licensebean;

public class LicenseInfo {

    private final String licenseKey;
    private final String productId;
    private final String userCode;
    private final long expiryDate;

    public LicenseInfo(String licenseKey, String productId, String userCode, long expiryDate) {
        this.licenseKey = licenseKey;
        this.productId = productId;
        this.userCode = userCode;
        this.expiryDate = expiryDate;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserCode() {
        return userCode;
    }

    public long getExpiryDate() {
        return expiryDate;
    }
}
