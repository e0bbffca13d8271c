package app.sync

/** A page of the older content API; the repositories here have none and answer null. */
class LegacyPage
