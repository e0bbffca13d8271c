/*
 * Marker type adding nothing to BaseDescriptor.
 */
package app.types;

import descriptors.BaseDescriptor;

public interface TypeMarker extends BaseDescriptor {
}
