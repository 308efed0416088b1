/*
 * Pointer icon of the fixed type 0 whose instances all equal one another and share hash 0, so they
 * are interchangeable as set or map keys.
 */
package pointericon

/**
 * Pointer icon of the fixed type 0.
 */
class AndroidPointerIconType : PointerIcon {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as AndroidPointerIconType

        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "AndroidPointerIcon(type=0)"
    }
}
