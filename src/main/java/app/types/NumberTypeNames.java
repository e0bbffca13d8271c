/*
 * Builds, once at class load, an ordered set of top-level class identifiers for every number
 * primitive plus string, boolean and enum, and hands the same set out through both getters.
 */
package app.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import app.util2.CollectionSizeKt;
import app.util2.CollectionUtilsKt;

import names.ClassIdentifier;
import names.QualifiedName;

public final class NumberTypeNames {
    public static final NumberTypeNames INSTANCE = new NumberTypeNames();
    public static final Set typeIds;

    static {
        Iterable<PrimitiveKind> numberTypes = (Iterable) PrimitiveKind.NUMBER_TYPES;
        Collection primitiveNames = new ArrayList<>(CollectionSizeKt.collectionSizeOrDefault(numberTypes, 10));
        for (PrimitiveKind kind : numberTypes) {
            primitiveNames.add(StandardTypeNames.primitiveName(kind));
        }
        // Appends the string, boolean and enum qualified names after the primitive names, in that
        // order.
        Iterable translatePrimitives = CollectionUtilsKt.plus(CollectionUtilsKt.plus(CollectionUtilsKt.plus(primitiveNames, StandardTypeNames.Names.stringName.toQualifiedName()), StandardTypeNames.Names.booleanName.toQualifiedName()), StandardTypeNames.Names.enumName.toQualifiedName());
        // LinkedHashSet keeps insertion order and drops any identifier already added.
        LinkedHashSet result = new LinkedHashSet<>();
        ClassIdentifier.Factory factory = ClassIdentifier.FACTORY;
        for (QualifiedName name : (Iterable<QualifiedName>) translatePrimitives) {
            result.add(factory.topLevel(name));
        }
        typeIds = result;
    }

    public final Set getTypes() {
        return typeIds;
    }

    public final Set getAllTypes() {
        return typeIds;
    }
}
