package pointericon

/**
 * A pointer icon the app can show.
 */
interface PointerIcon
