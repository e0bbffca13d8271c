package recyclerview

/** The state a stored row view reports to the row that hosts it (e.g. a banner ad's AdState). */
interface ViewState
