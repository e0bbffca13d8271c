/*
 * Holds the legal-basis localization fetched from the translation repository; it stays null until
 * loadLocalization runs, and each call replaces it with the fetched result.
 */
package mivania

import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import translation.TranslationRepository

class TranslationMivaNiaProvider(private val translationRepository: TranslationRepository) : MivaNiaProvider {
    override var localization: LegalBasisLocalization? = null

    override suspend fun loadLocalization(localizationLanguage: String) {
        localization = translationRepository.fetchLocalization(localizationLanguage)
    }
}
