/*
 * Builds TLS socket factories in two ways: one trusts the platform's default certificate
 * authorities, and the other trusts only one certificate supplied by the caller. Both methods
 * catch every setup exception, log the resulting context through Utils.logLong, and return null
 * instead of throwing, so callers must handle a null factory.
 */
package com.MelleMex.Http.ssl;

import com.MelleMex.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketFactories {

	private static String TAG = "HttpSSL";

	/**
	 * Socket factory that uses the platform's default trust store.
	 */
	public static SSLSocketFactory trustAllSocketFactory() {
		SSLContext sslContext = null;
		try {
			TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory load the platform's default trust store,
			// so this factory accepts the same server certificates the system accepts.
			defaultTrustManagerFactory.init((KeyStore) null);
			TrustManager[] defaultTrustManagers = defaultTrustManagerFactory.getTrustManagers();
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered during the handshake.
			sslContext.init(null, defaultTrustManagers, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
    Utils.logLong(TAG, "不加载证书==" + sslContext);
		return sslContext == null ? null : sslContext.getSocketFactory();
	}
	
	public static SSLSocketFactory certificateSocketFactory(String certificate) {
		if (Utils.isBlank(certificate)) {
			return null;
		}
		
		SSLContext sslContext = null;
		InputStream inputStream = null;
		try {
			//获取得到证书输入流
			inputStream = new ByteArrayInputStream(certificate.getBytes("UTF-8"));
			//获取CertificateFactory对象
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			//获取Certificate对象,并将输入流 inputStream传入
			Certificate cer = certificateFactory.generateCertificate(inputStream);
			//获取KeyStore对象
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments creates an empty store; certificate entries can't be
			// added to a KeyStore that was never loaded.
			keyStore.load(null, null);
			//在keyStore对象中存入Certificate对象,传入别名参数
			keyStore.setCertificateEntry("Cert", cer);
			//获取TrustManagerFactory对象
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			//调用init(),将KeyStore对象传入
			trustManagerFactory.init(keyStore);
			//获取SSLContext对象,指定协议版本 TLS等
			sslContext = SSLContext.getInstance("TLS");
			// These trust managers come from a store holding only the certificate parsed above, so
			// a server whose chain doesn't lead to that certificate fails the handshake.
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		Utils.logLong(TAG, "加载证书==" + sslContext);
		return sslContext == null ? null : sslContext.getSocketFactory();
	}
}
