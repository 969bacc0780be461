package markers

/** Marker interface with no members. */
interface Marker
