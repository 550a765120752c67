/*
 * Validates a TLS server chain by first rejecting null or empty chains and any auth type other
 * than ECDHE_RSA. It then runs the platform's default trust managers and compares the leaf
 * certificate against a certificate bundled in the app's assets. The leaf's public key, as a hex
 * string, and its subject and issuer names must each equal the bundled certificate's, or a
 * CertificateException is thrown. The Context is used only to open that asset.
 */
package com.brilator.ft_common.util.okhttp

import android.content.Context

import java.io.IOException
import java.math.BigInteger
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class MyX509TrustManager(private val context: Context) : X509TrustManager {

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String) {
        if (chain == null) {
            throw CertificateException("checkServerTrusted: X509Certificate array is null")
        }

        if (chain.isEmpty()) {
            throw CertificateException("checkServerTrusted: X509Certificate is empty")
        }

        // authType is the key-exchange name passed in by the TLS stack, so any other value, such
        // as ECDHE_ECDSA, fails before any further check.
        if (authType != "ECDHE_RSA") {
            throw CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA")
        }

        // 校验证书合法性
        try {
            val tmf = TrustManagerFactory.getInstance("X509")
            // A null KeyStore makes the factory load the platform's default trusted CA store. A
            // CertificateException from any of its managers propagates to the caller.
            tmf.init(null as KeyStore?)
            for (trustManager in tmf.trustManagers)
                (trustManager as X509TrustManager).checkServerTrusted(chain, authType)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }

        // 从本地assets目标证书文件
        var subject: String
        var publicKey: String
        var issuer: String
        try {
            val cerFactory = CertificateFactory.getInstance("X.509")
            val cer = context.assets.open("baidu.cer").use { ins ->
                cerFactory.generateCertificate(ins) as X509Certificate
            }
            // Signum 1 reads the encoded bytes as a positive number, so the hex has no sign and
            // drops leading zero bytes; for example, bytes 00 1f give "1f". The server key below
            // goes through the same conversion.
            publicKey = BigInteger(1, cer.publicKey.encoded).toString(16)
            subject = cer.subjectDN.name
            issuer = cer.issuerDN.name
        } catch (e: IOException) {
            publicKey = ""
            subject = ""
            issuer = ""
            e.printStackTrace()
        }

        // 校验证书
        val verifyCer = chain[0]
        val verifyPublicKey = verifyCer.publicKey
        val verifyPulbicKeyStr = BigInteger(1, verifyPublicKey.encoded).toString(16)
        if (publicKey != verifyPulbicKeyStr) {
            throw CertificateException("server's PublicKey is not equals to client's PublicKey")
        }

        if (subject != verifyCer.subjectDN.name) {
            throw CertificateException("server's subject is not equals to client's subject")
        }

        if (issuer != verifyCer.issuerDN.name) {
            throw CertificateException("server's issuser is not equals to client's issuser")
        }
    }


    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
