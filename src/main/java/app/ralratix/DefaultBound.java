package app.ralratix;

import qualifiers.DefaultLocation;
import qualifiers.LiteralQualifier;
import qualifiers.Supertypes;
import qualifiers.TopQualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/** Qualifier with no supertypes, applied to lower bounds and to the null literal. */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Supertypes({})
@DefaultLocation(TypeUseLocation.LOWER_BOUND)
@TopQualifier
@LiteralQualifier(LiteralKind.NULL)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultBound {
}
