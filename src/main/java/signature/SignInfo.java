/*
 * Holds a signing certificate's fields as public strings; getSignature returns signatureHash as
 * stored, null when unset.
 */
package signature;

/**
 * 应用签名证书的信息；签名即证书 SHA-1 的 Base64(signatureHash)。
 */
public class SignInfo {
    public String publicKey;
    public String serialNumber;
    public String signatureAlgorithm;
    public String signatureHash;
    public String subjectDn;

    public String getSignature() {
        return signatureHash;
    }
}
