// Stand-in for the device keystore: an in-memory "AndroidKeyStore" JCA provider for Robolectric, which has none.
package com.syvilin.tabikakeandroid

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * In-memory stand-in for the "AndroidKeyStore" JCA provider, which does not exist under Robolectric.
 * Enough for androidx.security MasterKey + EncryptedSharedPreferences (Tink's AndroidKeystoreKmsClient):
 * KeyStore "AndroidKeyStore" (load/containsAlias/getKey/deleteEntry) and KeyGenerator "AES" initialised
 * with an android KeyGenParameterSpec. The keys are plain AES SecretKeySpecs, so the JDK's (or Conscrypt's)
 * AES/GCM Cipher does the actual crypto.
 */
object FakeAndroidKeyStore {
    private const val NAME = "AndroidKeyStore"
    /**
     * Keys live only in this map for the life of the JVM, and install() does not clear it, unlike
     * the Android keystore, which keeps keys in device storage across restarts.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Call before anything touches MasterKey (e.g. from @BeforeClass). Re-registers per Robolectric sandbox. */
    fun install() {
        Security.removeProvider(NAME)
        Security.addProvider(object : Provider(NAME, "1.0", "in-memory AndroidKeyStore for JVM tests") {
            init {
                put("KeyStore.$NAME", Store::class.java.name)
                put("KeyGenerator.AES", AesGenerator::class.java.name)
            }
        })
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        /**
         * Gives the current time on every call, unlike the Android keystore, which reports when
         * the entry was made.
         */
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("need a KeyGenParameterSpec")
        }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("need a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("need a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            val s = checkNotNull(spec) { "not initialised" }
            // Only keySize and keystoreAlias are read from the spec; purposes, block modes and
            // padding are not enforced, as the Android keystore enforces them. The key material is
            // held in plain memory here, while Android keystore keys do not expose it.
            val bits = if (s.keySize > 0) s.keySize else 256
            val key = SecretKeySpec(ByteArray(bits / 8).also { SecureRandom().nextBytes(it) }, "AES")
            keys[s.keystoreAlias] = key
            return key
        }
    }
}
