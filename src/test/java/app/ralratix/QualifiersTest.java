/*
 * Reads Checker Framework qualifier annotations by reflection to check the hierarchy: DefaultBound
 * is the root and the default qualifier, ExplicitBound is declared under it, and ReceiverOrReturn
 * is polymorphic. A second test checks which marker annotations are inherited by subclasses and
 * which are not.
 */
package app.ralratix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.marker.Flagged;
import app.ads.marker.MetaMarker;
import app.ads.marker.Tagged;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.PolymorphicQualifier;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.junit.Test;

public class QualifiersTest {
    /**
     * Meta carries MetaMarker, which lets the test check that the marker can be placed on an
     * annotation type.
     */
    @MetaMarker
    @interface Meta { }

    /**
     * Base carries Flagged on the class and Tagged on run, while Child overrides run with no
     * annotations of its own.
     */
    @Flagged
    static class Base {
        @Tagged
        void run() { }
    }

    static class Child extends Base {
        @Override
        void run() { }
    }

    @Test
    public void qualifierHierarchyIsReadable() {
        // An empty SubtypeOf list makes DefaultBound the top of the hierarchy. getAnnotation only
        // finds these because the annotations are kept at runtime.
        assertEquals(0, DefaultBound.class.getAnnotation(SubtypeOf.class).value().length);
        assertTrue(DefaultBound.class.isAnnotationPresent(DefaultQualifierInHierarchy.class));
        assertArrayEquals(new TypeUseLocation[] {TypeUseLocation.LOWER_BOUND},
                DefaultBound.class.getAnnotation(DefaultFor.class).value());
        assertArrayEquals(new LiteralKind[] {LiteralKind.NULL},
                DefaultBound.class.getAnnotation(QualifierForLiterals.class).value());
        assertArrayEquals(new Class<?>[] {DefaultBound.class},
                ExplicitBound.class.getAnnotation(SubtypeOf.class).value());
        // ExplicitBound may be written only on explicit lower and upper bounds.
        assertArrayEquals(new TypeUseLocation[] {TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND},
                ExplicitBound.class.getAnnotation(TargetLocations.class).value());
        assertTrue(ReceiverOrReturn.class.isAnnotationPresent(PolymorphicQualifier.class));
        assertFalse(ReceiverOrReturn.class.isAnnotationPresent(DefaultQualifierInHierarchy.class));
    }

    @Test
    public void markersAreInheritedByClassesNotMethods() throws Exception {
        // Child sees Flagged because class annotations marked @Inherited pass to subclasses.
        // Method annotations never do in Java, so the overriding run has no Tagged.
        assertTrue(Child.class.isAnnotationPresent(Flagged.class));
        assertTrue(Base.class.getDeclaredMethod("run").isAnnotationPresent(Tagged.class));
        assertFalse(Child.class.getDeclaredMethod("run").isAnnotationPresent(Tagged.class));
        assertTrue(Meta.class.isAnnotationPresent(MetaMarker.class));
    }
}
