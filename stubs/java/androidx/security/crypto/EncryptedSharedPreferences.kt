// Stand-in for androidx.security:security-crypto (not in the build, and the Android keystore it needs is not here): the preferences are kept unencrypted.
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

/** The master key the preferences are (nominally) encrypted with; only its alias is used. */
object MasterKeys {
    val AES256_GCM_SPEC: KeyGenParameterSpec =
        KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()

    fun getOrCreate(spec: KeyGenParameterSpec): String = spec.keystoreAlias
}

/** Preferences file [fileName] of [context]; the key and schemes are taken and not applied. */
class EncryptedSharedPreferences private constructor() {
    enum class PrefKeyEncryptionScheme { AES256_SIV }

    enum class PrefValueEncryptionScheme { AES256_GCM }

    companion object {
        fun create(
            fileName: String,
            masterKeyAlias: String,
            context: Context,
            prefKeyEncryptionScheme: PrefKeyEncryptionScheme,
            prefValueEncryptionScheme: PrefValueEncryptionScheme,
        ): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }
}
