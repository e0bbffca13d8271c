package consentmock

/** The consent mode chosen on the debug screen; the real consent state until one is chosen. */
object AuthState {
    @Volatile
    private var consentMockMode = ConsentMockMode.REAL_STATE

    fun consentMockMode(): ConsentMockMode = consentMockMode

    fun setMockedConsentState(mode: ConsentMockMode) {
        consentMockMode = mode
    }
}
