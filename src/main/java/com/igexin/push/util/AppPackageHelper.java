package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppPackageHelper {

    private static final String emptyString = "";

    private static String readPackageForUid(int uid) {
        String result = null;
        // first try the primary file, then fall back to parsing the second one
        int maxAttempts = 2;
        for (int i = 0; i < maxAttempts; i++) {
            try {
                if (i == 0) {
                    result = readFileContent(String.format(StringDecoder._se_v1("").intern(), uid)).trim();
                } else if (TextUtils.isEmpty(result)) {
                    String raw = readFileContent(String.format(StringDecoder._se_v1("").intern(), uid));
                    result = raw.split(StringDecoder._se_v1("").intern())[1].replace(StringDecoder._se_v1("").intern(), emptyString).replace(StringDecoder._se_v1("").intern(), emptyString);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isLibraryPresent() {
        try {
            String v = SecurityHelper.temp2;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean matchesConfigEntry(String packageName) {
        boolean noRules = TextUtils.isEmpty(PushConfig.deviceRules);
        String noRulesMessage = StringDecoder._se_v1("").intern();
        if (noRules) {
            LogHelper.log(noRulesMessage);
            return false;
        }

        String[] items = PushConfig.deviceRules.split(StringDecoder._se_v1("").intern());
        if (items.length == 0) {
            LogHelper.log(noRulesMessage);
            return false;
        }

        String brand = PushConfig.brand;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }

        String displayedBrand = String.valueOf(brand);
        LogHelper.log(StringDecoder._se_v1("").intern().concat(displayedBrand));

        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            String[] parts = item.split(StringDecoder._se_v1("").intern());
            if (!brand.equalsIgnoreCase(parts[0])) {
                continue;
            }

            if (parts.length == 3) {
                if (!Boolean.parseBoolean(parts[1])) {
                    return true;
                }
                continue;
            }

            if (parts.length != 4) {
                continue;
            }

            String targetPackage = parts[1];
            boolean enabled = Boolean.parseBoolean(parts[2]);
            if (packageName.equals(targetPackage) && !enabled) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsConfiguredPackage(List<String> packages) {
        if (packages == null || packages.isEmpty() || TextUtils.isEmpty(PushConfig.allowedPackages)) {
            return false;
        }

        List<String> configured = Arrays.asList(PushConfig.allowedPackages.split(StringDecoder._se_v1("").intern()));
        for (String pkg : packages) {
            if (configured.contains(pkg)) {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesBlockedKeyword() {
        try {
            String[] keywords = PushConfig.blockedKeywords.split(StringDecoder._se_v1("").intern());
            for (String keyword : keywords) {
                String current = PushConfig.systemInfo.toLowerCase();
                if (current.contains(keyword.toLowerCase())) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    public static boolean isInAppList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (TextUtils.isEmpty(PushConfig.allowedPackages)) {
            return false;
        }

        String[] configured = PushConfig.allowedPackages.split(StringDecoder._se_v1("").intern());
        for (String pkg : configured) {
            if (packageName.equals(pkg)) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasInstalledConfiguredApp() {
        if (TextUtils.isEmpty(PushConfig.allowedPackages)) {
            return false;
        }

        String[] configured = PushConfig.allowedPackages.split(StringDecoder._se_v1("").intern());
        for (String pkg : configured) {
            if (isPackageInstalled(pkg)) {
                LogHelper.log(StringDecoder._se_v1("").intern() + pkg + StringDecoder._se_v1("").intern());
                return true;
            }
        }

        return false;
    }

    private static boolean isPackageInstalled(String packageName) {
        try {
            Context context = PushConfig.appContext;
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String resolvePackageName(String input) {
        Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
        Matcher matcher = pattern.matcher(input);
        if (matcher.find() && !input.startsWith(StringDecoder._se_v1("").intern()) && !input.startsWith(StringDecoder._se_v1("").intern()) && !input.startsWith(StringDecoder._se_v1("").intern())) {
            String candidate = input;
            String separator = StringDecoder._se_v1("").intern();
            if (candidate.contains(separator)) {
                candidate = candidate.split(separator)[0];
            }

            try {
                int flags = PushConfig.appContext.getPackageManager().getPackageInfo(candidate, 0).applicationInfo.flags;
                // keep user apps and updated system apps
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    return candidate;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return null;
    }

    public static List<String> listAppPackages() {
        File[] children = new File(StringDecoder._se_v1("").intern()).listFiles(new FileFilter() {
            @Override
            public final boolean accept(File file) {
                try {
                    int uid = Integer.parseInt(file.getName());
                    return file.isDirectory() && uid >= 2000;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        List<String> packages = new ArrayList<>();
        for (File child : children) {
            try {
                String rawPackage = readPackageForUid(Integer.parseInt(child.getName()));
                String resolved = TextUtils.isEmpty(rawPackage) ? rawPackage : resolvePackageName(rawPackage);
                if (!TextUtils.isEmpty(resolved) && !packages.contains(resolved)) {
                    packages.add(resolved);
                }
            } catch (Exception ignored) {
            }
        }

        return packages;
    }

    private static String readFileContent(String path) {
        FileReader reader = null;
        BufferedReader buffered = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new FileReader(path);
            buffered = new BufferedReader(reader);
            String line;
            while ((line = buffered.readLine()) != null) {
                sb.append(line).append(StringDecoder._se_v1("").intern());
            }

            if (sb.length() > 2) {
                String result = sb.substring(0, sb.length() - 2);
                try {
                    reader.close();
                } catch (Exception ignored) {
                }

                try {
                    buffered.close();
                } catch (Exception ignored) {
                }

                return result;
            } else {
                String result = sb.toString();
                try {
                    reader.close();
                } catch (Exception ignored) {
                }

                try {
                    buffered.close();
                } catch (Exception ignored) {
                }

                return result;
            }
        } catch (Exception e) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }

            try {
                buffered.close();
            } catch (Exception ignored) {
            }

            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }

            try {
                buffered.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static List<String> collectPackageNames() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 28) {
            List<String> packages = listAppPackages();
            LogHelper.log(StringDecoder._se_v1("").intern() + sdkInt + StringDecoder._se_v1("").intern() + packages.toString());
            return packages;
        }

        return Collections.emptyList();
    }

}
