package pointericon

/**
 * Pointer icon that wraps no platform pointer icon.
 */
class AndroidPointerIcon : PointerIcon {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as AndroidPointerIcon

        return true
    }

    // The wrapped platform icon is absent, so every instance hashes alike, as they are all equal.
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "AndroidPointerIcon(pointerIcon=null)"
    }
}
