package signature;

/**
 * What the app's signing certificate says, as read by AuthUtils.
 */
public class SignInfo {

    public String signature;
    public String signatureHash;
    public String signatureAlgorithm;
    public String publicKey;
    public String serialNumber;
    public String subjectDn;
}
