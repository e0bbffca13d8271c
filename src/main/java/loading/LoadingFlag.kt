package loading

/** Set while a load is already under way, so the next trigger is skipped once instead of loading again. */
class LoadingFlag(@Volatile var isSet: Boolean = true)
