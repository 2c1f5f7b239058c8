/*
 * Holds details of one incremental package. Only the size can be read back in this class, and
 * AppInfoStore reads it when choosing the package size.
 */
package app.update.model;

/**
 * 增量包信息
 */
public class PatchInfo {
    private String patchPath;
    /**
     * A size of 0, the default, makes AppInfoStore.getPackageSize fall back to the full apk size.
     */
    private long patchSize;
    private String signature;
    /**
     * Source and target version codes are held as text, like AppInfo's version code.
     */
    private String sourceVersionCode;
    private String targetVersionCode;
    /**
     * Signatures for the source and target builds, kept apart from the patch's own signature.
     */
    private String sourceSignature;
    private String targetSignature;

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSourceVersionCode(String sourceVersionCode) {
        this.sourceVersionCode = sourceVersionCode;
    }

    public void setTargetVersionCode(String targetVersionCode) {
        this.targetVersionCode = targetVersionCode;
    }

    public void setSourceSignature(String sourceSignature) {
        this.sourceSignature = sourceSignature;
    }

    public void setTargetSignature(String targetSignature) {
        this.targetSignature = targetSignature;
    }
}
