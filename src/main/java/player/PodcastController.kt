package player

/** The controls of the podcast that is playing, as the main screen hands them out. */
interface PodcastController
