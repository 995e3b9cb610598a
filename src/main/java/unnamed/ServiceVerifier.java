/*
 * Finds installed components that answer a configured action or intent, keeps only those whose
 * signing certificate is approved, and returns one CodecCandidate per accepted package.
 * findVerifiedServices queries the package manager and reads a manufacturer value, then
 * verifyResolvedPackages hashes each package's first signature and hands it to buildResult.
 * buildResult accepts a package either through a configured per-package list of certificate hashes
 * or through a signature and certificate chain carried in its meta-data, then scores it by
 * priority, whitelist and meta-data rules. configure must run before findVerifiedServices, because
 * the query and every check read the fields it sets.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier{
    public Context context;
    /**
     * Package name to accepted certificate hash strings, consulted only when a package's meta-data
     * holds neither signatureKey nor certificateKey.
     */
    public Map<String, String[]> allowedSignatures = new HashMap();
    /**
     * Base priority per package, used only when the package passes through allowedSignatures.
     */
    public Map<String, Integer> priorities = new HashMap();
    public List<String> whitelist = new ArrayList();
    public List<ServiceVerifyKit.b> rules = new ArrayList();
    /**
     * 1 means every rule must match, 2 means matching rules are counted, and any other value only
     * logs.
     */
    public int matchMode = 0;
    /**
     * Both are written by buildResult while scanning; matchFlag is set to 1 only on the
     * allowed-signature path.
     */
    public int basePriority = 0, matchFlag = 0;
    /**
     * listed and matchCount are held as instance state and copied into each candidate built
     * afterwards.
     */
    public int listed = 0;
    public int matchCount = 0;
    /**
     * action is used only when componentType is null; certName and certHash are checked against
     * the first certificate of a meta-data chain; the three keys name meta-data entries.
     */
    public String action, certName, certHash, signatureKey, certificateKey, variantKey;
    /**
     * Filled at the start of findVerifiedServices and compared with the variantKey meta-data
     * value.
     */
    public String manufacturer;
    public int queryFlags;
    public String customProperty;
    /**
     * Used instead of action whenever componentType is set.
     */
    public Intent intent;
    public ServiceVerifyKit.Builder.ComponentType componentType;

    /**
     * The context supplies the package manager and the assets from which trust certificates are
     * loaded.
     */
    public ServiceVerifier(Context context) {
        this.context = context;
    }

    /**
     * Stores every argument by reference, so maps and lists are not copied and later changes by
     * the caller are seen by the verifier.
     */
    public void configure(String mAction, String mCertName, String mCertHash, String mSignatureKey,
                          String mCertificateKey, Map<String, String[]> mAllowedSignatures,
                          Map<String, Integer> mPriorities, int mQueryFlags,
                          List<String> mWhitelist, List<ServiceVerifyKit.b> mRules, int mMatchMode, String mVariantKey,
                          String mCustomProperty, Intent mIntent, ServiceVerifyKit.Builder.ComponentType mComponentType) {
        action = mAction;
        certName = mCertName;
        certHash = mCertHash;
        signatureKey = mSignatureKey;
        certificateKey = mCertificateKey;
        allowedSignatures = mAllowedSignatures;
        priorities = mPriorities;
        queryFlags = mQueryFlags;
        whitelist = mWhitelist;
        rules = mRules;
        matchMode = mMatchMode;
        variantKey = mVariantKey;
        customProperty = mCustomProperty;
        intent = mIntent;
        componentType = mComponentType;
    }

    /**
     * Loads a class by name through reflection, finds its static method taking one String, and
     * invokes it with name, casting the result to String. A missing class or any other exception
     * is logged and yields an empty string.
     */
    public static String getSystemProperty(String name) {
        String tag = H77eed220._se_v1("").intern();
        String propertyClass = H77eed220._se_v1("").intern();
        String propertyGet = H77eed220._se_v1("").intern();

        try {
            Class<?> singleReflectClass = Class.forName(propertyClass);
            Method getMethod = singleReflectClass.getMethod(propertyGet, String.class);
            return (String) getMethod.invoke(null, name);
        }
        catch (ClassNotFoundException e) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
        }
        catch (Exception e) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
        }

        // Reached only after a logged failure.
        return "";
    }

    /**
     * Adds the integer stored under the priority key to basePriority. If the key is absent, or
     * reading it throws, 1000 is added instead: base 5 with stored 3 gives 8, while base 5 with no
     * entry gives 1005.
     */
    public final int readMetaPriority(Bundle metaData, int basePriority) {
        int priority = basePriority;

        String key = H77eed220._se_v1("").intern();

        if (metaData.containsKey(key)) {
            try {
                priority += metaData.getInt(key);
            }
            catch (Exception e) {
                VerifierLogger.INSTANCE.log(H77eed220._se_v1("").intern(),
                        H77eed220._se_v1("").intern()
                                + metaData.getString(key)
                                + H77eed220._se_v1("").intern());
                // A value that cannot be read as an int gets the same bonus as a missing one.
                priority += 1000;
            }
        }
        else priority += 1000;

        return priority;
    }

    /**
     * Each rule supplies a key through a() and an expected value through b(), and the meta-data
     * value is compared by its toString. In mode 1 the first mismatch returns 0 at once, otherwise
     * the result is 1, and an empty rule list gives 0. In mode 2 matches are counted: three rules
     * with two matching give 2. Other modes log once per rule and return 0.
     */
    public final int countMatchingRules(Bundle metaData, int matchMode, List<ServiceVerifyKit.b> rules) {
        int count = 0;

        for (ServiceVerifyKit.b rule: rules) {
            if (matchMode == 1) {
                if (metaData.containsKey(rule.a()) &&
                        metaData.get(rule.a()).toString().equals(rule.b())) count = 1;
                else return 0;
            }
            else if (matchMode == 2) {
                if (metaData.containsKey(rule.a()) &&
                        metaData.get(rule.a()).toString().equals(rule.b())) count++;
            }
            else VerifierLogger.INSTANCE.log(H77eed220._se_v1("").intern(),
                    H77eed220._se_v1("").intern());
        }

        return count;
    }

    /**
     * Returns 1 when the variantKey entry equals value ignoring case, -1 when the entry exists but
     * differs, and 0 when it is absent. String.valueOf turns a null entry into the text "null"
     * rather than throwing.
     */
    public final int compareMetaValue(Bundle metaData, String value) {
        if (metaData.containsKey(variantKey)) {
            if (String.valueOf(metaData.get(variantKey)).equalsIgnoreCase(value)) return 1;
            else return -1;
        }
        else return 0;
    }

    /**
     * Returns 1 if any whitelist entry equals packageName exactly, else 0; the loop runs to the
     * end, so duplicates change nothing.
     */
    public final int isListed(String packageName, List<String> whitelist) {
        int listed = 0;

        for (String name: whitelist) {
            if (name.equals(packageName)) listed = 1;
        }

        return listed;
    }

    /**
     * Returns null when meta-data is missing or the certificate check fails. If meta-data has
     * neither signature key, the package must appear in allowedSignatures with a matching hash,
     * and its base priority comes from priorities. Otherwise verifyMetaSignature decides, and that
     * needs both keys, so a package holding only one of them is rejected. On that path the
     * resolver priority becomes the base.
     */
    public final CodecCandidate buildResult(PackageInfo packageInfo, String certificate,
                                       String packageName, int priority) {
        // Obtain MetaData of the package
        Bundle metaData = packageInfo.applicationInfo.metaData;

        String tag = H77eed220._se_v1("").intern();
        if (metaData != null) {
            // Computed before the certificate check, but used only if the package is accepted.
            int matchedManufacturer = compareMetaValue(metaData, manufacturer);

            // Verify certificate
            if (!metaData.containsKey(signatureKey)
                    && !metaData.containsKey(certificateKey)) {
                // Check whether the package is in the list
                if (isAllowedSignature(packageName, certificate)) {
                    matchFlag = 1;
                    basePriority = priorities.get(packageName);
                }
                else {
                    VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern()
                            + packageName);
                    // Rejected: the package carries no meta-data signature and its hash is not
                    // listed for it.
                    return null;
                }
            }
            else if (verifyMetaSignature(metaData, packageName, certificate)) basePriority = priority;
            else {
                VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern()
                        + packageName);
                // Rejected: the meta-data signature or chain did not verify.
                return null;
            }

            // Each field is recomputed only when its list is non-empty, otherwise it keeps the
            // value it already holds.
            if (!whitelist.isEmpty()) listed = isListed(packageName, whitelist);
            if (!rules.isEmpty()) matchCount = countMatchingRules(metaData, matchMode, rules);

            // Read meta-data to acquire priority of the package
            int metaPriority = readMetaPriority(metaData, basePriority);

            // The candidate records the final priority, the allowed-list flag, the manufacturer
            // comparison, the whitelist flag and the rule count.
            return new CodecCandidate(packageName, metaPriority, matchFlag, matchedManufacturer, listed, matchCount);
        }
        else {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern()
                    + packageName
                    + H77eed220._se_v1("").intern());
            // Without meta-data neither verification path can run.
            return null;
        }
    }

    /**
     * Activities and broadcast receivers resolve with activityInfo, and everything else, including
     * a null componentType, with serviceInfo, matching the branches in queryComponents.
     */
    public final String getPackageName(ResolveInfo resolveInfo) {
        String packageName = null;

        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST)
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        else
            packageName = resolveInfo.serviceInfo.applicationInfo.packageName;

        return packageName;
    }

    /**
     * Verify services.
     *
     * @return the verified services or null if there are no services satisfying specified requirements.
     */
    public List<CodecCandidate> findVerifiedServices() {
        // Get package manager
        PackageManager pkgManager = context.getPackageManager();

        // Query services with a given action
        List<ResolveInfo> resolvedPackages = queryComponents(pkgManager);

        // Return null if there are no services installed satisfying the query
        if (resolvedPackages.size() == 0) return null;

        // Read relevant system property
        manufacturer = TextUtils.isEmpty(customProperty) ? Build.MANUFACTURER : getSystemProperty(customProperty);

        // Decide flags used to query service package info
        int packageQueryFlags = queryFlags |
                PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES;

        // Verify resolved services
        return verifyResolvedPackages(resolvedPackages, pkgManager, packageQueryFlags);
    }

    /**
     * A null componentType queries services for a fresh Intent built from action. Otherwise the
     * configured intent is used, and any type other than activity or broadcast is treated as a
     * service.
     */
    public final List<ResolveInfo> queryComponents(PackageManager pkgManager) {
        List<ResolveInfo> resolvedPackages = null;

        if (componentType == null) resolvedPackages =
                pkgManager.queryIntentServices(new Intent(action), queryFlags);
        else {
            if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                resolvedPackages = pkgManager.queryIntentActivities(intent, queryFlags);
            else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST)
                resolvedPackages = pkgManager.queryBroadcastReceivers(intent, queryFlags);
            else resolvedPackages = pkgManager.queryIntentServices(intent, queryFlags);
        }

        return resolvedPackages;
    }

    /**
     * For each resolved entry it loads package info with the given flags; findVerifiedServices
     * adds GET_META_DATA and GET_SIGNATURES so meta-data and signatures are filled. Each failure
     * logs and continues, so one bad package never stops the scan. The result may be empty,
     * whereas findVerifiedServices returns null only when the query itself found nothing.
     */
    public final List<CodecCandidate> verifyResolvedPackages(List<ResolveInfo> packages,
                                          PackageManager pkgManager, int queryFlags) {
        String tag = H77eed220._se_v1("").intern();
        String msgPrefix = H77eed220._se_v1("").intern();
        List<CodecCandidate> services = new ArrayList<CodecCandidate>();

        for (ResolveInfo resolveInfo: packages) {
            // Obtain package name
            String packageName = getPackageName(resolveInfo);

            // Obtain package information
            PackageInfo packageInfo = null;

            try {
                // Throws NameNotFoundException if no package with this name is installed.
                packageInfo = pkgManager.getPackageInfo(packageName, queryFlags);
            }
            catch (PackageManager.NameNotFoundException e) {
                // No package info, drop the service.
                VerifierLogger.INSTANCE.log(tag, msgPrefix + packageName + H77eed220._se_v1("").intern());
                // Continue to check the rest of package(s).
                continue;
            }

            // buildResult reads meta-data through applicationInfo, so a package without it cannot
            // be checked.
            if (packageInfo.applicationInfo == null) {
                // Drop any service which does not specify a application info, drop it.
                VerifierLogger.INSTANCE.log(tag, msgPrefix + packageName + H77eed220._se_v1("").intern());
                // Continue to check the rest of package(s).
                continue;
            }

            // Obtain signatures, only the first signature is included.
            Signature[] signatures = packageInfo.signatures;

            // Skip the package if it does not contain a signature
            if (signatures == null || signatures.length <=0) {
                VerifierLogger.INSTANCE.log(tag, msgPrefix + packageName + H77eed220._se_v1("").intern());
                // Continue to check the rest of package(s).
                continue;
            }

            // Generate certificate hash
            String certificate = null;
            // Only the first signature is hashed, so a package signed with several certificates is
            // judged by the first.
            byte[] signature = signatures[0].toByteArray();
            if (signature.length != 0) {
                MessageDigest md;
                try {
                    // The digest algorithm is looked up by name, and if it is unavailable only
                    // this package is dropped.
                    md = MessageDigest.getInstance(H77eed220._se_v1("").intern());
                } catch (NoSuchAlgorithmException e) {
                    // Drop the service.
                    VerifierLogger.INSTANCE.log(tag, msgPrefix + packageName + H77eed220._se_v1("").intern());
                    // Continue to check the rest of package(s).
                    continue;
                }
                byte[] messageDigest = md.digest(signature);
                // This hex string is the form compared with allowedSignatures entries and appended
                // to the signed text in verifyMetaSignature.
                certificate = HashUtils.bytesToHex(messageDigest, true);
            }
            else {
                VerifierLogger.INSTANCE.log(tag, msgPrefix + packageName + H77eed220._se_v1("").intern());
                // Continue to check the rest of package(s).
                continue;
            }

            // Construct the result to be returned
            CodecCandidate result = buildResult(packageInfo, certificate,
                    packageName, resolveInfo.priority);

            // Rejected packages come back as null and are left out of the list.
            if (result != null) services.add(result);
        }

        return services;
    }

    /**
     * True only if packageName has an entry whose array holds a string exactly equal to
     * certificate, case included. A missing entry or a null array gives false.
     */
    public final boolean isAllowedSignature(String packageName, String certificate) {
        boolean containsPackage = false;

        if (allowedSignatures.containsKey(packageName)) {
            String[] signatures = allowedSignatures.get(packageName);

            if (signatures != null) {
                for (String sig: signatures) {
                    if (certificate.equals(sig)) containsPackage = true;
                }
            }
        }

        return containsPackage;
    }

    /**
     * Requires both meta-data keys. It builds the signed text from packageName, a separator and
     * the certificate hash, then checks that text against the signature and chain stored in
     * meta-data.
     */
    public final boolean verifyMetaSignature(Bundle metaData, String packageName, String packageSignature) {
        String tag = H77eed220._se_v1("").intern();
        if (metaData.containsKey(signatureKey) && metaData.containsKey(certificateKey)) {
            if (verifyCertificate(packageName + H77eed220._se_v1("").intern() + packageSignature,
                    metaData.getString(signatureKey), metaData.getString(certificateKey)))
                return true;
            else VerifierLogger.INSTANCE.log(tag,
                    H77eed220._se_v1("").intern());
        }
        else VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern() + packageName
                + H77eed220._se_v1("").intern());

        return false;
    }

    /**
     * Runs the checks in order: non-empty inputs, a parsed chain with at least one certificate,
     * chain validity against trust certificates loaded from the app's assets, and subject checks
     * of the first certificate against certName and certHash. Only then is the certInfo bytes'
     * Base64-decoded signature verified with that certificate's key, so that key always comes from
     * a chain that passed isValidChain.
     */
    public final boolean verifyCertificate(String certInfo, String signature, String certChain) {
        String tag = H77eed220._se_v1("").intern();

        // Fail on empty parameters.
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(certChain)) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }

        // Parse certificate chain in PEM format to List<X509Certificate>
        List<X509Certificate> certChainParsed = CertificateUtils.parseCertificateChain(certChain);

        // An empty parse result means the text held no usable certificate.
        if (certChainParsed.size() == 0) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }

        // Load trust chain and verify against it
        if (!CertificateUtils.isValidChain(CertificateUtils.loadCertificateFromAssets(context), certChainParsed)) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }

        // Validate certificate info
        X509Certificate crt = certChainParsed.get(0);
        // The first parsed certificate is treated as the signer, and its subject must match
        // certName and certHash before its key is used.
        if (!CertificateUtils.matchesSubjectValue(crt, certName)) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }
        if ((!CertificateUtils.matchesSubjectAttribute(crt, certHash))) {
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }

        byte[] data = null;
        try {
            // The text is encoded with a named charset before verification, so signer and verifier
            // must use the same encoding.
            data = certInfo.getBytes(H77eed220._se_v1("").intern());
        }
        catch (UnsupportedEncodingException e) {
            VerifierLogger.INSTANCE.logException(tag, H77eed220._se_v1("").intern(), e);
        }

        // Verify the signature
        if (CertificateUtils.verifySignature(crt, data, Base64Decoder.decode(signature)))
            return true;
        else {
            // Reached when the signature does not match the encoded certInfo under the signer's
            // key.
            VerifierLogger.INSTANCE.log(tag, H77eed220._se_v1("").intern());
            return false;
        }
    }
}
