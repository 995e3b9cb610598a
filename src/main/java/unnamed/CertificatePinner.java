package unnamed;

/** Certificate pins to check servers against; {@link #c} has none. */
public final class CertificatePinner {
    public static final CertificatePinner c = new CertificatePinner(null);

    public final CertificateChainCleaner chainCleaner;

    private CertificatePinner(CertificateChainCleaner chainCleaner) {
        this.chainCleaner = chainCleaner;
    }

    /** This pinner with the given chain cleaner. */
    public CertificatePinner f(CertificateChainCleaner cleaner) {
        return cleaner == chainCleaner ? this : new CertificatePinner(cleaner);
    }
}
