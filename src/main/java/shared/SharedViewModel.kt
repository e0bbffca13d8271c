package shared

import androidx.lifecycle.ViewModel

/** Activity-scoped view model the main screen's fragments share through the activity. */
class SharedViewModel : ViewModel()
