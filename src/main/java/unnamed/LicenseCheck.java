/*
 * Constructing one passes the product id string to Checksum.verify.
 */
package unnamed;

public final class LicenseCheck {
    public LicenseCheck() {
        String token = "7nUb6B3co5W2MJlLX/TLMepdwT0=";
        String productId = "000046190000";
        int version = 10734;
        Checksum.verify(productId);
    }
}
