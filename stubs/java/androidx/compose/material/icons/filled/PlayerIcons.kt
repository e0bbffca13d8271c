// Stand-in for androidx.compose.material:material-icons-extended (not served here): the five player icons the mini player draws, each a plain solid shape.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

// Shapes on the 24x24 icon grid.

/** A triangle pointing up (collapse / hide). */
val Icons.Filled.ExpandLess: ImageVector get() = expandLess

/** Two triangles pointing right. */
val Icons.Filled.FastForward: ImageVector get() = fastForward

/** Two triangles pointing left. */
val Icons.Filled.FastRewind: ImageVector get() = fastRewind

/** Two upright bars. */
val Icons.Filled.Pause: ImageVector get() = pause

/** A triangle pointing right against a bar. */
val Icons.Filled.SkipNext: ImageVector get() = skipNext

private val expandLess: ImageVector by lazy {
    materialIcon(name = "Filled.ExpandLess") {
        materialPath {
            moveTo(12f, 7f); lineTo(19f, 16f); lineTo(5f, 16f); close()
        }
    }
}

private val fastForward: ImageVector by lazy {
    materialIcon(name = "Filled.FastForward") {
        materialPath {
            moveTo(3f, 6f); lineTo(12f, 12f); lineTo(3f, 18f); close()
            moveTo(12f, 6f); lineTo(21f, 12f); lineTo(12f, 18f); close()
        }
    }
}

private val fastRewind: ImageVector by lazy {
    materialIcon(name = "Filled.FastRewind") {
        materialPath {
            moveTo(21f, 6f); lineTo(12f, 12f); lineTo(21f, 18f); close()
            moveTo(12f, 6f); lineTo(3f, 12f); lineTo(12f, 18f); close()
        }
    }
}

private val pause: ImageVector by lazy {
    materialIcon(name = "Filled.Pause") {
        materialPath {
            moveTo(6f, 5f); lineTo(10f, 5f); lineTo(10f, 19f); lineTo(6f, 19f); close()
            moveTo(14f, 5f); lineTo(18f, 5f); lineTo(18f, 19f); lineTo(14f, 19f); close()
        }
    }
}

private val skipNext: ImageVector by lazy {
    materialIcon(name = "Filled.SkipNext") {
        materialPath {
            moveTo(6f, 6f); lineTo(14.5f, 12f); lineTo(6f, 18f); close()
            moveTo(16f, 6f); lineTo(18f, 6f); lineTo(18f, 18f); lineTo(16f, 18f); close()
        }
    }
}
