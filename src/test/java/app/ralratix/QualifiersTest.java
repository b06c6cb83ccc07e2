package app.ralratix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.marker.Flagged;
import app.ads.marker.MetaMarker;
import app.ads.marker.Tagged;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.junit.Test;

import qualifiers.DefaultLocation;
import qualifiers.LiteralQualifier;
import qualifiers.MarkerQualifier;
import qualifiers.Supertypes;
import qualifiers.TopQualifier;
import qualifiers.UseLocations;

public class QualifiersTest {
    @MetaMarker
    @interface Meta { }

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
        assertEquals(0, DefaultBound.class.getAnnotation(Supertypes.class).value().length);
        assertTrue(DefaultBound.class.isAnnotationPresent(TopQualifier.class));
        assertEquals(TypeUseLocation.LOWER_BOUND, DefaultBound.class.getAnnotation(DefaultLocation.class).value());
        assertArrayEquals(new LiteralKind[] {LiteralKind.NULL},
                DefaultBound.class.getAnnotation(LiteralQualifier.class).value());
        assertArrayEquals(new Class<?>[] {DefaultBound.class},
                ExplicitBound.class.getAnnotation(Supertypes.class).value());
        assertArrayEquals(new TypeUseLocation[] {TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND},
                ExplicitBound.class.getAnnotation(UseLocations.class).value());
        assertTrue(ReceiverOrReturn.class.isAnnotationPresent(MarkerQualifier.class));
        assertFalse(ReceiverOrReturn.class.isAnnotationPresent(TopQualifier.class));
    }

    @Test
    public void markersAreInheritedByClassesNotMethods() throws Exception {
        assertTrue(Child.class.isAnnotationPresent(Flagged.class));
        assertTrue(Base.class.getDeclaredMethod("run").isAnnotationPresent(Tagged.class));
        assertFalse(Child.class.getDeclaredMethod("run").isAnnotationPresent(Tagged.class));
        assertTrue(Meta.class.isAnnotationPresent(MetaMarker.class));
    }
}
