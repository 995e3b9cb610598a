/*
 * Builds a query for an installed provider app that answers an intent, and picks one by package
 * name. The Builder collects the context, the intent with its component type, a package whitelist
 * and meta-data rules. b passes these, with fixed settings, to ServiceVerifier, then lets
 * FormatSelector choose among the verified candidates.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H77eed220;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CodecCandidate;
import unnamed.FormatSelector;
import unnamed.ServiceVerifier;

/** Finds the installed provider app that answers an intent and carries a trusted signature. */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {}

    /** A meta-data rule: the key and the value a provider must declare. */
    public static final class b {
        private final String key;
        private final String value;

        b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static final class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private final List<String> whitelist = new ArrayList<>();
        private final List<b> rules = new ArrayList<>();
        private final Map<String, String[]> allowedSignatures = new HashMap<>();
        private final Map<String, Integer> priorities = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        /**
         * Appends to the whitelist rather than replacing it, so calling d twice keeps both lists.
         */
        public Builder d(List<String> packageNames) {
            whitelist.addAll(packageNames);
            return this;
        }

        /**
         * Each call appends one rule, so a repeated key gives several rules.
         */
        public Builder a(String key, String value) {
            rules.add(new b(key, value));
            return this;
        }

        /** The package name of the best verified provider, "" when none is best, null when none answers. */
        public String b() {
            // Context and intent are passed as they were set, so c and e must be called before b;
            // anything unset reaches the verifier as null.
            ServiceVerifier verifier = new ServiceVerifier(context);
            verifier.configure(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(),
                    H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), allowedSignatures, priorities, 0,
                    whitelist, rules, 2, H77eed220._se_v1("").intern(), null, intent, componentType);
            List<CodecCandidate> found = verifier.findVerifiedServices();
            // A null candidate list gives null without calling the selector; otherwise the
            // selector's chosen name is returned.
            return found == null ? null : new FormatSelector().selectBestName(found);
        }
    }
}
