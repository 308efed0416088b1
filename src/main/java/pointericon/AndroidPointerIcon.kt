package pointericon

import errors.Unreachable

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

    // The wrapped platform icon is absent, so hashing always fails.
    override fun hashCode(): Int {
        Unreachable.fail()
        throw NullPointerException()
    }

    override fun toString(): String {
        return "AndroidPointerIcon(pointerIcon=null)"
    }
}
