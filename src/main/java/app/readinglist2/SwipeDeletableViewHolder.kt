package app.readinglist2

/** Marks a reading-list row that SwipeToDeleteCallback draws no delete background for. */
interface SwipeDeletableViewHolder
