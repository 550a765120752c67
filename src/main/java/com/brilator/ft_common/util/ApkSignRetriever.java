/*
 * Reads signing certificates from an APK file. getApkSignInfo opens it as a jar and reads every
 * non-directory entry outside META-INF so the jar verifier records its signers. It returns the
 * public key of the first certificate only if every such entry carries the same certificate set.
 * showUninstallAPKSignatures reaches the platform's hidden package parser by reflection to collect
 * the signatures of an uninstalled APK, then passes the first one to parseSignature, which builds
 * an X.509 certificate from it.
 */
package com.brilator.ft_common.util;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignRetriever {


    public static String getApkSignInfo(String filePath) {


        final int BUFFER = 8192;

        byte[] readBuffer = new byte[BUFFER];
        Certificate[] certs = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(filePath);
            Enumeration<JarEntry> entries = jarFile.entries();
            Certificate[] certificates;
            boolean same;
            while (entries.hasMoreElements()) {
                final JarEntry je = entries.nextElement();
                if (je.isDirectory())
                    continue;
                // META-INF holds the signature files themselves, which are not signed entries, so
                // they are left out of the comparison.
                if (je.getName().startsWith("META-INF/"))
                    continue;

                certificates = loadCertificates(jarFile, je, readBuffer);


                // The first entry's certificates become the reference set for all later entries.
                if (certs == null) {
                    certs = certificates;
                } else {
                    // Each reference certificate must appear in the entry's set and the sizes must
                    // match; for example, reference [A] against entry [A, B] finds A but fails on
                    // size 1 vs 2, so the method returns null.
                    for (int i = 0; i < certs.length; i++) {
                        same = false;

                        for (int j = 0; j < certificates.length; j++) {
                            if (certs[i] != null && certs[i].equals(certificates[j])) {
                                same = true;
                                break;
                            }
                        }
                        if (!same || certificates.length != certs.length) {
                            jarFile.close();
                            return null;
                        }

                    }

                }


            }

            jarFile.close();

            // Returns the key's toString form, not an encoded key, for the first reference
            // certificate.
            return certs[0].getPublicKey().toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignored) {
                }
            }
            // Any exception, including one from opening a missing or non-jar file, closes the jar
            // if it was opened and returns null.
            return null;
        }
    }

    /**
     * load Certificates
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
                                                  byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(je);
            // The entry must be read to its end before getCertificates returns its signers; the
            // bytes read are discarded.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception reading " + je.getName() + " in "
                    + jarFile.getName() + ": " + e);
        }
        return null;
    }

    /**
     * 非安装状态下获取Signatures
     *
     * @param APK 路径
     */
    public void showUninstallAPKSignatures(String APK) {
        try {
            // PackageParser is not public API, so it is loaded by name and each constructor,
            // method and field below is found reflectively; any failure is caught and only
            // printed.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser");
            Object packagerParser = clazz.getConstructor(String.class).newInstance(APK);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            File sourceFile = new File(APK);
            // 获得PackageParser对象中的pkg对象
            Object pkg = clazz.getDeclaredMethod("parsePackage", File.class,
                    String.class, DisplayMetrics.class, int.class).
                    invoke(packagerParser, sourceFile, APK, displayMetrics, PackageManager.GET_SIGNATURES);
            //执行PackageParser类中的 collectCertificates方法，获取签名
            Method mth = clazz.getDeclaredMethod("collectCertificates", pkg.getClass(), int.class);
            mth.invoke(packagerParser, pkg, PackageManager.GET_SIGNATURES);
            //获得 pkg中的 mSignatures 对象
            Signature sigs[];
            Field field_sig = pkg.getClass().getDeclaredField("mSignatures");
            sigs = (Signature[]) field_sig.get(pkg);
            byte[] rawCert;
            if (sigs != null) {//解析签名
                rawCert = sigs[0].toByteArray();
                parseSignature(rawCert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 解析证书签名的内容
     *
     * @param signature 签名
     */
    public void parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
